// Stands in for Play Core's internal Provider.
package provider;

public interface ValueProvider {
    Object getValue();
}
