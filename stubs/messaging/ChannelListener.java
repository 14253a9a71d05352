// Stands in for Flutter's MethodChannel.MethodCallHandler.
package messaging;

import channels.PlatformMethodCall;
import systemchannels.MethodResultSink;

public interface ChannelListener {
    void onMethodCall(PlatformMethodCall call, MethodResultSink result);
}
