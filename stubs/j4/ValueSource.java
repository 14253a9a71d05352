// Stands in for kotlin.Lazy (a value built on first use).
package j4;

public interface ValueSource {
    Object getValue();

    boolean isInitialized();
}
