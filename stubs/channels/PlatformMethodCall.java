// Stands in for Flutter's MethodCall: a method name and its arguments.
package channels;

public final class PlatformMethodCall {
    public final String method;
    public final Object arguments;

    public PlatformMethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
