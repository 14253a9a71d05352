// Stands in for a success/failure/cancel listener of a Boolean task.
package listeners;

public interface OutcomeListener {
    void onResult(Boolean result);

    void onException(Exception error);

    void onCancel();
}
