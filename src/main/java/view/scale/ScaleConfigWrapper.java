/*
 * Passes a ScaleConfig to ScaleConfigHolder; first class load also constructs one HalfScaleConfig.
 */
package view.scale;

import scaling.ScaleConfig;
import scaling.ScaleConfigHolder;

public final class ScaleConfigWrapper extends ScaleConfigHolder {
    static {
        new HalfScaleConfig();
    }

    public ScaleConfigWrapper(ScaleConfig scaleConfig) {
        super(scaleConfig);
    }
}
