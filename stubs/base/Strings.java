// Stands in for the compiler's string-concatenation helper: joins three strings.
package base;

public final class Strings {
    private Strings() {}

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
