// Stands in for CameraX's ImageCapture.OutputFileResults (a saved-file capture result).
package a2;

public class OutputFileResults {}
