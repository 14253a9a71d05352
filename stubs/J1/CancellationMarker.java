// Stands in for a futures library's cancellation state (stored in a cancelled future).
package J1;

public final class CancellationMarker {}
