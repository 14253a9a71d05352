// Stands in for Kotlin's Result.exceptionOrNull (renamed).
package outcome;

public final class Outcomes {
    private Outcomes() {}

    public static Throwable errorOf(Object outcome) {
        return outcome instanceof Failure ? ((Failure) outcome).exception : null;
    }
}
