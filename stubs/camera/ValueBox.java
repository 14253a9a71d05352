// Stands in for CameraX's LiveDataObservable result (one delivered value).
package camera;

public class ValueBox {
    public Object value;
}
