// Stands in for CameraX's Observable.Observer.
package camera;

public interface Listener {
    void onValue(Object value);

    void onError(Throwable error);
}
