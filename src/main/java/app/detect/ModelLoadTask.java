/*
 * Runnable that does one of two separate jobs, chosen by the constructor and recorded in kind.
 * Kind 0 takes a YoloView, builds a predictor for a model name and task type on the running
 * thread, and copies the view's confidence, IoU and max-detection settings into it. It then posts
 * a ModelApplyTask back to the view, or on any failure logs and posts a TaskRunnable with the
 * callback. Kind 1 takes a use case, rebuilds its value for a camera and passes it to the listener
 * from the options, but only while that camera is still the one the use case reports.
 */
package app.detect;

import camera.CameraInternal;
import camera.Config;
import camera.UseCase;
import camera.UseCaseListener;
import camera.UseCaseOptions;
import camera.UseCaseValueFactory;
import camera.UseCaseRequest;

import android.content.Context;
import android.util.Log;

import java.util.Objects;

import app.tasks.TaskRunnable;
import util.functional.UnaryFunction;

public final class ModelLoadTask implements Runnable {
    public final boolean keepPrevious;
    /**
     * These slots are shared by both kinds, and each constructor fills them with different types.
     * run casts them back according to kind, so the constructor used and the branch taken must
     * agree.
     */
    public final Object target;
    public final Object modelName;
    // Selects which of the two tasks this runnable performs
    public final int kind;
    public final Object loadParams;
    public final Object cameraRef;
    public final Object callback;

    public ModelLoadTask(YoloView target, String modelName, TaskType loadParams, boolean keepPrevious, String cameraRef, UnaryFunction callback) {
        this.kind = 0;
        this.target = target;
        this.modelName = modelName;
        this.loadParams = loadParams;
        this.keepPrevious = keepPrevious;
        this.cameraRef = cameraRef;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                YoloView yoloView = (YoloView) this.target;
                String name = (String) this.modelName;
                TaskType taskType = (TaskType) this.loadParams;
                boolean keep = this.keepPrevious;
                String ref = (String) this.cameraRef;
                UnaryFunction onLoaded = (UnaryFunction) this.callback;
                try {
                    Context context = yoloView.getContext();
                    checks.Preconditions.checkNotNullExpressionValue("getContext(...)", context);
                    // The thresholds are set before anything is posted, so the predictor the view
                    // receives is already configured.
                    Predictor predictor = PredictorFactory.create(context, name, taskType, keep, 30, null);
                    predictor.setConfidenceThreshold(yoloView.confidenceThreshold);
                    predictor.setIouThreshold(yoloView.iouThreshold);
                    predictor.setMaxDetections(yoloView.maxDetections);
                    // The load result reaches the view only through post, so applying it happens
                    // on the view's thread.
                    yoloView.post(new ModelApplyTask(yoloView, taskType, predictor, name, ref, onLoaded, 0));
                    return;
                } catch (Exception e) {
                    Log.w("YOLOView", "Failed to load model: " + name + ". Keeping the previously loaded model if one is present.", e);
                    yoloView.post(new TaskRunnable(26, yoloView, onLoaded));
                    return;
                }
            default:
                UseCase useCase = (UseCase) this.target;
                UseCaseValueFactory provider = (UseCaseValueFactory) this.modelName;
                CameraInternal camera = (CameraInternal) this.cameraRef;
                Config config = (UseCaseOptions) this.loadParams;
                UseCaseRequest request = (UseCaseRequest) this.callback;
                // This is a reference comparison. If the use case now reports a different camera,
                // the task returns without building or notifying anything.
                if (camera == useCase.getCamera()) {
                    boolean flag = this.keepPrevious;
                    // value is set first because the listener receives it.
                    useCase.value = provider.build(camera, true);
                    UseCaseListener listener = (UseCaseListener) config.retrieveOption(UseCaseOptions.OPTION_USE_CASE_LISTENER);
                    // If the options hold no listener, this throws NullPointerException after
                    // value has already been replaced.
                    Objects.requireNonNull(listener);
                    listener.onValueBuilt(useCase.value, request, flag);
                    // notifyUpdated runs last, after the listener has received the new value.
                    useCase.notifyUpdated();
                    return;
                }
                return;
        }
    }

    public ModelLoadTask(UseCase useCase, UseCaseValueFactory provider, CameraInternal camera, UseCaseOptions config, UseCaseRequest request, boolean flag) {
        this.kind = 1;
        this.target = useCase;
        this.modelName = provider;
        this.cameraRef = camera;
        this.loadParams = config;
        this.callback = request;
        this.keepPrevious = flag;
    }
}
