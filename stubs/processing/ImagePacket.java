// Stands in for CameraX's processing Packet: image data (a FrameImage or JPEG bytes) and its metadata.
package processing;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;
import config.CaptureResultInfo;
import imageutil.ExifMetadata;

public final class ImagePacket {
    public final Object data;
    public final ExifMetadata exif;
    public final int format;
    public final Size size;
    public final Rect cropRect;
    public final int rotationDegrees;
    public final Matrix sensorToBufferTransform;
    public final CaptureResultInfo captureResult;

    public ImagePacket(Object data, ExifMetadata exif, int format, Size size, Rect cropRect, int rotationDegrees,
            Matrix sensorToBufferTransform, CaptureResultInfo captureResult) {
        this.data = data;
        this.exif = exif;
        this.format = format;
        this.size = size;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.sensorToBufferTransform = sensorToBufferTransform;
        this.captureResult = captureResult;
    }
}
