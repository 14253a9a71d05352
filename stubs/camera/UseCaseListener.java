// Stands in for a CameraX use-case listener (gets the built value and a request).
package camera;

public interface UseCaseListener {
    void onValueBuilt(Object value, UseCaseRequest request, boolean flag);
}
