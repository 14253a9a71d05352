// Stands in for CameraX camera-pipe's session lease (closed once).
package camera.pipe;

public class SessionLease {
    public final Object lock = new Object();
    public boolean closed;
    public SessionOwner owner;
}
