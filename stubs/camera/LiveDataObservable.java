// Stands in for CameraX's LiveData-backed observable (holds its LiveData).
package camera;

public class LiveDataObservable {
    public Object liveData;
}
