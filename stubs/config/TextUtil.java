// Stands in for the Kotlin stdlib string-concatenation helper (renamed).
package config;

public final class TextUtil {
    private TextUtil() {}

    public static String concat(String a, String b) {
        return a + b;
    }
}
