// Stands in for CameraX's OptionsBundle.from: a snapshot of a mutable option set.
package config;

public final class CameraUtils {
    private CameraUtils() {}

    public static MutableOptions snapshotOf(MutableOptions options) {
        MutableOptions copy = new MutableOptions();
        copy.map.putAll(options.map);
        return copy;
    }
}
