/*
 * Holds a mutable classification result: the best label, confidence and index, plus the five best
 * of each. It provides value equality over all six fields, a hash combined with factor 31, and a
 * string form.
 */
package app.detect;

import hashing.HashCodes;

import java.util.ArrayList;
import java.util.List;

public final class Probabilities {
    public String top1Label;
    public ArrayList top5Labels;
    public float top1Conf;
    public List top5Confs;
    public int top1Index;
    public ArrayList top5Indices;

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Probabilities) {
                Probabilities probs = (Probabilities) obj;
                // Each field's own equals is called on this object's side, so a null field here
                // throws instead of comparing. The confidence uses Float.compare, so NaN equals
                // NaN.
                if (this.top1Label.equals(probs.top1Label) && this.top5Labels.equals(probs.top5Labels) && Float.compare(this.top1Conf, probs.top1Conf) == 0 && this.top5Confs.equals(probs.top5Confs) && this.top1Index == probs.top1Index && this.top5Indices.equals(probs.top5Indices)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() { return HashCodes.mix(this.top1Index, ((((this.top1Label.hashCode() * 31) + this.top5Labels.hashCode()) * 31 + Float.hashCode(this.top1Conf)) * 31 + this.top5Confs.hashCode()) * 31, 31) + this.top5Indices.hashCode(); }

    public String toString() {
        return "Probs(top1Label=" + this.top1Label + ", top5Labels=" + this.top5Labels + ", top1Conf=" + this.top1Conf + ", top5Confs=" + this.top5Confs + ", top1Index=" + this.top1Index + ", top5Indices=" + this.top5Indices + ")";
    }
}
