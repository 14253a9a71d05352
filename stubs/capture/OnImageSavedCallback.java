// Stands in for a CameraX save-to-file capture callback (the saved file, its EXIF and the failure report).
package capture;

import camera.ImageConversionException;

public abstract class OnImageSavedCallback {
    public Object file;
    public Object exif;

    public abstract void onError(ImageConversionException error);
}
