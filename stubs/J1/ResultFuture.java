// Stands in for the androidx futures library's settable future (set, fail, cancel or follow another).
package J1;

import S2.Completer;

import completer.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResultFuture implements Completer, ResultCallback {
    private static final Object NULL = new Object();

    // null while pending; then the value (NULL for null), a Failure or a CancellationMarker.
    public volatile Object state;
    private volatile Completer source;
    private final List<Runnable> listeners = new ArrayList<>();

    private static final class Failure {
        final Throwable error;

        Failure(Throwable error) {
            this.error = error;
        }
    }

    @Override
    public boolean set(Object value) {
        return finish(value == null ? NULL : value, false);
    }

    @Override
    public boolean setException(Throwable error) {
        return finish(new Failure(error), false);
    }

    public boolean setFuture(Completer future) {
        synchronized (this) {
            if (state != null || source != null) {
                if (state instanceof CancellationMarker) {
                    future.cancel(false);
                }
                return false;
            }
            source = future;
        }
        future.addListener(() -> {
            Object result;
            if (future.isCancelled()) {
                result = new CancellationMarker();
            } else {
                try {
                    Object value = future.get();
                    result = value == null ? NULL : value;
                } catch (ExecutionException e) {
                    result = new Failure(e.getCause());
                } catch (Exception e) {
                    result = new Failure(e);
                }
            }
            finish(result, true);
        }, Runnable::run);
        return true;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (!finish(new CancellationMarker(), true)) {
            return false;
        }
        if (source != null) {
            source.cancel(mayInterruptIfRunning);
        }
        return true;
    }

    // A future that follows another takes its result from that one (or from cancel) only.
    private boolean finish(Object result, boolean fromSource) {
        List<Runnable> ready;
        synchronized (this) {
            if (state != null || (source != null && !fromSource)) {
                return false;
            }
            state = result;
            ready = new ArrayList<>(listeners);
            listeners.clear();
            notifyAll();
        }
        for (Runnable listener : ready) {
            listener.run();
        }
        return true;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            if (state == null) {
                listeners.add(task);
                return;
            }
        }
        task.run();
    }

    @Override
    public boolean isCancelled() {
        return state instanceof CancellationMarker;
    }

    @Override
    public boolean isDone() {
        return state != null;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (state == null) {
            wait();
        }
        return result();
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (state == null) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return result();
    }

    private Object result() throws ExecutionException {
        Object done = state;
        if (done instanceof CancellationMarker) {
            throw new CancellationException();
        }
        if (done instanceof Failure) {
            throw new ExecutionException(((Failure) done).error);
        }
        return done == NULL ? null : done;
    }
}
