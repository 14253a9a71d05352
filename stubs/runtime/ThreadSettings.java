// Stands in for ML Kit's thread-settings source.
package runtime;

public final class ThreadSettings {
}
