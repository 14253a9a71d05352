// Stands in for CameraX's Config.Option: an option key (singleton constants, identity equality).
package config;

/**
 * Equal only to itself here, unlike CameraX's Option, which compares its fields.
 */
public final class ConfigKey {
    public final String id;

    public ConfigKey(String id) {
        this.id = id;
    }
}
