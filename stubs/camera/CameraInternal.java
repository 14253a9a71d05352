// Stands in for a CameraX camera internal (the camera a use case is bound to).
package camera;

public interface CameraInternal {}
