// Stands in for a futures library's cancellation state (stored in a cancelled future).
package futures;

public final class CancellationMarker {}
