// Stands in for CameraX's Exif: the EXIF parsed from an image.
package imageutil;

import exifio.ExifStreamReader;

public final class ExifMetadata {
    public final ExifStreamReader reader;

    public ExifMetadata(ExifStreamReader reader) {
        this.reader = reader;
    }
}
