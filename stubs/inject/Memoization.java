// Stands in for Dagger's DoubleCheck.provider.
package inject;

import javax.inject.Provider;

public final class Memoization {
    public static Provider memoize(Provider provider) {
        // Takes null; Dagger's DoubleCheck throws.
        if (provider instanceof MemoizedProvider) {
            return provider;
        }
        MemoizedProvider memoized = new MemoizedProvider();
        memoized.provider = provider;
        return memoized;
    }
}
