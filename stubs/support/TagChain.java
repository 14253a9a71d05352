// Stands in for ML Kit's encoder field descriptors (each link is one proto field with its tag).
package support;

import tuples.ValuePair;

public final class TagChain {
    public static Object link(Class key, Object value) {
        return new ValuePair(key, value);
    }

    public static Object tag(Object node, int tag) {
        return new ValuePair(node, tag);
    }
}
