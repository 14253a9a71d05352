/*
 * Shows the camera feed and runs the current predictor on each frame. startCamera binds the
 * camera. analyzeFrame turns each frame upright, shows it, runs detect and stores the result for
 * the overlay. setModel loads predictors on a single worker thread, and ModelApplyTask swaps them
 * in. Capture, focus and event calls reuse that worker and the view's lastFrame.
 */
package app.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.google.common.util.concurrent.ListenableFuture;
import camera.CameraStandIn;
import camera.FrameImage;
import capture.OnImageSavedCallback;
import util.functional.UnaryFunction;

/** Camera preview with the detection overlay, a confidence label and a lens flip control. */
public class YoloView extends FrameLayout {
    public static final Integer[] COLORS = SegmentationPalette.PALETTE.toArray(new Integer[0]);
    // Pose colours (RGB) by body part: 0 face, 1 left side, 2 right side, 3 torso.
    public static final float[][] PALETTE = {{255, 165, 0}, {51, 153, 255}, {255, 51, 153}, {0, 230, 118}};
    // COCO keypoints: nose, eyes, ears, then left/right shoulder, elbow, wrist, hip, knee and ankle.
    public static final int[] KEYPOINT_COLOR_INDEX = {0, 0, 0, 0, 0, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2};
    // The 19 COCO person bones as 1-based keypoint pairs: legs, hips and torso, arms, then the face.
    public static final int[][] SKELETON = {{16, 14}, {14, 12}, {17, 15}, {15, 13}, {12, 13}, {6, 12}, {7, 13},
            {6, 7}, {6, 8}, {7, 9}, {8, 10}, {9, 11}, {2, 3}, {1, 2}, {1, 3}, {2, 4}, {3, 5}, {4, 6}, {5, 7}};
    /**
     * There is one entry per SKELETON bone, in the same order, each an index into PALETTE; the
     * first bone, {16,14}, uses 1, the left-side colour.
     */
    public static final int[] LIMB_COLOR_INDEX = {1, 1, 2, 2, 3, 3, 3, 3, 1, 2, 1, 2, 0, 0, 0, 0, 0, 0, 0};

    public TextView confidenceLabel;
    public double confidenceThreshold = 0.25;
    public double iouThreshold = 0.45;
    public int maxDetections = 30;
    public boolean cameraStarted;
    /**
     * analyzeFrame writes this, and ModelApplyTask resets it to empty on a model swap.
     */
    public List detections = Collections.emptyList();
    public DetectionOutput lastResult;
    /**
     * Holds the latest upright frame; captureFrame encodes it, so it is null until the first frame
     * arrives.
     */
    public Bitmap lastFrame;
    public Bitmap lastMask;
    public Bitmap lastOverlay;
    // 0 = front (drawn mirrored), 1 = back.
    public int lensFacing = 1;
    public Predictor predictor;
    public UnaryFunction onErrorCallback;
    public TaskType taskType;
    public boolean letterbox = true;
    public UnaryFunction eventListener;
    public String modelPath;
    public String modelName;
    public CameraStandIn camera;
    public final DetectionOverlayView overlay;
    private final ImageView preview;
    // Model loads and capture callbacks run here, in order; a daemon never keeps the process alive.
    private final Executor worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "YOLOView");
        thread.setDaemon(true);
        return thread;
    });

    public YoloView(Context context) {
        super(context);
        // Centre-crop matches the overlay, which scales the frame to cover the view.
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Children are drawn in the order they are added, so the overlay sits over the preview,
        // and the label and button sit over both.
        overlay = new DetectionOverlayView(this, context);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        confidenceLabel = new TextView(context);
        confidenceLabel.setTextColor(Color.WHITE);
        addView(confidenceLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        Button flip = new Button(context);
        flip.setText("Flip");
        flip.setOnClickListener(new ResetClickListener(this));
        addView(flip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // This runs while predictor is still null, so it only posts the first label text.
        setConfidenceThreshold(confidenceThreshold);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag keeps a detach followed by a reattach from binding the camera a second time.
        if (!cameraStarted) {
            startCamera();
        }
    }

    /** Binds the camera for lensFacing; its frames come to analyzeFrame. */
    public void startCamera() {
        camera = new CameraStandIn(lensFacing, this::analyzeFrame);
        // Clearing the image keeps the previous lens's frame from lingering. The front lens is
        // mirrored only on screen; the frames themselves stay unmirrored.
        preview.setImageDrawable(null);
        preview.setScaleX(lensFacing == 0 ? -1 : 1);
        cameraStarted = true;
    }

    private void analyzeFrame(Bitmap frame, int rotationDegrees) {
        // Frames are made upright once here, so the preview, lastFrame and the predictor all see
        // the same orientation.
        Bitmap upright = transform(frame, rotationDegrees, false);
        lastFrame = upright;
        preview.post(() -> preview.setImageBitmap(upright));
        // The predictor is read once into a local, so a model swap during this frame cannot change
        // it between the null check and detect.
        Predictor predictor = this.predictor;
        if (predictor == null) {
            return;
        }
        // The frame size is the upright bitmap's own, with letterboxing and no mirror, so boxes
        // come back in lastFrame pixels.
        DetectionOutput result = predictor.detect(upright, upright.getWidth(), upright.getHeight(), false, true);
        lastResult = result;
        detections = result.items;
        // postInvalidate, unlike invalidate, may be called from any thread.
        overlay.postInvalidate();
    }

    /** Loads a model in the background; ModelLoadTask swaps it in on the UI thread or reports FALSE. */
    public void setModel(String path, TaskType task, boolean useGpu, String name, UnaryFunction onLoaded) {
        // The worker is single-threaded, so loads run one at a time in call order.
        worker.execute(new ModelLoadTask(this, path, task, useGpu, name, onLoaded));
    }

    public void setConfidenceThreshold(double threshold) {
        // The value is stored even without a predictor, and the label update is posted, so this
        // may be called off the UI thread.
        confidenceThreshold = threshold;
        if (predictor != null) {
            predictor.setConfidenceThreshold(threshold);
        }
        post(new ConfidenceLabelUpdater(this, threshold));
    }

    /** A tap focuses the camera there; a locked focus sends a "focus" event. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            // Coordinates are normalized to the view's size; a tap at (540,960) on a 1080x1920
            // view becomes (0.5,0.5).
            ListenableFuture future = camera.startFocusAndMetering(x / getWidth(), y / getHeight());
            future.addListener(new FocusResultHandler(future, this, x, y), worker);
        }
        // Returning true for every event, ACTION_DOWN included, is what lets the view receive the
        // later ACTION_UP.
        return true;
    }

    /** onJpeg gets the oriented JPEG bytes, or the current frame's when the capture fails. */
    public void capturePhoto(UnaryFunction onJpeg) {
        // Passes a CaptureConfig and no file callback; capturePhotoToFile passes the opposite
        // pair.
        camera.takePicture(worker, new CaptureConfig(onJpeg, this, lensFacing == 0), null);
    }

    public void capturePhotoToFile(OnImageSavedCallback callback) {
        camera.takePicture(worker, null, callback);
    }

    public void sendEvent(Map event) {
        if (eventListener != null) {
            eventListener.invoke(event);
        }
    }

    /** JPEG of the frame on screen, mirrored for the front lens like the preview; null before any frame. */
    public byte[] captureFrame(boolean isFront) {
        Bitmap frame = lastFrame;
        // Rotation is 0 because lastFrame is already upright, so only the mirroring is applied.
        return frame == null ? null : jpeg(transform(frame, 0, isFront));
    }

    public static byte[] toJpegBytes(YoloView view, FrameImage image) {
        if (image.getFormat() != ImageFormat.JPEG) {
            return null;
        }
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // Rewinding ensures the whole JPEG is read even if an earlier read moved the buffer's
        // position.
        buffer.rewind();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        // A non-JPEG frame and an empty buffer both yield null.
        return bytes.length == 0 ? null : bytes;
    }

    public static byte[] orientRearImage(YoloView view, byte[] jpeg, int rotationDegrees, boolean mirror) {
        return orient(jpeg, rotationDegrees, false);
    }

    public static byte[] orientFrontImage(YoloView view, byte[] jpeg, int rotationDegrees, boolean mirror) {
        return orient(jpeg, rotationDegrees, mirror);
    }

    private static byte[] orient(byte[] jpeg, int rotationDegrees, boolean mirror) {
        // A decoding failure yields null rather than an exception.
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        return decoded == null ? null : jpeg(transform(decoded, rotationDegrees, mirror));
    }

    /** Turns clockwise by rotationDegrees, then mirrors left-right if asked. */
    private static Bitmap transform(Bitmap source, int rotationDegrees, boolean mirror) {
        Matrix matrix = new Matrix();
        // Rotation comes before the mirror, so left and right refer to the upright image.
        // createBitmap moves the result to start at (0,0), so 640x480 at 90 degrees becomes
        // 480x640.
        matrix.postRotate(rotationDegrees);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every JPEG here is re-encoded at quality 95, so its bytes differ from the camera's.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
