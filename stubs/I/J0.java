// Stands in for CameraX's config (reads an option's value).
package I;

public interface J0 {
    Object g(Object option);
}
