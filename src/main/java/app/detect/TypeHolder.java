package app.detect;

/** One oriented-box detection; obb is in normalized coordinates. */
public final class TypeHolder {
    public final OBB obb;
    public final int index;
    public final String name;
    public final float score;

    public TypeHolder(OBB obb, int index, String name, float score) {
        this.obb = obb;
        this.index = index;
        this.name = name;
        this.score = score;
    }
}
