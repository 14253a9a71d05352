// Stands in for a CameraX camera (gives its camera info).
package I;

public interface ControllerHost {
    D_2 getInfo();
}
