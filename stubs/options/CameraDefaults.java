// Stands in for CameraX's TargetConfig: the target class and name option keys.
package options;

import config.ConfigKey;

public final class CameraDefaults {
    public static final ConfigKey TARGET_CLASS = new ConfigKey("target.class");
    public static final ConfigKey TARGET_NAME = new ConfigKey("target.name");

    private CameraDefaults() {}
}
