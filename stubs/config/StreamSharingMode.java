// Stands in for CameraX's UseCaseConfigFactory.CaptureType.
package config;

public enum StreamSharingMode {
    STREAM_SHARING
}
