// Stands in for WorkManager's start/stop token (a map key with identity equality).
package work;

public final class StartStopToken {}
