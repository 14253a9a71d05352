// Stands in for CameraX's config (reads an option's value).
package camera;

public interface Config {
    Object retrieveOption(Object option);
}
