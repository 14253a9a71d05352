// Stands in for CameraX's ImageCaptureException: a capture or conversion failure with its error code.
package camera;

public class ImageConversionException extends Exception {
    public final int error;

    public ImageConversionException(int error, String message, Throwable cause) {
        super(message, cause);
        this.error = error;
    }
}
