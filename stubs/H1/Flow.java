// Stands in for CameraX's LiveData-backed observable (holds its LiveData).
package H1;

public class Flow {
    public Object liveData;
}
