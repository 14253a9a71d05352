// Stands in for Dagger's SwitchingProvider of the ML Kit component.
package core;

import javax.inject.Provider;

public final class ProviderFactory implements Provider {
    private final int index;

    public ProviderFactory(Object component, int index) {
        this.index = index;
    }

    // No binding of the component is known, so every index is one the switch has no case for.
    @Override
    public Object get() {
        throw new AssertionError(index);
    }
}
