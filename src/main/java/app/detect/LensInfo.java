/*
 * Value object pairing a zoom factor and a display label with a camera info that may be null.
 * Equality compares zoom through Double.compare, and label and camera through
 * Preconditions.areEqual.
 */
package app.detect;

import camera.CameraInfo;
import checks.Preconditions;

public final class LensInfo {
    public final double zoomFactor;
    public final String label;
    public final CameraInfo cameraInfo;

    public LensInfo(double zoomFactor, String label, CameraInfo cameraInfo) {
        super();
        this.zoomFactor = zoomFactor;
        this.label = label;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public final String toString() {
        return "LensInfo(zoomFactor="
                + this.zoomFactor
                + ", label="
                + this.label
                + ", cameraInfo="
                + this.cameraInfo
                + ')';
    }

    @Override
    public final int hashCode() {
        int result = Double.hashCode(this.zoomFactor);
        // label.hashCode is called without a null check, so hashing requires a non-null label.
        result = result * 31 + this.label.hashCode();
        // A null cameraInfo contributes 0 to the hash.
        result = result * 31 + (this.cameraInfo == null ? 0 : this.cameraInfo.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof LensInfo) {
                LensInfo that = (LensInfo) other;
                // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0,
                // unlike ==.
                if (Double.compare(this.zoomFactor, that.zoomFactor) == 0
                        && Preconditions.areEqual(this.label, that.label)
                        && Preconditions.areEqual(this.cameraInfo, that.cameraInfo)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
