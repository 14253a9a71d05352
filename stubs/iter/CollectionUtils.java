// Stands in for Kotlin's collectionSizeOrDefault (renamed): a capacity hint for mapped lists.
package iter;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {}

    public static int collectionSizeOrDefault(Iterable items, int defaultSize) {
        return items instanceof Collection ? ((Collection) items).size() : defaultSize;
    }
}
