/*
 * The common contract for predictors; thresholds are doubles here, and detect returns one
 * DetectionOutput per frame.
 */
package app.detect;

import android.graphics.Bitmap;

import java.util.List;

/** A loaded predictor: thresholds, labels and the per-frame entry. */
public interface Predictor {
    void setConfidenceThreshold(double value);

    void setIouThreshold(double value);

    void setMaxDetections(int value);

    double getConfidenceThreshold();

    double getIouThreshold();

    List getLabels();

    List getRawOutputs();

    DetectionOutput detect(Bitmap bitmap, int width, int height, boolean flip, boolean preserveAspectRatio);
}
