// Stands in for a CameraX use-case request passed to a use-case listener.
package I;

public interface a1_2 {}
