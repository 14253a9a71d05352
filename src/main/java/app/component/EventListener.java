/*
 * Single-method callback that receives one events.Event per onEvent call.
 */
package app.component;

public interface EventListener {
    void onEvent(events.Event event);
}
