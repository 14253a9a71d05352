// Stands in for the kotlin.Function marker interface.
package function;

public interface FunctionMarker {}
