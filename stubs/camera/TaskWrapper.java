// Stands in for Flutter's ScribeChannel merged with a Play Core provider factory: a value and its kind.
package camera;

import provider.ValueProvider;

public final class TaskWrapper implements ValueProvider {
    public final Object value;
    public final int kind;

    public TaskWrapper(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    // What kind 8 makes of its source is not known here; it hands on the wrapped provider's value.
    @Override
    public Object getValue() {
        return ((ValueProvider) value).getValue();
    }
}
