/*
 * Builds a ready predictor from a model file. It opens the LiteRT runner and reads the input and
 * output shapes. From those shapes it picks the pose output layout or the segmentation class
 * count. It then allocates the input bitmap and buffers sized to the model, and finally attaches
 * the runner and default thresholds.
 */
package app.detect;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** Builds the predictor for a task; only POSE and SEMANTIC have one. */
public final class PredictorFactory {
    private PredictorFactory() {}

    /** count is the LiteRT CPU thread count; the model's file path is read directly. */
    public static Predictor create(Context context, String modelPath, TaskType task, boolean useGpu, int count, Map options) {
        if (task != TaskType.POSE && task != TaskType.SEMANTIC) {
            throw new IllegalArgumentException("No predictor for task " + task);
        }
        LiteRtRunner runner = LiteRtRunner.open(modelPath, useGpu, count);
        int[] in = runner.getInputShape();
        int[] out = runner.getOutputShape();
        // The input size follows the channels-first flag: [1,3,640,640] and [1,640,640,3] both
        // give 640x640.
        int w = runner.prepared.nchw ? in[3] : in[2];
        int h = runner.prepared.nchw ? in[2] : in[1];
        Bitmap inputBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        DetectorBase predictor;
        if (task == TaskType.POSE) {
            YoloDetector pose = new YoloDetector();
            if (out.length == 3 && YoloDetector.isValidOutputCount(out[1])) {
                // [1, 5+3K, N]: centre boxes, one row per attribute.
                pose.outputLayout = OutputLayout.ATTRIBUTES_FIRST;
                // In this layout stride is the anchor count; [1,56,8400] gives stride 8400 and
                // (56-5)/3 = 17 keypoints, and numMasks carries that keypoint count.
                pose.stride = out[2];
                pose.numBoxes = out[2];
                pose.numMasks = (out[1] - 5) / 3;
            } else if (out.length == 3 && out[2] >= 9 && (out[2] - 6) % 3 == 0) {
                // [1, N, 6+3K]: end-to-end corner boxes, one row per detection.
                pose.outputLayout = OutputLayout.BOXES_FIRST;
                // Example: [1,300,57] gives 300 detections of 57 values each, with keypoints from
                // offset 6 and (57-6)/3 = 17 of them; out[2] >= 9 requires at least one keypoint.
                pose.stride = out[2];
                pose.numBoxes = out[1];
                pose.classOffset = 6;
                pose.numMasks = (out[2] - 6) / 3;
                pose.hasMasks = true;
            } else {
                // The runner is closed before throwing, so its buffers and model do not outlive
                // the failed build.
                runner.close();
                throw new IllegalArgumentException("Not a pose output shape: " + java.util.Arrays.toString(out));
            }
            pose.labels = Collections.singletonList("0");
            pose.inputBitmap = inputBitmap;
            // The buffer sizes match what ImageConverter.toFloatArray fills: three floats and one
            // int per pixel.
            pose.floatInput = new float[w * h * 3];
            pose.intValues = new int[w * h];
            predictor = pose;
        } else {
            SegmentationRunner segmenter = new SegmentationRunner();
            // Class scores [1,C,H,W] or [1,H,W,C] name C classes; class indices [1,H,W] name none.
            int classes = out.length == 4 ? (out[1] <= out[3] ? out[1] : out[3]) : 0;
            // Labels run from "0" to C-1. [1,21,512,512] and [1,512,512,21] both give 21, because
            // the smaller of dims 1 and 3 is used. With no labels, getLabel falls back to the
            // index.
            ArrayList labels = new ArrayList();
            for (int i = 0; i < classes; i++) {
                labels.add(String.valueOf(i));
            }
            segmenter.labels = labels;
            segmenter.outputShape = out;
            segmenter.inputBitmap = inputBitmap;
            segmenter.floatInput = new float[w * h * 3];
            segmenter.intValues = new int[w * h];
            predictor = segmenter;
        }
        predictor.interpreter = runner;
        // The view's defaults, so a predictor built outside the view reports results too.
        predictor.setConfidenceThreshold(0.25);
        predictor.setIouThreshold(0.45);
        predictor.setMaxDetections(30);
        return predictor;
    }
}
