// Stands in for the Flutter engine's MethodChannel.Result (host side): the reply to one method call.
package systemchannels;

public interface MethodResultSink {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
