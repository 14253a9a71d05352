// Stands in for Dagger's DoubleCheck: asks its provider once and keeps the value.
package inject;

import javax.inject.Provider;

public final class MemoizedProvider implements Provider {
    public static final Object UNINITIALIZED = new Object();
    public volatile Object instance = UNINITIALIZED;
    public volatile Provider provider;

    @Override
    public Object get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    // Skips Dagger's reentrancy check, which throws on a differing recursive
                    // result.
                    instance = result;
                    provider = null;
                }
            }
        }
        return result;
    }
}
