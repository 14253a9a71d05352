/*
 * An immutable record of one oriented-box hit, with its class index, label and confidence, shaped
 * like Category.
 */
package app.detect;

/** One oriented-box detection; obb is in normalized coordinates. */
public final class OBBResult {
    public final OBB obb;
    public final int index;
    public final String name;
    public final float score;

    public OBBResult(OBB obb, int index, String name, float score) {
        this.obb = obb;
        this.index = index;
        this.name = name;
        this.score = score;
    }
}
