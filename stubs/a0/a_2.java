// Stands in for a CameraX use-case config (option values by key; O is the use-case listener option).
package a0;

import I.J0;

import java.util.HashMap;
import java.util.Map;

public class a_2 implements J0 {
    public static final Object O = new Object();
    public final Map<Object, Object> options = new HashMap<>();

    @Override
    public Object g(Object option) {
        return options.get(option);
    }
}
