// Stands in for a Play Core DI internal: a thread-safe memoizing provider.
package provider;

public final class LazyValue implements ValueProvider {
    private ValueProvider source;
    private Object value;

    public LazyValue(ValueProvider source) {
        this.source = source;
    }

    @Override
    public synchronized Object getValue() {
        if (source != null) {
            value = source.getValue();
            source = null;
        }
        return value;
    }
}
