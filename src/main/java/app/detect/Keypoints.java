/*
 * Holds one pose's keypoints as three parallel lists: normalized positions, pixel positions and
 * per-point confidence. The overlay reads xyn and conf by the same index. Equality and hash
 * compare all three lists by content.
 */
package app.detect;

import java.util.ArrayList;

public final class Keypoints {
    public final ArrayList xyn;
    public final ArrayList xy;
    public final ArrayList conf;

    public Keypoints(ArrayList xyn, ArrayList xy, ArrayList conf) {
        super();
        this.xyn = xyn;
        this.xy = xy;
        this.conf = conf;
    }

    @Override
    public final String toString() {
        return "Keypoints(xyn=" + this.xyn + ", xy=" + this.xy + ", conf=" + this.conf + ')';
    }

    @Override
    public final int hashCode() {
        // The hash uses the lists' own hashCode, so list contents must not change while an
        // instance is used as a hash key.
        int result = this.xyn.hashCode();
        result = result * 31 + this.xy.hashCode();
        result = result * 31 + this.conf.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Keypoints) {
                Keypoints that = (Keypoints) other;
                if (this.xyn.equals(that.xyn)
                        && this.xy.equals(that.xy)
                        && this.conf.equals(that.conf)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
