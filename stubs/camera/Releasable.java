// Stands in for a camera library's releasable resource.
package camera;

public interface Releasable {
    void release();
}
