// Stands in for the camera device and its CameraX binding (preview/analysis frames, focus, still capture).
package camera;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import app.detect.CaptureConfig;
import capture.ImageCaptureProcessor;
import capture.ProcessingRequest;
import capture.RequestState;
import com.google.common.util.concurrent.ListenableFuture;
import capture.OutputFileResults;
import app.tasks.TaskRunnable;
import capture.OnImageSavedCallback;

public final class CameraStandIn {
    /** The analysis use case's receiver: one sensor frame and its clockwise rotation to upright. */
    public interface Analyzer {
        void analyze(Bitmap frame, int rotationDegrees);
    }

    public final int lensFacing;
    private final Analyzer analyzer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap frame;
    private int rotationDegrees;
    private int nextRequestId;

    public CameraStandIn(int lensFacing, Analyzer analyzer) {
        this.lensFacing = lensFacing;
        this.analyzer = analyzer;
    }

    /** The sensor produced a frame: it is kept for still capture and handed to analysis. */
    public void deliverFrame(Bitmap frame, int rotationDegrees) {
        this.frame = frame;
        this.rotationDegrees = rotationDegrees;
        analyzer.analyze(frame, rotationDegrees);
    }

    /** x and y are fractions of the frame; focus locks only while frames arrive and the point is inside. */
    public ListenableFuture startFocusAndMetering(float x, float y) {
        // The future is complete on return, whereas CameraX's completes only after the focus scan
        // ends or is cancelled.
        Listenable future = new Listenable();
        future.complete(new FocusMeteringResult(frame != null && x >= 0 && x <= 1 && y >= 0 && y <= 1));
        return future;
    }

    /**
     * Takes the latest frame as a JPEG and reports it the way the camera library does, on the main
     * thread: 8 for an in-memory image, 9 once the file is written, 10 for a failure.
     */
    public void takePicture(Executor executor, CaptureConfig inMemory, OnImageSavedCallback toFile) {
        ImageCaptureProcessor processor = new ImageCaptureProcessor();
        processor.executor = executor;
        processor.inMemoryCallback = inMemory;
        processor.fileCallback = toFile;
        RequestState state = new RequestState();
        state.processor = processor;
        // The shutter has fired by the time a result is reported.
        state.captureFuture = CompletableFuture.completedFuture(frame);
        ProcessingRequest request = new ProcessingRequest();
        request.requestId = nextRequestId++;
        request.state = state;
        int kind;
        Object outcome;
        if (frame == null) {
            kind = 10;
            outcome = new ImageConversionException(2, "No frame has been captured yet", null);
        } else if (toFile == null) {
            kind = 8;
            outcome = new JpegImage(jpeg(frame, 0), frame.getWidth(), frame.getHeight(), rotationDegrees);
        } else {
            // A saved file is written upright.
            try (FileOutputStream out = new FileOutputStream((File) toFile.file)) {
                out.write(jpeg(frame, rotationDegrees));
                kind = 9;
                outcome = new OutputFileResults();
            } catch (IOException e) {
                kind = 10;
                outcome = new ImageConversionException(1, "Failed to write the capture to file", e);
            }
        }
        mainHandler.post(new TaskRunnable(kind, request, outcome));
    }

    private static byte[] jpeg(Bitmap bitmap, int rotationDegrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rotated.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static final class Listenable extends CompletableFuture<Object> implements ListenableFuture<Object> {
        @Override
        public void addListener(Runnable listener, Executor executor) {
            whenCompleteAsync((value, error) -> listener.run(), executor);
        }
    }

    /** A captured JPEG in sensor orientation: one plane holding the whole file. */
    private static final class JpegImage implements FrameImage, FrameImage.Plane {
        private final byte[] jpeg;
        private final int width;
        private final int height;
        private final int rotationDegrees;

        JpegImage(byte[] jpeg, int width, int height, int rotationDegrees) {
            this.jpeg = jpeg;
            this.width = width;
            this.height = height;
            this.rotationDegrees = rotationDegrees;
        }

        @Override
        public void close() {
            // The bytes live on the heap; there is no buffer to hand back.
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[]{this};
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public ImageInfo getImageInfo() {
            return () -> rotationDegrees;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(jpeg);
        }

        @Override
        public int getRowStride() {
            return 0;
        }

        @Override
        public int getPixelStride() {
            return 0;
        }
    }
}
