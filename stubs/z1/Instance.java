// Stands in for WorkManager's start/stop token (a map key with identity equality).
package z1;

public final class Instance {}
