/*
 * Creates the YoloView for one platform-view instance and routes its events through a main-thread
 * handler to the event stream holder created with it.
 */
package app.detect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.tasks.TaskRunnable;

/** The platform view handed to the host: a YoloView whose events go to the event stream. */
public final class PlatformViewResult {
    public final View view;
    public final EventStreamHandler eventHandler = new EventStreamHandler();
    public final String tag = "YOLOView";

    public PlatformViewResult(Context context) {
        YoloView yoloView = new YoloView(context);
        // The handler is built once per view and reused for every event.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Events are sent from the main thread, whatever thread raised them.
        yoloView.eventListener = event -> mainHandler.post(new TaskRunnable(25, this, event));
        this.view = yoloView;
    }
}
