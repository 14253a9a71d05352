// Stands in for CameraX camera-pipe's session lease (closed once).
package v;

public class ValueHolder {
    public final Object lock = new Object();
    public boolean closed;
    public SessionOwner owner;
}
