/*
 * The immutable result of semantic segmentation: a class index per pixel, the mask's size, and the
 * coloured bitmap made from those indices.
 */
package app.detect;

import android.graphics.Bitmap;

/** Per-pixel class indices and their coloured bitmap. */
public final class SegmentationMask {
    public final int[] classIndices;
    public final int width;
    public final int height;
    public final Bitmap bitmap;

    public SegmentationMask(int[] classIndices, int width, int height, Bitmap bitmap) {
        this.classIndices = classIndices;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }
}
