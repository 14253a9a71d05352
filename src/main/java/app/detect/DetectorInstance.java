/*
 * Wraps a predictor built by PredictorFactory for single images. Construction loads the model and
 * throws for unsupported tasks or output shapes. The setters forward thresholds, and runInference
 * runs detect over the whole bitmap.
 */
package app.detect;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;

/** One model loaded for still images. */
public final class DetectorInstance {
    public final Predictor predictor;

    public DetectorInstance(Context context, String modelPath, TaskType task, boolean useGpu, int numThreads, Map classThresholds) {
        this.predictor = PredictorFactory.create(context, modelPath, task, useGpu, numThreads, classThresholds);
    }

    public Thresholds getThresholds() {
        return new Thresholds(predictor.getConfidenceThreshold(), predictor.getIouThreshold());
    }

    public void setConfidenceThreshold(float value) {
        predictor.setConfidenceThreshold(value);
    }

    public void setIouThreshold(float value) {
        predictor.setIouThreshold(value);
    }

    public static DetectionOutput runInference(DetectorInstance instance, Bitmap bitmap) {
        // There is no mirroring, the input is letterboxed, and the frame is the bitmap's own size,
        // so boxes come back in that bitmap's pixels.
        return instance.predictor.detect(bitmap, bitmap.getWidth(), bitmap.getHeight(), false, true);
    }

    /** A snapshot of the predictor's thresholds. */
    public static final class Thresholds {
        /**
         * The values are read once, when getThresholds runs; later setter calls do not change a
         * snapshot already taken.
         */
        private final double confidence;
        private final double iou;

        public Thresholds(double confidence, double iou) {
            this.confidence = confidence;
            this.iou = iou;
        }

        public double getConfidence() {
            return confidence;
        }

        public double getIou() {
            return iou;
        }
    }
}
