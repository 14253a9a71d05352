/*
 * Applies a predictor that was loaded elsewhere to a YoloView. It must run on the UI thread,
 * because it writes the view's fields and invalidates the overlay directly. Afterwards, both the
 * view's error callback and the caller's callback receive TRUE.
 */
package app.detect;

import java.util.Collections;

import util.functional.UnaryFunction;

/** Swaps a freshly loaded predictor into the view on the UI thread and reports TRUE. */
public final class ModelApplyTask implements Runnable {
    public final YoloView view;
    public final TaskType task;
    public final Predictor predictor;
    public final String modelPath;
    public final String modelName;
    public final UnaryFunction onLoaded;

    // kind selects the merged job; 0, the model swap, is the only one.
    public ModelApplyTask(YoloView view, TaskType task, Predictor predictor, String modelPath, String modelName, UnaryFunction onLoaded, int kind) {
        this.view = view;
        this.task = task;
        this.predictor = predictor;
        this.modelPath = modelPath;
        this.modelName = modelName;
        this.onLoaded = onLoaded;
    }

    @Override
    public void run() {
        YoloView view = this.view;
        // The task, predictor and names change together before the redraw, so the next draw sees
        // the new task with an empty detection list.
        view.taskType = task;
        view.predictor = predictor;
        view.modelPath = modelPath;
        view.modelName = modelName;
        // The old model's result is dropped so the overlay never draws it with the new task.
        view.lastResult = null;
        view.detections = Collections.emptyList();
        view.overlay.invalidate();
        // Either callback may be null, and a null one is skipped.
        if (view.onErrorCallback != null) {
            view.onErrorCallback.invoke(Boolean.TRUE);
        }
        if (onLoaded != null) {
            onLoaded.invoke(Boolean.TRUE);
        }
    }
}
