// Stands in for CameraX's ImageCapture.OutputFileResults (a saved-file capture result).
package capture;

public class OutputFileResults {}
