// Stands in for a CameraX observer registered with an Observable.
package camera;

public interface ResultObserver {}
