/*
 * Drives the YOLO plug-in as a Flutter host would, in one Robolectric test that prints what
 * happens rather than asserting it. A PlatformViewsController holding a real activity and a
 * FlutterJNI goes to the plug-in's registry, and a PlatformViewsHandler behind a ChannelBinding
 * receives the create call routed through MultiTypeHandler kind 28. The new YoloView is looked up
 * by its id, polled until its predictor exists, handed a drawn frame through its camera, and
 * finally rendered to a PNG under target.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.bridge.MultiTypeHandler;
import app.detect.Category;
import app.detect.PlatformViewResult;
import app.detect.YoloPlugin;
import app.detect.YoloView;
import channels.ChannelBinding;
import channels.PlatformMethodCall;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.platform.PlatformViewsHandler;
import io.flutter.plugin.platform.PlatformViewsController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import systemchannels.MethodResultSink;

/** The host's part: attach the plug-in, create the camera view over the platform-views channel, feed it a frame, show it. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformViewsController controller = new PlatformViewsController();
        controller.context = activity;
        controller.flutterJNI = new FlutterJNI(false);
        new YoloPlugin().onAttachedToEngine(controller.registry);
        ChannelBinding binding = new ChannelBinding();
        binding.target = new PlatformViewsHandler(controller);

        // A missing resource makes getResource return null and this line throw, so pose-model.txt
        // must be on the test classpath.
        String model = new File(StartExample.class.getResource("/pose-model.txt").toURI()).getPath();
        // Creation params in the standard message format: a map (13) of two string (7) pairs.
        ByteArrayOutputStream params = new ByteArrayOutputStream();
        params.write(13);
        params.write(2);
        for (String s : new String[]{"modelPath", model, "task", "pose"}) {
            byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
            params.write(7);
            // The codec sizes a string in one byte below 254, otherwise as the marker 254 followed
            // by two little-endian bytes; a 300-byte path, for example, writes 254, 44, 1.
            if (utf8.length < 254) {
                params.write(utf8.length);
            } else {
                params.write(new byte[]{(byte) 254, (byte) utf8.length, (byte) (utf8.length >> 8)});
            }
            params.write(utf8);
        }
        // id 1 is the key the created view is stored under in controller.platformViews, which is
        // read back after the call.
        Map args = Map.of("id", 1, "viewType", YoloPlugin.VIEW_TYPE, "direction", 0, "params", params.toByteArray());
        // The sink only prints, so a failed create does not stop the test here; it surfaces when
        // the view is fetched by id.
        new MultiTypeHandler(binding, 28).onMethodCall(new PlatformMethodCall("create", args), new MethodResultSink() {
            public void success(Object result) {
                System.out.println("create -> success(" + result + ")");
            }

            public void error(String code, String message, Object details) {
                System.out.println("create -> error " + code + ": " + message);
            }

            public void notImplemented() {
                System.out.println("create -> not implemented");
            }
        });

        YoloView view = (YoloView) ((PlatformViewResult) controller.platformViews.get(1)).view;
        activity.setContentView(view);
        // The predictor is set asynchronously; each pass drains the main looper and then sleeps 10
        // ms, and after 500 passes (about 5 seconds) the loop gives up even if it is still null.
        for (int i = 0; i < 500 && view.predictor == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A 256x256 frame of plain shapes: sky, grass, a head and a body where the model puts its person.
        Bitmap frame = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(135, 190, 235));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(70, 150, 70));
        canvas.drawRect(0, 180, 256, 256, paint);
        paint.setColor(Color.rgb(90, 60, 40));
        canvas.drawCircle(128, 44, 18, paint);
        canvas.drawRect(100, 76, 156, 156, paint);
        canvas.drawRect(104, 156, 152, 236, paint);
        // deliverFrame calls the view's analyzer synchronously with rotation 0, meaning the frame
        // is already upright; the idle then runs whatever the analysis posted back to the main
        // thread.
        view.camera.deliverFrame(frame, 0);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("view: task=" + view.taskType + " lens=" + (view.lensFacing == 0 ? "front" : "back")
                + " results=" + view.detections.size()
                + " first box=" + (view.detections.isEmpty() ? "none" : ((Category) view.detections.get(0)).box));
        // createBitmap throws if either size is zero, so the view must already have been laid out
        // inside the activity.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File png = new File("target/yolo-view.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getPath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }
}
