// Stands in for a CameraX EXIF helper's options (tag to value pairs to write).
package exifio;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExifOptions {
    public final Map<String, String> attributes = new LinkedHashMap<>();
}
