// Stands in for Dagger's DoubleCheck.provider.
package inject;

public final class Memoization {
    public static DetectorBase memoize(DetectorBase provider) {
        if (provider instanceof MemoizedProvider) {
            return provider;
        }
        MemoizedProvider memoized = new MemoizedProvider();
        memoized.provider = provider;
        return memoized;
    }
}
