// Stands in for Kotlin's NoWhenBranchMatchedException: a `when` met a value it has no branch for.
package errors;

public final class UnhandledCaseException extends RuntimeException {
}
