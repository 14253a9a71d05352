// Stands in for a CameraX camera internal (the camera a use case is bound to).
package I;

public interface F_2 {}
