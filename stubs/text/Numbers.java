// Stands in for Kotlin's String.toIntOrNull: base-10 parsing that gives null instead of throwing.
package text;

public final class Numbers {
    private Numbers() {}

    public static Integer toIntOrNull(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
