/*
 * Holds the state shared by the concrete predictors and the geometry that maps model output back
 * to the camera frame. The mapping in scratch and the start time in startNs must be set for the
 * current frame before toPixelRect, toPixelPoint, cropRect or timing are used, since each reads
 * them; a fresh scratch is the identity.
 */
package app.detect;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import tuples.ValuePair;

import java.util.Collections;
import java.util.List;

/** What both predictors share: the runner, labels, thresholds and the frame-to-model mapping. */
public abstract class DetectorBase implements Predictor {
    public ResultSource interpreter;
    public List labels;
    public int rotation;
    // Upright frame pixels -> model-input pixels (mirror, then letterbox or stretch); set per frame.
    public final Matrix scratch = new Matrix();
    public long startNs;
    public float activeConfidenceThreshold;
    public float activeIouThreshold;
    public int maxDetections;

    public ResultSource getInterpreter() {
        return interpreter;
    }

    @Override
    public List getLabels() {
        return labels;
    }

    public String getLabel(int index) {
        List names = getLabels();
        // Indices outside the label list fall back to the number itself: with labels ["0"],
        // getLabel(3) and getLabel(-1) return "3" and "-1".
        return index >= 0 && index < names.size() ? String.valueOf(names.get(index)) : String.valueOf(index);
    }

    @Override
    public void setConfidenceThreshold(double value) {
        activeConfidenceThreshold = (float) value;
    }

    @Override
    public void setIouThreshold(double value) {
        activeIouThreshold = (float) value;
    }

    @Override
    public void setMaxDetections(int value) {
        maxDetections = value;
    }

    @Override
    public double getConfidenceThreshold() {
        return activeConfidenceThreshold;
    }

    @Override
    public double getIouThreshold() {
        return activeIouThreshold;
    }

    @Override
    public List getRawOutputs() {
        return Collections.emptyList();
    }

    @Override
    public abstract DetectionOutput detect(Bitmap bitmap, int width, int height, boolean flip, boolean preserveAspectRatio);

    /**
     * The 0.01 slack lets boxes that overshoot the unit square slightly still count as normalized:
     * (-0.005, 0, 1.008, 1) passes, while (0, 0, 2, 1) does not.
     */
    public static boolean isNormalized(RectF rect) {
        return rect.left >= -0.01f && rect.top >= -0.01f && rect.right <= 1.01f && rect.bottom <= 1.01f;
    }

    public static RectF toRelativeRect(RectF rect, int width, int height) {
        return new RectF(rect.left / width, rect.top / height, rect.right / width, rect.bottom / height);
    }

    /** Model-input width and height: the shape is [1,3,H,W] or [1,H,W,C]. */
    private int[] inputSize() {
        int[] shape = getInterpreter().getInputShape();
        // A 3 in position 1 marks channels-first, so [1,3,640,480] gives width 480 and height 640;
        // otherwise [1,H,W,C] gives width shape[2] and height shape[1].
        return shape[1] == 3 ? new int[] {shape[3], shape[2]} : new int[] {shape[2], shape[1]};
    }

    private Matrix toFrame() {
        // A new matrix on each call leaves scratch itself unchanged for later mappings.
        Matrix inverse = new Matrix();
        scratch.invert(inverse);
        return inverse;
    }

    /** A model-output box in frame pixels, clamped to the frame; null when nothing is left. */
    public RectF toPixelRect(RectF raw, int width, int height, boolean normalized) {
        RectF rect = new RectF(raw);
        if (normalized) {
            int[] size = inputSize();
            // Example: a 640x640 input and a 1280x720 frame letterboxed at scale 0.5 with 140 px
            // of top padding; normalized (0.25,0.5,0.5,0.75) becomes (160,320,320,480) in model
            // pixels and, after the inverse, (320,360,640,680) in the frame.
            rect.set(rect.left * size[0], rect.top * size[1], rect.right * size[0], rect.bottom * size[1]);
        }
        // mapRect stores the sorted bounds, so a mirrored box still has its left edge below its
        // right edge.
        toFrame().mapRect(rect);
        // intersect clips rect to the frame in place; a box lying wholly in the padding, or one
        // clipped to zero width or height, yields null.
        if (!rect.intersect(0f, 0f, width, height) || rect.isEmpty()) {
            return null;
        }
        return rect;
    }

    /** A model-output point in frame pixels, clamped to the frame, as ValuePair(Float, Float). */
    public ValuePair toPixelPoint(float x, float y, int width, int height, boolean normalized) {
        float[] point = {x, y};
        if (normalized) {
            int[] size = inputSize();
            point[0] *= size[0];
            point[1] *= size[1];
        }
        toFrame().mapPoints(point);
        // Unlike boxes, points are never dropped: a point outside the frame is pushed onto the
        // nearest edge, so x = -12 becomes 0.
        return new ValuePair(Math.max(0f, Math.min(width, point[0])), Math.max(0f, Math.min(height, point[1])));
    }

    /** The frame's area on an outW x outH output grid; null when it covers the whole grid. */
    public Rect cropRect(int outW, int outH, int srcW, int srcH) {
        RectF area = new RectF(0f, 0f, srcW, srcH);
        // This uses the forward mapping: the whole frame is projected into model-input pixels,
        // then scaled to the output grid.
        scratch.mapRect(area);
        int[] size = inputSize();
        float sx = (float) outW / size[0];
        float sy = (float) outH / size[1];
        // Example: a 640x640 input, a 160x160 grid and the letterboxed frame area (0,140,640,500);
        // sx = sy = 0.25 gives the crop (0,35,160,125). Clamping keeps rounding from leaving the
        // grid.
        Rect crop = new Rect(Math.max(0, Math.round(area.left * sx)), Math.max(0, Math.round(area.top * sy)),
                Math.min(outW, Math.round(area.right * sx)), Math.min(outH, Math.round(area.bottom * sy)));
        // A stretched frame fills the grid exactly, so null means no cropping is needed.
        return crop.equals(new Rect(0, 0, outW, outH)) ? null : crop;
    }

    /** Timings in ms from startNs, the end of preprocessing and the end of inference, up to now. */
    public InferenceTiming timing(long preprocessEndNs, long inferenceEndNs) {
        long now = System.nanoTime();
        double total = (now - startNs) / 1e6;
        // fps comes from the whole span: a 25 ms total gives 40 fps, and a zero total gives
        // infinity.
        return new InferenceTiming((preprocessEndNs - startNs) / 1e6, (inferenceEndNs - preprocessEndNs) / 1e6,
                (now - inferenceEndNs) / 1e6, total, 1000.0 / total);
    }
}
