// Stands in for CameraX's LiveDataObservable result (one delivered value).
package I;

public class ValueBox {
    public Object value;
}
