// Stands in for Kotlin's CollectionsKt helpers (renamed): drop, min/max, sortedWith and take.
package iter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ListUtils {
    private ListUtils() {}

    public static List dropFirst(List list) {
        return new ArrayList(list.subList(Math.min(1, list.size()), list.size()));
    }

    public static Float minOrNull(Iterable<Float> values) {
        Float min = null;
        for (Float v : values) {
            min = min == null ? v : Math.min(min, v);
        }
        return min;
    }

    public static Float maxOrNull(Iterable<Float> values) {
        Float max = null;
        for (Float v : values) {
            max = max == null ? v : Math.max(max, v);
        }
        return max;
    }

    /** A sorted copy; the sort is stable. */
    public static List sortedWith(Iterable items, Comparator comparator) {
        ArrayList copy = new ArrayList();
        for (Object item : items) {
            copy.add(item);
        }
        copy.sort(comparator);
        return copy;
    }

    public static List take(int n, Iterable items) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        }
        ArrayList taken = new ArrayList();
        for (Object item : items) {
            if (taken.size() == n) {
                break;
            }
            taken.add(item);
        }
        return taken;
    }
}
