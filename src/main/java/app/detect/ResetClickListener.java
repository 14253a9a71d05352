/*
 * Click handler that drops the view's cached detections, result, frame, mask and overlay, flips
 * the lens facing and starts the camera again.
 */
package app.detect;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final YoloView yoloView;

    public ResetClickListener(YoloView yoloView) {
        this.yoloView = yoloView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        YoloView yoloView = this.yoloView;
        // The state is cleared before startCamera so nothing from the previous lens outlives the
        // restart.
        yoloView.cameraStarted = false;
        yoloView.detections = java.util.Collections.emptyList();
        yoloView.lastResult = null;
        yoloView.lastFrame = null;
        yoloView.lastMask = null;
        yoloView.lastOverlay = null;
        // Toggles between the two lens values 0 and 1
        yoloView.lensFacing = yoloView.lensFacing != 1 ? 1 : 0;
        yoloView.startCamera();
    }
}
