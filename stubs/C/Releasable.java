// Stands in for a camera library's releasable resource.
package C;

public interface Releasable {
    void release();
}
