// Stands in for the Flutter engine's EventChannel.EventSink (host side): sends one event to Dart.
package messaging;

public interface EventSink {
    void send(Object event);
}
