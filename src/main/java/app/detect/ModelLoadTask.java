package app.detect;

import I.J0;
import I.a1_2;

import android.content.Context;
import android.util.Log;

import java.util.Objects;

import app.tasks.TaskRunnable;
import util.functional.UnaryFunction;

/**
 * Two unrelated jobs share these Object fields. Each constructor fixes kind and which types the
 * fields hold, and run casts them back by kind.
 */
public final class ModelLoadTask implements Runnable {
    public final boolean keepPrevious;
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
                    // The predictor gets the view's current confidence, IoU and detection limits
                    // before it is handed over.
                    BaseSegmenter predictor = PredictorFactory.create(context, name, taskType, keep, 30, null);
                    predictor.setConfidenceThreshold(yoloView.confidenceThreshold);
                    predictor.setIouThreshold(yoloView.iouThreshold);
                    predictor.setMaxDetections(yoloView.maxDetections);
                    // The new predictor is applied in a task posted to the view; this runnable
                    // never swaps it in itself.
                    yoloView.post(new ModelApplyTask(yoloView, taskType, predictor, name, ref, onLoaded, 0));
                    return;
                } catch (Exception e) {
                    // A failed load leaves the current model in place and still posts a task with
                    // onLoaded, so the caller always hears back.
                    Log.w("YOLOView", "Failed to load model: " + name + ". Keeping the previously loaded model if one is present.", e);
                    yoloView.post(new TaskRunnable(26, yoloView, onLoaded));
                    return;
                }
            default:
                Z.S_2 useCase = (Z.S_2) this.target;
                S.o_2 provider = (S.o_2) this.modelName;
                I.F_2 camera = (I.F_2) this.cameraRef;
                J0 config = (a0.a_2) this.loadParams;
                a1_2 request = (a1_2) this.callback;
                // The request applies only while the use case is still bound to this camera;
                // otherwise it is dropped without notice.
                if (camera == useCase.e()) {
                    boolean flag = this.keepPrevious;
                    // w is set first because the listener receives it.
                    useCase.w = provider.d(camera, true);
                    Z.W_2 listener = (Z.W_2) config.g(a0.a_2.O);
                    Objects.requireNonNull(listener);
                    listener.g(useCase.w, request, flag);
                    useCase.S();
                    return;
                }
                return;
        }
    }

    public ModelLoadTask(Z.S_2 useCase, S.o_2 provider, I.F_2 camera, a0.a_2 config, a1_2 request, boolean flag) {
        this.kind = 1;
        this.target = useCase;
        this.modelName = provider;
        this.cameraRef = camera;
        this.loadParams = config;
        this.callback = request;
        this.keepPrevious = flag;
    }
}
