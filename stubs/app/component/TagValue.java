// Stands in for ML Kit's proto field-number annotation value.
package app.component;

public final class TagValue implements Tag {
    public final int tag;

    public TagValue(int tag) {
        this.tag = tag;
    }

    @Override
    public int tag() {
        return tag;
    }
}
