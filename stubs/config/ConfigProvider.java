// Stands in for CameraX's UseCaseConfig.Builder.
package config;

public interface ConfigProvider {
    MutableOptions getMutableConfig();

    CameraOptionsFactory getUseCaseConfig();
}
