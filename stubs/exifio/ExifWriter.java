// Stands in for a CameraX EXIF helper's writer (saves EXIF attributes into a JPEG file).
package exifio;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

public final class ExifWriter {
    private ExifWriter() {}

    public static void write(String path, ExifOptions options) {
        try {
            ExifInterface exif = new ExifInterface(path);
            for (Map.Entry<String, String> entry : options.attributes.entrySet()) {
                exif.setAttribute(entry.getKey(), entry.getValue());
            }
            exif.saveAttributes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
