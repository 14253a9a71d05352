// Stands in for CameraX's constant observable (holds its completed future).
package camera;

public class Fetcher {
    public ImmediateValue future;
}
