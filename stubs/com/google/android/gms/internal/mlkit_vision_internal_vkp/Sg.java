// Stands in for ML Kit's shaded immutable map (built from alternating keys and values).
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

import java.util.HashMap;

public final class Sg extends HashMap<Object, Object> {
    public Sg(int capacity, Object[] alternatingKeysAndValues) {
        super(capacity);
        for (int i = 0; i + 1 < alternatingKeysAndValues.length; i += 2) {
            put(alternatingKeysAndValues[i], alternatingKeysAndValues[i + 1]);
        }
    }
}
