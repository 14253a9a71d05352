/*
 * A mutable holder for a single tag string passed along with a load.
 */
package app.detect;

/** The log tag of the side that asked for a model load. */
public final class ModelInfo {
    public String tag;

    public ModelInfo(String tag) {
        this.tag = tag;
    }
}
