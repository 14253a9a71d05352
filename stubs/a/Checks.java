// Stands in for androidx's Preconditions.checkState.
package a;

public final class Checks {
    private Checks() {}

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
