// Stands in for Flutter's platform-views channel / Scribe plugin state: the handler target and a system service.
package channels;

public final class ChannelBinding {
    public Object target;
    public Object service;
}
