/*
 * Segmentation output holding a list of per-instance masks and a combined bitmap that may be null.
 * The overlay draws only combinedMask, stretched over the image rectangle.
 */
package app.detect;

import android.graphics.Bitmap;
import checks.Preconditions;

import java.util.List;

public final class Masks {
    /**
     * Stored as passed, without a copy.
     */
    public final List masks;
    public final Bitmap combinedMask;

    public Masks(List masks, Bitmap combinedMask) {
        super();
        this.masks = masks;
        this.combinedMask = combinedMask;
    }

    public final List getMasks() {
        return this.masks;
    }

    @Override
    public final String toString() {
        return "Masks(masks=" + this.masks + ", combinedMask=" + this.combinedMask + ')';
    }

    @Override
    public final int hashCode() {
        int result = this.masks.hashCode();
        // A null combinedMask hashes to 0, so results without a combined bitmap can still be
        // hashed.
        result = result * 31 + (this.combinedMask == null ? 0 : this.combinedMask.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Masks) {
                Masks that = (Masks) other;
                // Both fields are compared through Preconditions.areEqual, which also serves the
                // nullable bitmap.
                if (Preconditions.areEqual(this.masks, that.masks)
                        && Preconditions.areEqual(this.combinedMask, that.combinedMask)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
