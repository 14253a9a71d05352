// Stands in for CameraX's immediate future (an already completed value).
package camera;

public class ImmediateValue {
    public final Object result;

    public ImmediateValue(Object result) {
        this.result = result;
    }
}
