// Stands in for a Play Core DI internal: a lazily resolved dependency.
package app.transfer;

import provider.LazyValue;

public final class Deferred {
    public final LazyValue value;

    public Deferred(LazyValue value) {
        this.value = value;
    }
}
