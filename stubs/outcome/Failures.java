// Stands in for Kotlin's createFailure: wraps a throwable as a failed outcome.
package outcome;

public final class Failures {
    private Failures() {}

    public static Failure createFailure(Throwable t) {
        return new Failure(t);
    }
}
