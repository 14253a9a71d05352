/*
 * Runs a single-class keypoint model on one bitmap and turns its flat float output into scored
 * boxes with keypoints. detect draws the bitmap into inputBitmap, converts it to floats, runs the
 * interpreter, and stores the raw output list in output, which getRawOutputs later returns. It
 * then decodes each candidate through readOutput. inputBitmap, floatInput, intValues and
 * outputLayout must all be set before detect runs, or it fails at the uninitialized check. The
 * threshold setters write both this class's fields and the base class's active fields.
 */
package app.detect;

import android.graphics.Bitmap;
import android.graphics.RectF;

import checks.Preconditions;
import iter.CollectionUtils;
import iter.ListUtils;
import errors.UnhandledCaseException;
import tuples.ValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class YoloDetector extends DetectorBase {
    public int stride;
    public float confidenceThreshold;
    public float iouThreshold;
    public int maxResults;
    public int numBoxes;
    public int numMasks;
    public int classOffset;
    public Bitmap inputBitmap;
    public float[] floatInput;
    public int[] intValues;
    public OutputLayout outputLayout;
    public boolean hasMasks;
    public Object output;

    /**
     * Accepts a count only if it is 5 leading attributes (four box values and a confidence) plus
     * whole keypoint triples: 56 gives 51/3 = 17 keypoints and passes, 8 gives 1 keypoint, and 9
     * fails.
     */
    public static boolean isValidOutputCount(int i) {
        return i >= 8 && (i - 5) % 3 == 0;
    }

    @Override
    public void setConfidenceThreshold(double value) {
        // Stores the value as a float in both this field and the base field, so both readers see
        // the same narrowed value.
        this.activeConfidenceThreshold = this.confidenceThreshold = (float) value;
    }

    @Override
    public void setIouThreshold(double value) {
        this.activeIouThreshold = this.iouThreshold = (float) value;
    }

    @Override
    public void setMaxDetections(int value) {
        // Applied only at the end of detect, after decoding and suppression, to cut the final
        // list.
        this.maxResults = value;
    }

    @Override
    public double getConfidenceThreshold() {
        return (double) this.confidenceThreshold;
    }

    @Override
    public double getIouThreshold() {
        return (double) this.iouThreshold;
    }

    @Override
    public List getRawOutputs() {
        // Returns null until detect has run once, since output is assigned only there.
        return (List) this.output;
    }

    /**
     * Maps an (attribute, candidate) pair onto the flat output array with the same stride in both
     * layouts. With stride 100, attribute 4 of candidate 10 is index 410 in layout 0 and 1004 in
     * layout 1.
     */
    public float readOutput(float[] values, int attributeIdx, int detIdx) {
        int stride = this.stride;
        OutputLayout outputLayout = this.outputLayout;
        if (outputLayout == null) {
            Preconditions.throwUninitialized("outputLayout");
            throw null;
        }
        // 0: one row per attribute, 1: one row per detection
        switch (outputLayout.ordinal()) {
            case 0:
                return values[(attributeIdx * stride) + detIdx];
            case 1:
                return values[(detIdx * stride) + attributeIdx];
            default:
                throw new UnhandledCaseException();
        }
    }

    @Override
    public DetectionOutput detect(Bitmap bitmap, int width, int height, boolean flip, boolean preserveAspectRatio) {
        List results;
        int n = this.numBoxes;
        float[] inputValues = this.floatInput;
        // Marks the start of preprocessing, so drawing and float conversion count toward the
        // timing computed at the end.
        startNs = System.nanoTime();
        Bitmap input = this.inputBitmap;
        if (input == null) {
            Preconditions.throwUninitialized("inputBitmap");
            throw null;
        }
        ImageConverter.drawInto(bitmap, input, flip, preserveAspectRatio, this.rotation, this.scratch, 64);
        if (inputValues == null) {
            Preconditions.throwUninitialized("floatInput");
            throw null;
        }
        int[] pixels = this.intValues;
        if (pixels == null) {
            Preconditions.throwUninitialized("intValues");
            throw null;
        }
        // Fills inputValues from the drawn bitmap, using pixels as a working buffer and the
        // interpreter's input shape.
        ImageConverter.toFloatArray(input, inputValues, pixels, getInterpreter().getInputShape());
        long inferenceNs = System.nanoTime();
        // Keeps the whole output list for getRawOutputs and decodes only its first tensor as a
        // flat float array.
        float[] outputValues = (float[]) ((List) (this.output = getInterpreter().run(inputValues))).get(0);
        long afterInferenceNs = System.nanoTime();
        float confidenceThreshold = this.confidenceThreshold;
        float iouThreshold = this.iouThreshold;
        int keypointCount = this.numMasks;
        // In this branch candidates go straight to the result list. Unlike the other branch, it
        // applies no 0.25 floor and no overlap suppression, and it keeps the model's order.
        if (this.hasMasks) {
            // Boxes given as corners, keypoint triples start at classOffset.
            int offset = this.classOffset;
            results = new ArrayList<>();
            for (int box = 0; box < n; box++) {
                float confVal = readOutput(outputValues, 4, box);
                // This passes when confidence is at least the threshold, and also when it is NaN,
                // since NaN < x is false.
                if (!(confVal < confidenceThreshold)) {
                    RectF raw = new RectF(readOutput(outputValues, 0, box), readOutput(outputValues, 1, box), readOutput(outputValues, 2, box), readOutput(outputValues, 3, box));
                    // The same normalized flag is later passed to toPixelPoint, so keypoints are
                    // scaled the same way as their box.
                    boolean normBox = DetectorBase.isNormalized(raw);
                    RectF pixelBox = toPixelRect(raw, width, height, normBox);
                    // Candidates whose box toPixelRect rejects with null are dropped, along with
                    // their keypoints.
                    if (pixelBox != null) {
                        RectF relativeBox = DetectorBase.toRelativeRect(pixelBox, width, height);
                        ArrayList coords = new ArrayList<>();
                        ArrayList coeffs = new ArrayList<>();
                        for (int m = 0; m < keypointCount; m++) {
                            // With classOffset 6, keypoint m = 2 reads attributes 12, 13 and 14 as
                            // x, y and the third value.
                            int coordIdx = offset + (m * 3);
                            float kpX = readOutput(outputValues, coordIdx, box);
                            float kpY = readOutput(outputValues, coordIdx + 1, box);
                            float coeffVal = readOutput(outputValues, coordIdx + 2, box);
                            coords.add(toPixelPoint(kpX, kpY, width, height, normBox));
                            coeffs.add(coeffVal);
                        }
                        // The class is always 0, with getLabel(0) as its label, whatever the model
                        // output holds.
                        Category category = new Category(0, getLabel(0), confVal, pixelBox, relativeBox);
                        // Keypoints are divided by the image size: (320, 240) in a 640×480 image
                        // becomes (0.5, 0.5).
                        ArrayList normalized = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(coords, 10));
                        for (Object coord : coords) {
                            ValuePair point = (ValuePair) coord;
                            float xVal = ((Number) point.first).floatValue();
                            float yVal = ((Number) point.second).floatValue();
                            normalized.add(new ValuePair(xVal / width, yVal / height));
                        }
                        results.add(new DetectionResult(category, new Keypoints(normalized, coords, coeffs)));
                    }
                }
            }
        } else {
            // Boxes given as center and size, keypoint triples start at attribute 5.
            ArrayList rawDets = new ArrayList<>();
            for (int box = 0; box < n; box++) {
                float cx = readOutput(outputValues, 0, box);
                float cy = readOutput(outputValues, 1, box);
                float w = readOutput(outputValues, 2, box);
                float h = readOutput(outputValues, 3, box);
                float confVal = readOutput(outputValues, 4, box);
                if (!(confVal < confidenceThreshold)) {
                    // Converts center and size to corners: cx 100 with w 40 gives left 80 and
                    // right 120.
                    RectF raw = new RectF(cx - (w / 2.0f), cy - (h / 2.0f), cx + (w / 2.0f), cy + (h / 2.0f));
                    boolean normBox = DetectorBase.isNormalized(raw);
                    RectF pixelBox = toPixelRect(raw, width, height, normBox);
                    if (pixelBox != null) {
                        RectF relativeBox = DetectorBase.toRelativeRect(pixelBox, width, height);
                        ArrayList coords = new ArrayList<>();
                        ArrayList coeffs = new ArrayList<>();
                        for (int m = 0; m < keypointCount; m++) {
                            int idx = m * 3;
                            // Triples start after the five leading attributes: keypoint m = 1
                            // reads attributes 8, 9 and 10.
                            float kpX = readOutput(outputValues, idx + 5, box);
                            float kpY = readOutput(outputValues, idx + 6, box);
                            float coeffVal = readOutput(outputValues, idx + 7, box);
                            ValuePair point = toPixelPoint(kpX, kpY, width, height, normBox);
                            float xVal = ((Number) point.first).floatValue();
                            float yVal = ((Number) point.second).floatValue();
                            coords.add(new ValuePair(xVal, yVal));
                            coeffs.add(coeffVal);
                        }
                        ArrayList normalized = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(coords, 10));
                        for (Object coord : coords) {
                            ValuePair point = (ValuePair) coord;
                            float xVal = ((Number) point.first).floatValue();
                            float yVal = ((Number) point.second).floatValue();
                            normalized.add(new ValuePair(xVal / width, yVal / height));
                        }
                        rawDets.add(new DetectionResult(new Category(0, getLabel(0), confVal, pixelBox, relativeBox), new Keypoints(normalized, coords, coeffs)));
                    }
                }
            }
            ArrayList<DetectionResult> filtered = new ArrayList<>();
            for (Object pair : rawDets) {
                // This fixed 0.25 floor applies on top of confidenceThreshold, so the cut in
                // effect is the larger of the two.
                if (((DetectionResult) pair).category.score >= 0.25f) {
                    filtered.add((DetectionResult) pair);
                }
            }
            List sorted = filtered;
            results = sorted;
            // With zero or one survivor there is nothing to suppress, and the list stays in model
            // order.
            if (((List<?>) sorted).size() > 1) {
                // Greedy non-maximum suppression in order of descending score.
                List sorted2 = ListUtils.sortedWith(sorted, new DetectionComparator(0));
                ArrayList kept = new ArrayList<>();
                // A suppressed index is neither kept nor used to suppress later boxes.
                boolean[] suppressed = new boolean[sorted2.size()];
                for (int i = 0; i < sorted2.size(); i++) {
                    if (!suppressed[i]) {
                        DetectionResult cur = (DetectionResult) sorted2.get(i);
                        kept.add(cur);
                        for (int j = i + 1; j < sorted2.size(); j++) {
                            if (!suppressed[j]) {
                                DetectionResult other = (DetectionResult) sorted2.get(j);
                                RectF boxA = cur.category.box;
                                RectF boxB = other.category.box;
                                float interL = Math.max(boxA.left, boxB.left);
                                float interT = Math.max(boxA.top, boxB.top);
                                float interR = Math.min(boxA.right, boxB.right);
                                float interB = Math.min(boxA.bottom, boxB.bottom);
                                // The intersection width and height are clamped at zero so
                                // disjoint boxes give no overlap. Boxes (0,0,10,10) and
                                // (5,5,15,15) give intersection 25, union 175 and IoU of about
                                // 0.143.
                                float interArea = Math.max(0.0f, interR - interL) * Math.max(0.0f, interB - interT);
                                float areaA = boxA.width() * boxA.height();
                                float areaB = boxB.width() * boxB.height();
                                float unionArea = areaA + areaB - interArea;
                                // Degenerate boxes with a union of zero or less get IoU 0, which
                                // avoids dividing by zero and never suppresses.
                                float iouVal = !(unionArea <= 0.0f) ? interArea / unionArea : 0.0f;
                                // The comparison is strict, so an IoU exactly at the threshold
                                // keeps both boxes.
                                if (iouVal > iouThreshold) {
                                    suppressed[j] = true;
                                }
                            }
                        }
                    }
                }
                results = kept;
            }
        }
        // The first maxResults results are taken, which are the highest scores after suppression,
        // or model order in the corner-box branch.
        Iterable query = ListUtils.take(this.maxResults, results);
        ArrayList categories = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(query, 10));
        Iterator it = query.iterator();
        while (it.hasNext()) {
            categories.add(((DetectionResult) it.next()).category);
        }
        // Built in the same order as categories, so the two lists stay index-aligned, one entry
        // per detection.
        ArrayList keypointList = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(query, 10));
        Iterator it2 = query.iterator();
        while (it2.hasNext()) {
            keypointList.add(((DetectionResult) it2.next()).keypoints);
        }
        InferenceTiming timing = timing(inferenceNs, afterInferenceNs);
        // Only the image size, categories, keypoints, timing and raw output list are filled; the
        // other result slots are null.
        return new DetectionOutput(
                new ImageSize(width, height),
                categories,
                null,
                null,
                null,
                null,
                keypointList,
                null,
                null,
                timing.preprocessTime,
                Double.valueOf(timing.inferenceTime),
                timing.postprocessTime,
                timing.totalTime,
                timing.fps,
                null,
                (List) this.output,
                49596
        );
    }
}
