/*
 * Waits for the result of a focus-metering future. When focus succeeded, it posts a
 * TapFocusRunnable carrying the same coordinates to the view.
 */
package app.detect;

import android.util.Log;

import java.util.concurrent.Future;

import camera.FocusMeteringResult;
import com.google.common.util.concurrent.ListenableFuture;

public final class FocusResultHandler implements Runnable {

    public final ListenableFuture focusFuture;

    public final YoloView yoloView;

    public final float x;

    public final float y;

    public FocusResultHandler(ListenableFuture focusFuture, YoloView yoloView, float x, float y) {
        this.focusFuture = focusFuture;
        this.yoloView = yoloView;
        this.x = x;
        this.y = y;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Future focusFuture = this.focusFuture;
        YoloView yoloView = this.yoloView;
        float x = this.x;
        float y = this.y;
        try {
            // get() blocks until the future completes. A failed, cancelled or interrupted future,
            // or a result of another type, ends in the catch and is only logged.
            if (((FocusMeteringResult) focusFuture.get()).focusSuccessful) {
                // Posting hands the event to the view's own thread. An unsuccessful focus sends
                // nothing.
                yoloView.post(new TapFocusRunnable(yoloView, x, y));
            }
        } catch (Exception e) {
            Log.w("YOLOView", "tapToFocus: focus future failed", e);
        }
    }
}
