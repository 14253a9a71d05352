// Stands in for a CameraX use-case config (option values by key; OPTION_USE_CASE_LISTENER is the use-case listener option).
package camera;

import java.util.HashMap;
import java.util.Map;

public class UseCaseOptions implements Config {
    public static final Object OPTION_USE_CASE_LISTENER = new Object();
    public final Map<Object, Object> options = new HashMap<>();

    /**
     * A missing option gives null; CameraX throws IllegalArgumentException.
     */
    @Override
    public Object retrieveOption(Object option) {
        return options.get(option);
    }
}
