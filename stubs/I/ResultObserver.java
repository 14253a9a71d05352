// Stands in for a CameraX observer registered with an Observable.
package I;

public interface ResultObserver {}
