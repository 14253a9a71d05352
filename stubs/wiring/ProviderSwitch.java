// Stands in for Dagger's switching-provider factory: a memoized provider for one binding index.
package wiring;

import core.ProviderFactory;
import javax.inject.Provider;
import inject.Memoization;

public final class ProviderSwitch {
    public static Provider create(Object component, int index) {
        return Memoization.memoize(new ProviderFactory(component, index));
    }
}
