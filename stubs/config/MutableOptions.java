// Stands in for CameraX's MutableOptionsBundle: a map of options.
package config;

import java.util.HashMap;

public final class MutableOptions {
    final HashMap map = new HashMap();

    public Object getOption(ConfigKey key, Object defaultValue) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    public void putOption(ConfigKey key, Object value) {
        map.put(key, value);
    }
}
