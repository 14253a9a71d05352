// Stands in for CameraX's UseCaseConfig: a built use-case config and its capture-type key.
package config;

public interface CameraOptionsFactory {
    ConfigKey CAPTURE_TYPE = new ConfigKey("useCase.captureType");
}
