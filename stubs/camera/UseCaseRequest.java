// Stands in for a CameraX use-case request passed to a use-case listener.
package camera;

public interface UseCaseRequest {}
