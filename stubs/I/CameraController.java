// Stands in for a CameraX camera (gives its observable).
package I;

public interface CameraController {
    Observable getObservable();
}
