// Stands in for a CameraX camera (gives its camera info).
package camera;

public interface ControllerHost {
    CameraInfo getInfo();
}
