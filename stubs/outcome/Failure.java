// Stands in for Kotlin's Result.Failure (renamed): a failed outcome.
package outcome;

public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
