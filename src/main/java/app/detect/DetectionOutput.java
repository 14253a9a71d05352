/*
 * Gathers what one predictor call yields for a frame (boxes, optional masks, class scores, depth,
 * keypoints, oriented boxes, images and timings) into one immutable record that the view stores as
 * its last result. The constructor resolves the defaults mask itself, so callers pass placeholders
 * for the fields they leave out.
 */
package app.detect;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;

/**
 * One frame's result. The last constructor argument is a Kotlin defaults mask: bit i set means
 * argument i takes its default (null, or an empty list for keypoints, obbs and names).
 */
public final class DetectionOutput {
    public final ImageSize inputSize;
    public final List items;
    public final Masks masks;
    public final SegmentationMask segmentation;
    public final Probabilities probabilities;
    public final DepthMap depthMap;
    public final List keypoints;
    public final List obbs;
    public final Bitmap annotatedImage;
    public final double preprocessTime;
    public final Double inferenceTime;
    public final double postprocessTime;
    public final double totalTime;
    public final double fps;
    public final Bitmap originalImage;
    public final List names;

    public DetectionOutput(ImageSize inputSize, List items, Masks masks, SegmentationMask segmentation,
            Probabilities probabilities, DepthMap depthMap, List keypoints, List obbs, Bitmap annotatedImage,
            double preprocessTime, Double inferenceTime, double postprocessTime, double totalTime, double fps,
            Bitmap originalImage, List names, int defaults) {
        this.inputSize = inputSize;
        this.items = items;
        // Only bits 2 to 8, 14 and 15 are tested; the bits for inputSize, items and the timing
        // values are ignored, so those arguments are always kept as passed.
        this.masks = (defaults & (1 << 2)) != 0 ? null : masks;
        this.segmentation = (defaults & (1 << 3)) != 0 ? null : segmentation;
        this.probabilities = (defaults & (1 << 4)) != 0 ? null : probabilities;
        this.depthMap = (defaults & (1 << 5)) != 0 ? null : depthMap;
        // Example: defaults = (1<<6)|(1<<7) = 192 yields empty keypoints and obbs, while masks and
        // every other field keep their arguments.
        this.keypoints = (defaults & (1 << 6)) != 0 ? Collections.emptyList() : keypoints;
        this.obbs = (defaults & (1 << 7)) != 0 ? Collections.emptyList() : obbs;
        this.annotatedImage = (defaults & (1 << 8)) != 0 ? null : annotatedImage;
        this.preprocessTime = preprocessTime;
        this.inferenceTime = inferenceTime;
        this.postprocessTime = postprocessTime;
        this.totalTime = totalTime;
        this.fps = fps;
        this.originalImage = (defaults & (1 << 14)) != 0 ? null : originalImage;
        this.names = (defaults & (1 << 15)) != 0 ? Collections.emptyList() : names;
    }
}
