// Stands in for ML Kit's internal null-check helper.
package common;

import java.util.Objects;

public final class Checks {
    public static Object retain(Object value) {
        return Objects.requireNonNull(value);
    }
}
