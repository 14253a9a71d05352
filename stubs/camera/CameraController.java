// Stands in for a CameraX camera (gives its observable).
package camera;

public interface CameraController {
    Observable getObservable();
}
