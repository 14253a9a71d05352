// Stands in for CameraX's ImageUtil.yuvImageToJpegByteArray: a YUV_420_888 crop to JPEG bytes.
package imageutil;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import camera.FrameImage;
import codec.EncodeException;
import java.io.ByteArrayOutputStream;

public final class ImageUtil {
    // EXIF orientation values for 0, 90, 180 and 270 degrees.
    private static final byte[] ORIENTATIONS = {1, 6, 3, 8};

    private ImageUtil() {}

    /**
     * Builds the JPEG by converting each pixel into an ARGB Bitmap and adds only an orientation
     * EXIF entry, whereas CameraX converts the image to NV21 and compresses it as a YuvImage
     * through an EXIF-writing stream.
     */
    public static byte[] yuvImageToJpegByteArray(FrameImage image, Rect crop, int quality, int rotation) throws EncodeException {
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Incorrect image format of the input image: " + image.getFormat());
        }
        FrameImage.Plane[] planes = image.getPlanes();
        int width = crop.width();
        int height = crop.height();
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int px = crop.left + x;
                int py = crop.top + y;
                int lum = sample(planes[0], px, py);
                int u = sample(planes[1], px / 2, py / 2) - 128;
                int v = sample(planes[2], px / 2, py / 2) - 128;
                argb[y * width + x] = 0xff000000 | clamp(lum + 1.402f * v) << 16
                        | clamp(lum - 0.344136f * u - 0.714136f * v) << 8 | clamp(lum + 1.772f * u);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out)) {
            throw new EncodeException("Encode bitmap failed.");
        }
        byte[] jpeg = out.toByteArray();
        // An APP1 segment holding one EXIF entry, the orientation (tag 0x0112, SHORT), goes right after the start marker.
        byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, ORIENTATIONS[(rotation / 90) & 3], 0, 0, 0, 0, 0, 0};
        byte[] result = new byte[jpeg.length + app1.length];
        System.arraycopy(jpeg, 0, result, 0, 2);
        System.arraycopy(app1, 0, result, 2, app1.length);
        System.arraycopy(jpeg, 2, result, 2 + app1.length, jpeg.length - 2);
        return result;
    }

    private static int sample(FrameImage.Plane plane, int x, int y) {
        return plane.getBuffer().get(y * plane.getRowStride() + x * plane.getPixelStride()) & 0xff;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
