// Stands in for CameraX's StreamSharing use case (its class is the target class).
package sharing;

public final class CaptureRequestFactory {}
