// Stands in for a CameraX camera-info type (held by the timebase form of DelayedTokenScheduler).
package camera;

public interface Camera {}
