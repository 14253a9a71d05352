/*
 * Fans each event out to a list of listeners in insertion order; the constructor seeds it with one
 * LoggingEventListener built from the context and options.
 */
package app.component;

import android.content.Context;

import java.util.ArrayList;

public final class MultiEventListener implements EventListener {
    public final ArrayList<EventListener> listeners = new ArrayList<>();

    public MultiEventListener(Context context, LoggingOptions loggingOptions) {
        loggingOptions.getClass();
        this.listeners.add(new LoggingEventListener(context, loggingOptions));
    }

    @Override
    public final void onEvent(events.Event event) {
        ArrayList<EventListener> listeners = this.listeners;
        int size = listeners.size();
        int i = 0;
        // Size is read once, so listeners added during dispatch are not reached in this call, and
        // an exception from one listener stops the rest.
        while (i < size) {
            EventListener listener = listeners.get(i);
            i++;
            listener.onEvent(event);
        }
    }
}
