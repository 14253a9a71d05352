// Stands in for CameraX's Threads.checkMainThread.
package camera;

import android.os.Looper;

public final class Threads {
    private Threads() {}

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
