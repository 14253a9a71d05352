/*
 * Maps LiteRT tensor element types, by ordinal, to small case numbers (INT 1, INT8 2, INT64 3,
 * every other type 0) so a switch can branch on the element type.
 */
package app.detect;

import com.google.ai.edge.litert.TensorType;

/** Switch lookup table from tensor element types to case numbers. */
public abstract class ElementTypeMap {
    public static final int[] $SwitchMap$com$google$ai$edge$litert$TensorType$ElementType;

    static {
        int[] table = new int[TensorType.ElementType.values().length];
        // Each entry is guarded, so a library lacking one of these constants leaves that slot at 0
        // instead of failing class initialization.
        try {
            table[TensorType.ElementType.INT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[TensorType.ElementType.INT8.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[TensorType.ElementType.INT64.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$ai$edge$litert$TensorType$ElementType = table;
    }
}
