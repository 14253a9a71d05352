// Stands in for a CameraX lookup that answers a capture request with an object.
package session;

public interface SessionTracker {
    Object track(ImageRequest request);
}
