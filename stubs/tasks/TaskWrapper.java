// Stands in for Dagger's DelegateFactory: a provider whose delegate is attached once, later.
package tasks;

import javax.inject.Provider;
import java.util.Objects;

public final class TaskWrapper implements Provider {
    private Provider delegate;

    /**
     * Both arguments are ignored here, whereas Dagger's DelegateFactory constructor takes no
     * arguments at all.
     */
    public TaskWrapper(int kind, boolean unused) {
    }

    public static void setDelegate(TaskWrapper holder, Provider delegate) {
        Objects.requireNonNull(delegate);
        if (holder.delegate != null) {
            throw new IllegalStateException("Delegate already set");
        }
        holder.delegate = delegate;
    }

    @Override
    public Object get() {
        if (delegate == null) {
            throw new IllegalStateException("Delegate not set");
        }
        return delegate.get();
    }
}
