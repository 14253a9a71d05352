// Stands in for a view library's scale setting: holds one scale factor.
package scaling;

public class ScaleConfig {
    public float scale;

    public void setScale(float scale) {
        this.scale = scale;
    }
}
