// Stands in for a CameraX internal that builds a use case's value for a camera.
package camera;

public interface UseCaseValueFactory {
    Object build(CameraInternal camera, boolean flag);
}
