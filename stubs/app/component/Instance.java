// Stands in for ML Kit's shared labeling-client instance type (never set).
package app.component;

public final class Instance {
}
