// Stands in for CameraX's ImageCaptureException: 1 = encode failure, 0 = EXIF failure.
package camera;

public class ImageConversionException extends Exception {
    public final int error;

    public ImageConversionException(int error, String message, Throwable cause) {
        super(message, cause);
        this.error = error;
    }
}
