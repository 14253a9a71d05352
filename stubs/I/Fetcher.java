// Stands in for CameraX's constant observable (holds its completed future).
package I;

public class Fetcher {
    public ImmediateValue future;
}
