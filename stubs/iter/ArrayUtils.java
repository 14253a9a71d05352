// Stands in for Kotlin's ArraysKt helpers (renamed): an array as an Iterable, and a bounds-safe get.
package iter;

import java.util.Arrays;

public final class ArrayUtils {
    private ArrayUtils() {}

    public static Iterable asIterable(Object[] array) {
        return Arrays.asList(array);
    }

    public static Object getOrNull(int index, Object[] array) {
        return index >= 0 && index < array.length ? array[index] : null;
    }
}
