// Stands in for CameraX's CameraInfo (a camera's details and its state LiveData).
package camera;

public interface CameraInfo {
    androidx.lifecycle.LiveData getStateData();
}
