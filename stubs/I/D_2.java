// Stands in for CameraX's CameraInfo (a camera's details and its state LiveData).
package I;

public interface D_2 {
    androidx.lifecycle.C_2 getStateData();
}
