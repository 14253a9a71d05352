// Stands in for ML Kit's telemetry event-type key (compared by identity).
package app.component;

public final class Key {
}
