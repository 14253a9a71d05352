/*
 * A single mutable field, shared by the code that sends events and the host that sets it.
 */
package app.detect;

import messaging.EventSink;

/** The platform view's event stream: the host sets sink while it listens; null drops events. */
public final class EventStreamHandler {
    public EventSink sink;
}
