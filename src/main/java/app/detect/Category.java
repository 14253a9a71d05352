/*
 * Carries one detection's class index, label, confidence and box, keeping both the pixel box and
 * its size-independent copy so callers need not redo the division.
 */
package app.detect;

import android.graphics.RectF;

/** One detected object: box in original-image pixels, relativeBox divided by the image size. */
public final class Category {
    public final int index;
    public final String name;
    public final float score;
    public final RectF box;
    public final RectF relativeBox;

    /**
     * relativeBox is passed in, not computed here; DetectorBase.toRelativeRect builds one by
     * dividing by width and height, so left 320 in a 1280-wide frame becomes 0.25.
     */
    public Category(int index, String name, float score, RectF box, RectF relativeBox) {
        this.index = index;
        this.name = name;
        this.score = score;
        this.box = box;
        this.relativeBox = relativeBox;
    }
}
