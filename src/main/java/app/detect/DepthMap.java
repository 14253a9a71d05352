/*
 * Holds a depth map as a flat float array with its width and height, the minimum and maximum
 * depth, and a Bitmap image. It has field-by-field equality, a combined hash and a string form
 * that lists every field.
 */
package app.detect;

import android.graphics.Bitmap;

import java.util.Arrays;

import hashing.HashCodes;

public final class DepthMap {

    /**
     * getValues returns this same array reference, so writes made through it change this object
     * and its hash.
     */
    public final float[] values;

    public final int width;

    public final int height;

    public final float minDepth;

    public final float maxDepth;

    public final Bitmap image;

    public DepthMap(float[] values, int width, int height, float minDepth, float maxDepth, Bitmap image) {
        this.values = values;
        this.width = width;
        this.height = height;
        this.minDepth = minDepth;
        this.maxDepth = maxDepth;
        this.image = image;
    }

    public final int getHeight() {
        return this.height;
    }

    public final float getMaxDepth() {
        return this.maxDepth;
    }

    public final float getMinDepth() {
        return this.minDepth;
    }

    public final float[] getValues() {
        return this.values;
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DepthMap)) {
            return false;
        }
        DepthMap depthMap = (DepthMap) other;
        // Depth bounds use Float.compare, so a NaN equals a NaN, while 0.0f and -0.0f differ,
        // matching the Float.hashCode used in hashCode.
        return checks.Preconditions.areEqual(this.values, depthMap.values) && this.width == depthMap.width && this.height == depthMap.height && Float.compare(this.minDepth, depthMap.minDepth) == 0 && Float.compare(this.maxDepth, depthMap.maxDepth) == 0 && checks.Preconditions.areEqual(this.image, depthMap.image);
    }

    public final int hashCode() {
        float[] values = this.values;
        // Folds the values hash, then width, then height through HashCodes.mix with factor 31. The
        // two depth hashes and the image hash are then added, each after a multiply by 31, and a
        // null array or image contributes 0.
        int hash = HashCodes.mix(this.height, HashCodes.mix(this.width, (values == null ? 0 : Arrays.hashCode(values)) * 31, 31), 31);
        int minDepthHash = Float.hashCode(this.minDepth);
        int maxDepthHash = Float.hashCode(this.maxDepth);
        Bitmap bitmap = this.image;
        return ((maxDepthHash + ((minDepthHash + hash) * 31)) * 31) + (bitmap != null ? bitmap.hashCode() : 0);
    }

    /**
     * Prints every array element, so the string grows with the array length.
     */
    public final String toString() {
        return "DepthMap(values=" + Arrays.toString(this.values) + ", width=" + this.width + ", height=" + this.height + ", minDepth=" + this.minDepth + ", maxDepth=" + this.maxDepth + ", image=" + this.image + ")";
    }
}
