// Stands in for androidx's Preconditions.checkState.
package checks;

public final class StateChecks {
    private StateChecks() {}

    /**
     * Takes the message first, unlike androidx's Preconditions.checkState, which takes the
     * condition first.
     */
    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
