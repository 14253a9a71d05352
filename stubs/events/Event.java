// Stands in for ML Kit's log event and its Dagger switching provider (one renamed name, two roles).
package events;

public final class Event implements javax.inject.Provider {
    // Log role: set by the worker task before the event is handed to the listeners.
    public Object key;
    public String details;
    public final int index;

    public Event(Object component, Object graph, int index, int kind) {
        this.index = index;
    }

    // No binding of the graph is known, so every index is one the switch has no case for.
    @Override
    public Object get() {
        throw new AssertionError(index);
    }
}
