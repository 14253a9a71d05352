/*
 * Runs a YoloView inside a Robolectric activity, reached through PlatformViewResult. It checks
 * model swaps, the path of a camera frame through the predictor into the overlay, overlay drawing
 * for each task type, lens switching, tap-to-focus events, the confidence label, and photo capture
 * with its fallbacks. Callback results collect in the shared got list, and await pumps the main
 * looper while polling because some callbacks run on the view's worker thread. Drawing tests write
 * taskType, lensFacing and lastResult straight into the view, render the overlay into a 200x200
 * bitmap and check which pixels are painted. Capture tests decode the delivered JPEGs and look for
 * red to find orientation and mirroring.
 */
package app.detect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import capture.ImageCaptureProcessor;
import capture.ProcessingRequest;
import capture.ProcessingTask;
import capture.RequestState;
import com.google.common.util.concurrent.ListenableFuture;
import app.tasks.TaskRunnable;
import camera.CameraStandIn;
import camera.FrameImage;
import camera.ImageConversionException;
import capture.OnImageSavedCallback;
import exifio.ExifOptions;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import tuples.ValuePair;

@RunWith(RobolectricTestRunner.class)
public class YoloViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Callbacks add to this list from the view's worker or the main thread while the test reads
     * it, so it must tolerate concurrent access.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();
    private PlatformViewResult platform;
    private YoloView view;
    private String poseModel;

    @Before
    public void attach() throws Exception {
        poseModel = new File(getClass().getResource("/pose-model.txt").toURI()).getPath();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = new PlatformViewResult(activity);
        view = (YoloView) platform.view;
        activity.setContentView(view);
        // Runs the work posted during attachment before any test touches the view.
        idle();
    }

    private static void idle() {
        // Robolectric's main looper holds posted work until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits until the callbacks, run on the view's worker or the main thread, have delivered n values.
    private void await(int n) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, and then demands exactly n values,
        // so an extra callback fails as surely as a missing one.
        for (int i = 0; i < 1000 && got.size() < n; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(n, got.size());
    }

    private File file(String text) throws Exception {
        File f = tmp.newFile();
        Files.writeString(f.toPath(), text);
        return f;
    }

    // 40x20: red left half, blue right half.
    private static Bitmap frame() {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Canvas c = new Canvas(b);
        // The clip limits drawColor to the right half.
        c.clipRect(20, 0, 40, 20);
        c.drawColor(Color.BLUE);
        return b;
    }

    private static boolean redAt(byte[] jpeg, int x, int y) {
        int p = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(x, y);
        // JPEG is lossy, so red is judged by thresholds rather than an exact colour.
        return Color.red(p) > 200 && Color.blue(p) < 60;
    }

    private static DetectionOutput out(List items, Masks masks, SegmentationMask seg, Probabilities probs,
            DepthMap depth, List keypoints, List obbs) {
        // Only the 100x100 image size and the given fields are set; the rest stay zero or null.
        return new DetectionOutput(new ImageSize(100, 100), items, masks, seg, probs, depth, keypoints, obbs,
                null, 0, 0.0, 0, 0, 0, null, null, 0);
    }

    // The overlay is 200x200 over a 100x100 result: scale 2, no offset.
    private Bitmap draw(TaskType task, int lens, DetectionOutput output) {
        view.taskType = task;
        view.lensFacing = lens;
        view.lastResult = output;
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Layout gives the overlay its 200x200 size, which the drawing scales to.
        view.overlay.layout(0, 0, 200, 200);
        view.overlay.draw(new Canvas(b));
        return b;
    }

    // Triples: x, y, then 1 where something must be drawn or 0 where nothing may be.
    private static void drawn(Bitmap b, int... xys) {
        for (int i = 0; i < xys.length; i += 3) {
            // The bitmap starts transparent, so any alpha above zero means something was painted
            // there.
            assertEquals("pixel " + xys[i] + "," + xys[i + 1], xys[i + 2] == 1, Color.alpha(b.getPixel(xys[i], xys[i + 1])) > 0);
        }
    }

    private OnImageSavedCallback saved() {
        return new OnImageSavedCallback() {
            @Override
            public void onError(ImageConversionException error) {
                got.add(error);
            }
        };
    }

    private FrameImage image(int format, boolean failing, int[] closed) {
        // A proxy FrameImage: close counts into closed[0] and getFormat returns the given format.
        // Every other method throws when failing is set, and otherwise returns an ImageInfo whose
        // only method gives 0.
        return (FrameImage) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{FrameImage.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "close":
                    closed[0]++;
                    return null;
                case "getFormat":
                    return format;
                default:
                    if (failing) {
                        throw new IllegalStateException("conversion failed");
                    }
                    return (FrameImage.ImageInfo) () -> 0;
            }
        });
    }

    @Test
    public void setModelSwapsPredictorOrKeepsItOnFailure() throws Exception {
        view.onErrorCallback = got::add;
        view.iouThreshold = 0.6;
        view.maxDetections = 5;
        // These are set before the load, so the new predictor must take them up.
        view.setConfidenceThreshold(0.4);
        view.setModel(poseModel, TaskType.POSE, false, "pose", got::add);
        // Each load reports two values to got. The final list shows true, true for each success
        // and false, false for each failure.
        await(2);
        YoloDetector pose = (YoloDetector) view.predictor;
        assertEquals(0.4f, pose.confidenceThreshold, 0);
        assertEquals(0.6f, pose.iouThreshold, 0);
        assertEquals(5, pose.maxResults);
        // An 8x8 input and a 1x2x2x2 output of zeros make a loadable semantic model.
        String seg = file("litert-text\ninput 1 8 8 3\noutput FLOAT 1 2 2 2\n0 0 0 0 0 0 0 0\n").getPath();
        view.setModel(seg, TaskType.SEMANTIC, false, "seg", got::add);
        await(4);
        Predictor semantic = view.predictor;
        assertTrue(semantic instanceof SegmentationRunner);
        // The IoU threshold carries over to the replacing predictor as well.
        assertEquals(0.6, semantic.getIouThreshold(), 1e-6);
        view.setModel(tmp.getRoot() + "/missing", TaskType.SEMANTIC, false, "m", got::add);
        view.setModel(file("not a model").getPath(), TaskType.SEMANTIC, false, "m", got::add);
        // A missing path, a file that is not a model, and the pose model loaded under DETECT all
        // fail here.
        view.setModel(poseModel, TaskType.DETECT, false, "m", got::add);
        await(10);
        assertEquals(Arrays.asList(true, true, true, true, false, false, false, false, false, false), got);
        // Failed loads leave the last good predictor and task type in place.
        assertSame(semantic, view.predictor);
        assertEquals(TaskType.SEMANTIC, view.taskType);
    }

    @Test
    public void frameReachesPredictorAndOverlay() throws Exception {
        view.setModel(poseModel, TaskType.POSE, false, "pose", got::add);
        await(1);
        // Cleared so that the final check sees only the redraw caused by this frame.
        shadowOf(view.overlay).clearWasInvalidated();
        Bitmap frame = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);
        view.camera.deliverFrame(frame, 0);
        idle();
        // lastFrame keeps the delivered frame's size.
        assertEquals(128, view.lastFrame.getWidth());
        // detections is the same list object as the result's items, not a copy.
        assertSame(view.lastResult.items, view.detections);
        // Letterboxed into 64x64 at scale 0.5, 16 px down: box (16,6)-(48,60) -> (32,-20)-(96,88), clamped.
        assertEquals(new RectF(32, 0, 96, 64), ((Category) view.detections.get(0)).box);
        // Left shoulder (40,20) -> (80,8).
        assertEquals(new ValuePair(80f, 8f), ((Keypoints) view.lastResult.keypoints.get(0)).xy.get(5));
        assertTrue(shadowOf(view.overlay).wasInvalidated());
    }

    @Test
    public void overlayDrawsBoxesKeypointsAndOutlines() {
        // Box (20,60)-(60,90) -> (40,120)-(120,180); its "0 90.0" tag sits just above it.
        List box = Collections.singletonList(new Category(0, "0", 0.9f, new RectF(20, 60, 60, 90), null));
        // The box is stroked, not filled: its left edge at x 40 is painted and its inside at x 80
        // is not. The tag covers (60,110), and x 160 lies outside the box.
        drawn(draw(TaskType.DETECT, 1, out(box, null, null, null, null, null, null)), 40, 150, 1, 80, 150, 0, 60, 110, 1, 160, 150, 0);
        // Mirrored for the front lens: x -> 200 - x.
        drawn(draw(TaskType.DETECT, 0, out(box, null, null, null, null, null, null)), 160, 150, 1, 40, 150, 0);
        // Shoulders 5, 6 and left hip 11 kept, nose (0.5,0.9) at 0.2 dropped: bones 5-6 and 5-11 only.
        ArrayList xyn = new ArrayList();
        ArrayList conf = new ArrayList();
        for (int i = 0; i < 17; i++) {
            xyn.add(new ValuePair(i == 6 ? 0.7f : 0.3f, i == 11 ? 0.6f : 0.2f));
            conf.add(i == 5 || i == 6 || i == 11 ? 0.9f : 0.2f);
        }
        xyn.set(0, new ValuePair(0.5f, 0.9f));
        List kps = Collections.singletonList(new Keypoints(xyn, xyn, conf));
        // Keypoints 5, 6 and 11 land at (60,40), (140,40) and (60,120), which is 200 times their
        // normalized values. The bone midpoints (100,40) and (60,80) are painted. The point
        // (140,80), where no kept pair joins, and the dropped nose at (100,180) stay empty.
        drawn(draw(TaskType.POSE, 1, out(Collections.emptyList(), null, null, null, null, kps, null)),
                60, 40, 1, 140, 40, 1, 60, 120, 1, 100, 40, 1, 60, 80, 1, 140, 80, 0, 100, 180, 0);
        // Centre (0.5,0.5), 0.4 x 0.2 -> outline (60,80)-(140,120), tag above it.
        List obb = Collections.singletonList(new OBBResult(new OBB(0.5f, 0.5f, 0.4f, 0.2f, 0f), 0, "0", 0.9f));
        // The edge midpoints (60,100), (140,100) and (100,120) are painted; the centre and a far
        // corner are not.
        drawn(draw(TaskType.OBB, 1, out(Collections.emptyList(), null, null, null, null, null, obb)),
                60, 100, 1, 140, 100, 1, 100, 120, 1, 100, 100, 0, 180, 180, 0);
    }

    @Test
    public void overlayDrawsMasksMapsAndTopTag() {
        Bitmap topLeft = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Only the top-left pixel is opaque, so a stretched map paints just one quarter of the
        // overlay.
        topLeft.setPixel(0, 0, Color.RED);
        List box = Collections.singletonList(new Category(0, "0", 0.9f, new RectF(20, 60, 60, 90), null));
        // The 2x2 mask stretches over the 200x200 overlay: (20,20) lies in its red quarter and
        // (150,30) in a clear one. The box edge at x 40 is still drawn, while the box interior at
        // (80,150) stays clear.
        drawn(draw(TaskType.SEGMENT, 1, out(box, new Masks(null, topLeft), null, null, null, null, null)),
                20, 20, 1, 40, 150, 1, 150, 30, 0, 80, 150, 0);
        // On the front lens the mask is mirrored, so the red quarter moves to the top right.
        drawn(draw(TaskType.SEGMENT, 0, out(box, new Masks(null, topLeft), null, null, null, null, null)), 180, 20, 1, 20, 20, 0);
        // Semantic and depth maps stretch the same way over the whole overlay, painting only the
        // top-left quarter.
        drawn(draw(TaskType.SEMANTIC, 1, out(box, null, new SegmentationMask(null, 2, 2, topLeft), null, null, null, null)),
                50, 50, 1, 150, 150, 0);
        drawn(draw(TaskType.DEPTH, 1, out(box, null, null, null, new DepthMap(null, 2, 2, 0, 1, topLeft), null, null)),
                10, 10, 1, 190, 190, 0);
        Probabilities probs = new Probabilities();
        probs.top1Label = "cat";
        probs.top1Conf = 0.8f;
        // For CLASSIFY only a top-1 tag is drawn, painting near the centre; the detection box at x
        // 40 is not drawn.
        drawn(draw(TaskType.CLASSIFY, 1, out(box, null, null, probs, null, null, null)), 100, 100, 1, 5, 5, 0, 40, 150, 0);
    }

    @Test
    public void flipClearsCacheAndRebindsOtherLens() {
        CameraStandIn rear = view.camera;
        view.lastResult = out(Collections.emptyList(), null, null, null, null, null, null);
        // One bitmap fills all three cached images.
        view.lastFrame = view.lastMask = view.lastOverlay = frame();
        view.detections = Collections.singletonList(1);
        // Child 3 is the lens switch. One click clears every cached frame, mask, overlay and
        // result, and binds a new camera for the front lens.
        view.getChildAt(3).performClick();
        assertTrue(view.lastResult == null && view.lastFrame == null && view.lastMask == null && view.lastOverlay == null);
        assertTrue(view.detections.isEmpty());
        assertEquals(0, view.lensFacing);
        assertNotSame(rear, view.camera);
        assertEquals(0, view.camera.lensFacing);
        // A second click goes back to the rear lens.
        view.getChildAt(3).performClick();
        assertEquals(1, view.camera.lensFacing);
    }

    @Test
    public void tapSendsFocusEvent() throws Exception {
        platform.eventHandler.sink = got::add;
        view.camera.deliverFrame(frame(), 0);
        // A tap ends on ACTION_UP, and its coordinates reach the sink as doubles in a focus event.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
        await(1);
        assertEquals(Map.of("type", "focus", "x", 30.0, "y", 40.0), got.get(0));
        // With no sink, sending an event must be skipped without logging an error.
        platform.eventHandler.sink = null;
        view.sendEvent(Map.of("type", "focus"));
        idle();
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> "Error sending typed event".equals(log.msg)));
        platform.eventHandler.sink = got::add;
        CompletableFuture<Object> failed = new Failed();
        failed.completeExceptionally(new IllegalStateException("no focus"));
        // A failed focus future sends nothing more, so got still holds only the tap's event.
        new FocusResultHandler((ListenableFuture) failed, view, 1, 2).run();
        idle();
        assertEquals(1, got.size());
    }

    private static final class Failed extends CompletableFuture<Object> implements ListenableFuture<Object> {
        @Override
        public void addListener(Runnable listener, Executor executor) {
            // Runs the listener at once on the given executor; the future is already complete by
            // then.
            executor.execute(listener);
        }
    }

    @Test
    public void confidenceLabelShowsTwoDecimals() {
        view.setConfidenceThreshold(0.456);
        idle();
        // The label rounds the threshold to two decimals.
        assertEquals("Confidence: 0.46", view.confidenceLabel.getText().toString());
    }

    @Test
    public void capturesInMemoryAndToFile() throws Exception {
        OnImageSavedCallback saved = saved();
        saved.file = tmp.newFile("photo.jpg");
        ExifOptions exif = new ExifOptions();
        exif.attributes.put(ExifInterface.TAG_MAKE, "i3");
        saved.exif = exif;
        // A frame rotated 90 degrees reaches the rear camera before both captures.
        view.camera.deliverFrame(frame(), 90);
        view.capturePhotoToFile(saved);
        view.capturePhoto(got::add);
        // Only one value arrives, the in-memory JPEG; the file capture calls no onError.
        await(1);
        // Rear, turned 90 degrees clockwise: 20x40, red on top.
        byte[] rear = (byte[]) got.get(0);
        assertTrue(redAt(rear, 10, 5) && !redAt(rear, 10, 35));
        // The Make tag from the EXIF options is written into the saved file.
        assertEquals("i3", new ExifInterface(((File) saved.file).getPath()).getAttribute(ExifInterface.TAG_MAKE));
        view.getChildAt(3).performClick();
        // After the switch to the front lens, a frame with no rotation is delivered.
        view.camera.deliverFrame(frame(), 0);
        view.capturePhoto(got::add);
        await(2);
        // Front, mirrored: red on the right.
        byte[] front = (byte[]) got.get(1);
        assertTrue(redAt(front, 35, 10) && !redAt(front, 5, 10));
    }

    @Test
    public void captureFailuresFallBackAndAbortedRequestsDrop() throws Exception {
        OnImageSavedCallback saved = saved();
        // No frame has reached the camera: case 10 -> 12 hands the file callback the error and the
        // in-memory one captureFrame's JPEG of the view's own frame.
        view.lastFrame = frame();
        view.capturePhotoToFile(saved);
        view.capturePhoto(got::add);
        await(2);
        // The file callback gets an ImageConversionException whose error field is 2.
        assertEquals(2, ((ImageConversionException) got.get(0)).error);
        // The in-memory JPEG comes from lastFrame, with red on the left.
        assertTrue(redAt((byte[]) got.get(1), 5, 10));
        // Case 13: a conversion giving null (not JPEG) or throwing falls back too; the image is closed.
        ImageCaptureProcessor processor = new ImageCaptureProcessor();
        // Hands in-memory results to got through a CaptureConfig bound to the view.
        processor.inMemoryCallback = new CaptureConfig((util.functional.UnaryFunction) got::add, view, false);
        int[] closed = {0};
        new TaskRunnable(13, processor, image(35, false, closed)).run();
        new TaskRunnable(13, processor, image(256, true, closed)).run();
        // Each of the two fallbacks closes its image once.
        assertEquals(2, closed[0]);
        // Both fallbacks deliver a JPEG of the view's lastFrame, with red on the left.
        assertTrue(redAt((byte[]) got.get(2), 5, 10) && redAt((byte[]) got.get(3), 5, 10));
        // An aborted request closes the image and drops it; case 7 hands the postview bitmap on.
        List<Runnable> handed = new ArrayList<>();
        // Collects handed-on work instead of running it, so the count can be checked.
        processor.executor = handed::add;
        ProcessingRequest request = new ProcessingRequest();
        request.state = new RequestState();
        request.state.processor = processor;
        // Before the abort, case 7 hands one ProcessingTask on.
        new TaskRunnable(7, request, frame()).run();
        request.state.aborted = true;
        // Once the request is aborted, case 8 closes the image without handing anything on.
        new TaskRunnable(8, request, image(256, false, closed)).run();
        // After the abort, case 7 hands nothing on either.
        new TaskRunnable(7, request, frame()).run();
        // Three closes: the two fallbacks and the aborted request's image.
        assertEquals(3, closed[0]);
        assertEquals(1, handed.size());
        assertTrue(handed.get(0) instanceof ProcessingTask);
    }
}
