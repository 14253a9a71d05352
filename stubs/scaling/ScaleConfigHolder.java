// Stands in for a view library's holder of a scale setting.
package scaling;

public class ScaleConfigHolder {
    public final ScaleConfig config;

    public ScaleConfigHolder(ScaleConfig config) {
        this.config = config;
    }
}
