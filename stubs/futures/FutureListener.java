// Stands in for CameraX's / Guava's FutureCallback.
package futures;

public interface FutureListener {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
