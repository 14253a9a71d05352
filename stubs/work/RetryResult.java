// Stands in for WorkManager's worker "retry" result (given when constraints were not met; never thrown).
package work;

public final class RetryResult {}
