/*
 * Drives MultiTypeHandler through its camera-side roles using fake frames. It checks that
 * processImage turns a YUV or JPEG packet into a JPEG packet, that construction fills in the
 * stream-sharing options, and how the future callbacks and the cancel token behave. Every trip
 * through process asserts exactly one close of the fake frame, so each conversion path, including
 * the one that throws, must release its input. Byte-level JPEG checks go through jpeg, which wraps
 * raw bytes in a 4x4 single-plane frame and returns the output bytes, with or without
 * IncorrectJpegMetadataQuirk in the settings.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.graphics.*;
import android.util.Size;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import camera.*;
import capture.ProcessingInput;
import codec.EncodeException;
import completer.ResultCallback;
import config.*;
import exifio.ExifStreamReader;
import imageutil.ExifMetadata;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.*;
import options.CameraDefaults;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import processing.ImagePacket;
import processing.Task;
import sharing.*;
import tasks.*;

@RunWith(RobolectricTestRunner.class)
public class CameraImageTest {
    /**
     * Minimal FrameImage whose format, size and planes are fixed at construction. closes counts
     * close calls so a test can tell whether the handler released the frame, and the image info
     * lambda always returns 0.
     */
    static final class Img implements FrameImage {
        final int format, width, height;
        final Plane[] planes;
        int closes;

        Img(int format, int width, int height, Plane... planes) {
            this.format = format;
            this.width = width;
            this.height = height;
            this.planes = planes;
        }

        public void close() { closes++; }
        public Plane[] getPlanes() { return planes; }
        public int getFormat() { return format; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        public ImageInfo getImageInfo() { return () -> 0; }
    }

    /**
     * Pixel stride is always 1 and the row stride is the caller's. The buffer is handed out as
     * given, so every plane built from the same buffer reads the same bytes.
     */
    private static FrameImage.Plane plane(ByteBuffer buffer, int rowStride) {
        return new FrameImage.Plane() {
            public ByteBuffer getBuffer() { return buffer; }
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return 1; }
        };
    }

    // The camera hands over a packet of img; processImage must close img whatever happens.
    private static ImagePacket process(Img img, Rect crop, Matrix transform, boolean quirk) throws Exception {
        // The quirk flag decides whether the settings carry IncorrectJpegMetadataQuirk, which
        // switches the JPEG path between a plain copy and a trimmed copy.
        CameraSettings settings = new CameraSettings(quirk ? List.of(new IncorrectJpegMetadataQuirk()) : List.of());
        // The metadata is read from an empty byte stream, so the packet starts without tags of its
        // own.
        ExifMetadata exif = new ExifMetadata(new ExifStreamReader(new ByteArrayInputStream(new byte[0])));
        try {
            // The packet always carries rotation 90. The finally block below runs on both return
            // and exception, so a conversion that throws must still have closed the frame.
            return (ImagePacket) new MultiTypeHandler(settings).processImage(new ProcessingInput(
                    new ImagePacket(img, exif, img.format, new Size(img.width, img.height), crop, 90, transform, null), 100));
        } finally {
            // A handler that forgets to close, or closes twice, fails here even when the
            // conversion itself succeeded.
            assertEquals(1, img.closes);
        }
    }

    private static byte[] jpeg(int format, boolean quirk, int... bytes) throws Exception {
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        for (int b : bytes) buffer.put((byte) b);
        // The frame is always 4x4 with row stride 0 whatever the byte count, the crop covers the
        // whole frame and no transform is passed, so only the byte handling is exercised.
        return (byte[]) process(new Img(format, 4, 4, plane(buffer, 0)), new Rect(0, 0, 4, 4), null, quirk).data;
    }

    @Test
    public void yuvCropBecomesJpegPacket() throws Exception {
        // 8x4 grey image: columns 0-3 black, 4-7 white; chroma neutral.
        ByteBuffer y = ByteBuffer.allocate(32);
        // Each 8-byte row holds four 0 bytes and then four 255 bytes, so index i lands in column i
        // % 8. For example, i = 13 is column 5, which is white.
        for (int i = 0; i < 32; i++) y.put(i, (byte) (i % 8 < 4 ? 0 : 255));
        ByteBuffer uv = ByteBuffer.allocate(8);
        // 128 is the neutral chroma value, so the decoded image stays grey. The same buffer backs
        // both chroma planes.
        for (int i = 0; i < 8; i++) uv.put(i, (byte) 128);
        Matrix scale = new Matrix();
        scale.setScale(2, 2);
        // Crop (2,1)-(6,3) is 4 wide and 2 high, so the output is 4x2 and its crop rect is rebased
        // to the origin. Row stride 8 matches the luma width and 4 the chroma width.
        ImagePacket out = process(new Img(35, 8, 4, plane(y, 8), plane(uv, 4), plane(uv, 4)), new Rect(2, 1, 6, 3), scale, false);
        assertEquals(256, out.format);
        assertEquals(new Size(4, 2), out.size);
        assertEquals(new Rect(0, 0, 4, 2), out.cropRect);
        assertEquals(90, out.rotationDegrees);
        // The 90 degree rotation is also written into the EXIF data as Orientation 6, while
        // rotationDegrees stays 90 on the packet.
        assertEquals(6, out.exif.reader.getAttributeInt("Orientation", 0));
        byte[] data = (byte[]) out.data;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(out.size, new Size(bitmap.getWidth(), bitmap.getHeight()));
        // crop x 2,3 are black, x 4,5 white
        assertTrue((bitmap.getPixel(0, 1) & 0xff) < 40);
        assertTrue((bitmap.getPixel(3, 1) & 0xff) > 215);
        // (1,1) scaled to (2,2), shifted by the crop corner (2,1): (0,1)
        float[] point = {1, 1};
        out.sensorToBufferTransform.mapPoints(point);
        assertArrayEquals(new float[] {0, 1}, point, 1e-4f);

        // JPEG holds at most 65500 pixels a side, so a 65501-wide crop fails to encode.
        ByteBuffer wide = ByteBuffer.allocate(65502);
        // One 65502-byte luma row, with chroma planes that reuse the buffer at half the stride,
        // keeps the frame readable, so only the encoder's size limit is hit.
        Img tooWide = new Img(35, 65502, 2, plane(wide, 65502), plane(wide, 32751), plane(wide, 32751));
        ImageConversionException e = assertThrows(ImageConversionException.class,
                () -> process(tooWide, new Rect(0, 0, 65501, 1), scale, false));
        // An encode failure surfaces as error code 1, with the EncodeException kept as the cause.
        assertEquals(1, e.error);
        assertTrue(e.getCause() instanceof EncodeException);
    }

    @Test
    public void jpegBytesCopiedOrTrimmedByQuirk() throws Exception {
        // Start markers sit at offsets 0 and 4.
        int[] laterSoi = {0xFF, 0xD8, 0, 0, 0xFF, 0xD8, 0xAA, 0xBB};
        // Without the quirk the bytes come back unchanged, even though a second start marker is
        // inside them.
        assertArrayEquals(new byte[] {-1, -40, 0, 0, -1, -40, -86, -69}, jpeg(256, false, laterSoi));
        // With the quirk the output begins at the later start marker, so the four leading bytes
        // are dropped.
        assertArrayEquals(new byte[] {-1, -40, -86, -69}, jpeg(4101, true, laterSoi));
        // segment walk: FF E0 of length 4 at 2 leads to FF DA at 2+4+2 = 8, so nothing is cut
        int[] scan = {0xFF, 0xD8, 0xFF, 0xE0, 0, 4, 0xFF, 0xD8, 0xFF, 0xDA, 0x11, 0x22};
        assertEquals(12, jpeg(256, true, scan).length);
        // no later start marker, last byte 0xFF: the whole copy stays
        assertArrayEquals(new byte[] {-1, -40, 0, -1}, jpeg(256, true, 0xFF, 0xD8, 0, 0xFF));
        // Format 1 is rejected with IllegalArgumentException, and process still checks that the
        // frame was closed once.
        assertThrows(IllegalArgumentException.class, () -> jpeg(1, false, 0));
    }

    @Test
    public void streamSharingConfig() {
        MutableOptions options = new MutableOptions();
        // Building the handler on empty options fills them in place with capture type
        // STREAM_SHARING, target class CaptureRequestFactory and a generated target name.
        MultiTypeHandler builder = new MultiTypeHandler(options);
        assertEquals(StreamSharingMode.STREAM_SHARING, options.getOption(CameraOptionsFactory.CAPTURE_TYPE, null));
        assertEquals(CaptureRequestFactory.class, options.getOption(CameraDefaults.TARGET_CLASS, null));
        String name = (String) options.getOption(CameraDefaults.TARGET_NAME, null);
        // The generated name is the class name, a dash and a 36-character UUID string.
        assertTrue(name, name.matches("sharing\\.CaptureRequestFactory-[-0-9a-f]{36}"));
        SharedStreamConfig config = (SharedStreamConfig) builder.getUseCaseConfig();
        // Changing the builder's mutable config after getUseCaseConfig leaves the earlier config's
        // name unchanged.
        builder.getMutableConfig().putOption(CameraDefaults.TARGET_NAME, "later");
        assertEquals(name, config.options.getOption(CameraDefaults.TARGET_NAME, null));

        MutableOptions named = new MutableOptions();
        named.putOption(CameraDefaults.TARGET_CLASS, CaptureRequestFactory.class);
        named.putOption(CameraDefaults.TARGET_NAME, "mine");
        // A target name supplied by the caller survives construction; no generated name replaces
        // it.
        new MultiTypeHandler(named);
        assertEquals("mine", named.getOption(CameraDefaults.TARGET_NAME, null));

        MutableOptions other = new MutableOptions();
        other.putOption(CameraDefaults.TARGET_CLASS, String.class);
        // Any other target class is rejected before the capture type is written, so the options
        // stay without it.
        assertThrows(IllegalArgumentException.class, () -> new MultiTypeHandler(other));
        assertNull(other.getOption(CameraOptionsFactory.CAPTURE_TYPE, null));
    }

    @Test
    public void futureCallbacksAndCancelToken() {
        Img img = new Img(256, 1, 1);
        MultiTypeHandler closer = new MultiTypeHandler(img, 1);
        // In image mode, success leaves the frame open and only failure closes it.
        closer.onSuccess("x");
        assertEquals(0, img.closes);
        closer.onFailure(new Exception());
        assertEquals(1, img.closes);

        int[] runs = {0};
        // In task mode the task runs on failure, and the later success does not run it again.
        MultiTypeHandler runner = new MultiTypeHandler((Task) () -> runs[0]++, 2);
        runner.onFailure(new Exception());
        runner.onSuccess("x");
        assertEquals(1, runs[0]);

        List<Object> got = new ArrayList<>();
        MultiTypeHandler forwarder = new MultiTypeHandler(new ResultCallback() {
            // set records the value and then throws. The handler routes that exception to
            // setException, which is why got ends up with three entries after two calls.
            public boolean set(Object value) { got.add(value); throw new IllegalStateException(); }
            public boolean setException(Throwable error) { return got.add(error); }
        }, 0);
        forwarder.onSuccess("v");
        Exception boom = new Exception();
        forwarder.onFailure(boom);
        assertEquals("v", got.get(0));
        assertTrue(got.get(1) instanceof IllegalStateException);
        assertSame(boom, got.get(2));

        MultiTypeHandler token = new MultiTypeHandler(3);
        // The token's task sits two delegates deep, inside a TaskSource.
        CallbackHolder task = ((TaskSource) ((MultiTypeHandler) token.delegate).delegate).task;
        assertFalse(task.isDone());
        token.notifyReady();
        // A second notifyReady does not throw; the task is done with a null result.
        token.notifyReady();
        assertTrue(task.isDone());
        assertNull(task.getResult());
    }
}
