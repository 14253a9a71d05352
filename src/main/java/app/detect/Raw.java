/*
 * Value object holding a camera info that may be null, together with a focal length and a sensor
 * width. Equality compares the floats through Float.compare and the info through
 * Preconditions.areEqual.
 */
package app.detect;

import camera.CameraInfo;
import checks.Preconditions;

public final class Raw {
    public final CameraInfo info;
    public final float focalLength;
    public final float sensorWidth;

    public Raw(CameraInfo info, float focalLength, float sensorWidth) {
        super();
        this.info = info;
        this.focalLength = focalLength;
        this.sensorWidth = sensorWidth;
    }

    @Override
    public final String toString() {
        return "Raw(info="
                + this.info
                + ", focalLength="
                + this.focalLength
                + ", sensorWidth="
                + this.sensorWidth
                + ')';
    }

    @Override
    public final int hashCode() {
        // A null info hashes to 0, so instances without camera info can still be hashed.
        int result = this.info == null ? 0 : this.info.hashCode();
        result = result * 31 + Float.hashCode(this.focalLength);
        result = result * 31 + Float.hashCode(this.sensorWidth);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Raw) {
                Raw that = (Raw) other;
                // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f,
                // unlike ==.
                if (Preconditions.areEqual(this.info, that.info)
                        && Float.compare(this.focalLength, that.focalLength) == 0
                        && Float.compare(this.sensorWidth, that.sensorWidth) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
