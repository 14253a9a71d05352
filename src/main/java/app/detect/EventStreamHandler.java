package app.detect;

import Y3.EventSink;

/** The platform view's event stream: sink is set while the host listens and null otherwise. */
public final class EventStreamHandler {
    public EventSink sink;
}
