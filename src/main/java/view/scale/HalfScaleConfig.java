/*
 * ScaleConfig whose constructor sets its scale to 0.5 via setScale.
 */
package view.scale;

import scaling.ScaleConfig;

public final class HalfScaleConfig extends ScaleConfig {
    public HalfScaleConfig() {
        this.setScale(0.5F);
    }
}
