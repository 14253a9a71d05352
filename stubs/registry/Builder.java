// Stands in for ML Kit's encoder-config builder.
package registry;

public interface Builder {
    Builder register(Class cls, handlers.Handler2 handler);
}
