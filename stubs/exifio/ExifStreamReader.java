// Stands in for androidx's ExifInterface (renamed): reads EXIF from a stream.
package exifio;

import android.media.ExifInterface;
import java.io.IOException;
import java.io.InputStream;

public final class ExifStreamReader extends ExifInterface {
    public ExifStreamReader(InputStream in) throws IOException {
        super(in);
    }
}
