// Stands in for ML Kit's Dagger subcomponent module.
package graph;

public final class GraphScope {
}
