// Stands in for OkHttp's RealCall (type only).
package http;

public final class PendingCall {}
