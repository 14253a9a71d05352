// Stands in for CameraX camera-pipe's active capture session (the one a session lease holds).
package camera.pipe;

public interface ActiveSession {
    void release();
}
