// Stands in for ML Kit's Dagger module that supplies the context source.
package platform;

public final class PlatformModule {
    public final Object contextSource;

    public PlatformModule(Object contextSource) {
        this.contextSource = contextSource;
    }
}
