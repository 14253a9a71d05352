// Stands in for androidx.concurrent's CallbackToFutureAdapter.Completer.
package completer;

public interface ResultCallback {
    boolean set(Object value);

    boolean setException(Throwable error);
}
