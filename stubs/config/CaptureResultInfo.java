// Stands in for CameraX's CameraCaptureResult (type only).
package config;

public interface CaptureResultInfo {}
