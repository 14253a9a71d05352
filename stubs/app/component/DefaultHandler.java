// Stands in for ML Kit's fallback object encoder (used for a type with no registered encoder).
package app.component;

public final class DefaultHandler implements handlers.Handler2 {
    public DefaultHandler(int kind) {
    }

    @Override
    public void accept(Object value, Object context) {
        throw new IllegalStateException("No handler registered for " + value.getClass().getName());
    }
}
