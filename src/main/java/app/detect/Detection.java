/*
 * Holds one detection's box, class index, score and coefficient array in public final fields, with
 * field-by-field equality, a hash built from the same four fields, and a readable string form.
 */
package app.detect;

import android.graphics.RectF;

import checks.Preconditions;
import hashing.HashCodes;

import java.util.Arrays;

public final class Detection {
    public final RectF box;
    public final int cls;
    public final float score;
    public final float[] maskCoeffs;

    public Detection(RectF box, int cls, float score, float[] maskCoeffs) {
        this.box        = box;
        this.cls        = cls;
        this.score      = score;
        this.maskCoeffs = maskCoeffs;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Detection)) {
                return false;
            }
            Detection other = (Detection) obj;
            if (!Preconditions.areEqual(this.box, other.box)) {
                return false;
            }
            if (this.cls != other.cls) {
                return false;
            }
            // Float.compare is used instead of == so two NaN scores count as equal and 0.0 differs
            // from -0.0, which matches Float.hashCode in hashCode.
            if (Float.compare(this.score, other.score) != 0) {
                return false;
            }
            return Preconditions.areEqual(this.maskCoeffs, other.maskCoeffs);
        }
        return true;
    }

    /**
     * Calls box.hashCode() directly, so a null box throws here; the array is hashed by its
     * contents through Arrays.hashCode.
     */
    public int hashCode() { return Arrays.hashCode(this.maskCoeffs) + ((Float.hashCode(this.score) + HashCodes.mix(this.cls, this.box.hashCode() * 31, 31)) * 31); }

    public String toString() {
        return "Detection(box=" + this.box + ", cls=" + this.cls + ", score=" + this.score + ", maskCoeffs=" + Arrays.toString(this.maskCoeffs) + ")";
    }
}
