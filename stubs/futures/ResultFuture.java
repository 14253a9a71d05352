// Stands in for the androidx futures library's settable future (set, fail, cancel or follow another).
package futures;

import com.google.common.util.concurrent.ListenableFuture;

import completer.ResultCallback;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class ResultFuture extends CompletableFuture<Object> implements ListenableFuture<Object>, ResultCallback {
    // Holds a CancellationMarker once this future has been cancelled.
    public volatile Object state;
    // A future that follows another takes its result from that one (or from cancel) only.
    private volatile ListenableFuture source;

    @Override
    public boolean set(Object value) {
        return source == null && complete(value);
    }

    @Override
    public boolean setException(Throwable error) {
        return source == null && completeExceptionally(error);
    }

    public boolean setFuture(ListenableFuture future) {
        synchronized (this) {
            if (isDone() || source != null) {
                if (isCancelled()) {
                    // Always cancels without interruption here, while Guava's AbstractFuture
                    // passes on whether the earlier cancel asked to interrupt.
                    future.cancel(false);
                }
                return false;
            }
            source = future;
        }
        future.addListener(() -> {
            if (future.isCancelled()) {
                cancel(false);
                return;
            }
            try {
                complete(future.get());
            } catch (ExecutionException e) {
                completeExceptionally(e.getCause());
            } catch (Exception e) {
                completeExceptionally(e);
            }
        }, Runnable::run);
        return true;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (isDone() || !super.cancel(mayInterruptIfRunning)) {
            return false;
        }
        state = new CancellationMarker();
        if (source != null) {
            source.cancel(mayInterruptIfRunning);
        }
        return true;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        whenCompleteAsync((value, error) -> listener.run(), executor);
    }
}
