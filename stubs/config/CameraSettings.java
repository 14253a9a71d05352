// Stands in for CameraX's Quirks: the device's list of quirks.
package config;

import java.util.List;

public final class CameraSettings {
    private final List quirks;

    public CameraSettings(List quirks) {
        this.quirks = quirks;
    }

    // The first quirk of that class, or null.
    public Object get(Class quirkClass) {
        for (Object quirk : quirks) {
            if (quirkClass.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}
