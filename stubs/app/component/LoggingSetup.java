// Stands in for ML Kit's one-time logging setup.
package app.component;

public final class LoggingSetup {
    // Nothing in this project reads what the library's setup would prepare, so there is nothing to do.
    public static void ensureInitialized() {
    }
}
