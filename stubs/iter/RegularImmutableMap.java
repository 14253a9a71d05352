// Stands in for ML Kit's shaded immutable map (built from alternating keys and values).
package iter;

import java.util.HashMap;

public final class RegularImmutableMap extends HashMap<Object, Object> {
    public RegularImmutableMap(int capacity, Object[] alternatingKeysAndValues) {
        super(capacity);
        for (int i = 0; i + 1 < alternatingKeysAndValues.length; i += 2) {
            // Unlike Guava, nulls and duplicate keys pass.
            put(alternatingKeysAndValues[i], alternatingKeysAndValues[i + 1]);
        }
    }
}
