/*
 * Exercises MultiTypeHandler as a channel handler for platform views, localization, stylus
 * handwriting, binary messaging, renderer attachment and result replies, with each handler built
 * around one delegate. The call helper sends a single method call and returns what the Reply sink
 * recorded, flattened to a string, or null when nothing replied. The platform-view tests share one
 * controller and one ChannelBinding. created registers YoloPlugin's factory, points the binding at
 * a PlatformViewsHandler and creates view 3, and later calls act on that view until dispose
 * removes it.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import app.detect.PlatformViewResult;
import app.detect.YoloPlugin;
import app.detect.YoloView;
import camera.TaskWrapper;
import channels.ChannelBinding;
import channels.LocalizationChannel;
import channels.PlatformMethodCall;
import dart.MessageDispatcher;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.platform.PlatformViewsHandler;
import io.flutter.plugin.platform.PlatformViewsController;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import messaging.InvocationData;
import messaging.MessageBuffer;
import messaging.ReplyCallback;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import rendering.RendererHolder;
import systemchannels.MethodResultSink;
import tasks.TaskHandle;

@RunWith(RobolectricTestRunner.class)
public class EngineChannelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PlatformViewsController controller = new PlatformViewsController();
    private final ChannelBinding binding = new ChannelBinding();
    /**
     * Platform-view calls go to whatever binding.target holds at call time, so tests can set or
     * clear the target after the handler is built.
     */
    private final MultiTypeHandler views = new MultiTypeHandler(binding, 28);

    /**
     * Keeps only the latest reply as a string; got stays null if the handler never replies.
     */
    private static class Reply implements MethodResultSink {
        String got;

        public void success(Object result) {
            got = "success:" + result;
        }

        public void error(String code, String message, Object details) {
            got = code + ":" + message + ":" + details;
        }

        public void notImplemented() {
            got = "notImplemented";
        }
    }

    /**
     * Returns null when the handler answers neither success, error nor notImplemented.
     */
    private static String call(MultiTypeHandler handler, String method, Object args) {
        Reply reply = new Reply();
        handler.onMethodCall(new PlatformMethodCall(method, args), reply);
        return reply.got;
    }

    // Attaches the plug-in, which registers its factory, and creates view 3 right-to-left.
    private View created() {
        // The RTL support flag must be set on the application, or Android would keep a direction-1
        // view left-to-right.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        controller.context = app;
        // Attaching registers the plug-in's factory under VIEW_TYPE in the controller's registry.
        // Without it, create fails the way the unregistered "pie" type does.
        new YoloPlugin().onAttachedToEngine(controller.registry);
        binding.target = new PlatformViewsHandler(controller);
        assertEquals("success:null", call(views, "create", Map.of("id", 3, "viewType", YoloPlugin.VIEW_TYPE, "direction", 1)));
        // The controller stores the created view under id 3, wrapped in a PlatformViewResult.
        return ((PlatformViewResult) controller.platformViews.get(3)).view;
    }

    @Test
    public void createBuildsTheRegisteredViewOrRepliesError() {
        View view = created();
        assertTrue(view instanceof YoloView);
        assertEquals(View.LAYOUT_DIRECTION_RTL, view.getLayoutDirection());
        // Standard codec: map(13) of 2, string(7) entries {"modelPath": "m", "task": "x"}.
        byte[] params = "\r\2\7\11modelPath\7\1m\7\4task\7\1x".getBytes(StandardCharsets.ISO_8859_1);
        // The params decode to task "x", and "X" is not a TaskType constant. The resulting
        // exception is thrown out of the handler rather than sent as an error reply.
        Exception e = assertThrows(IllegalArgumentException.class, () -> call(views, "create",
                Map.of("id", 4, "viewType", YoloPlugin.VIEW_TYPE, "direction", 0, "params", params)));
        assertEquals("No enum constant app.detect.TaskType.X", e.getMessage());
        // An unregistered type gets an error reply whose message is the exception's string
        // followed by its stack trace, and nothing is stored under id 5.
        assertTrue(call(views, "create", Map.of("id", 5, "viewType", "pie", "direction", 0)).startsWith(
                "error:java.lang.IllegalStateException: Trying to create a platform view of unregistered type: pie\n\tat "));
        assertNull(controller.platformViews.get(5));
    }

    @Test
    public void viewMethodsActOnTheViewThenFailOnceItIsGone() {
        View view = created();
        // The view needs a focusable parent and must hold focus before clearFocus has anything to
        // clear.
        FrameLayout parent = new FrameLayout(app);
        parent.setFocusableInTouchMode(true);
        parent.addView(view);
        view.setFocusableInTouchMode(true);
        assertTrue(view.requestFocus());
        assertEquals("success:null", call(views, "clearFocus", 3));
        assertFalse(view.isFocused());

        List<String> touches = new ArrayList<>();
        view.setOnTouchListener((v, e) -> touches.add(e.getAction() + "@" + e.getX() + "," + e.getY()));
        // The touch arguments are a positional list starting with view id 3. The listener sees
        // action 0 at (12, 34), which comes from the pointer coordinate list and not from the 10
        // and 20 near the start.
        List<Object> touch = Arrays.asList(3, 10, 20, MotionEvent.ACTION_DOWN, 1, List.of(List.of(0, 1)),
                List.of(List.of(0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 12.0, 34.0)), 0, 0, 1.0, 1.0, 0, 0, 4098, 0, 7L);
        assertEquals("success:null", call(views, "touch", touch));
        assertEquals(List.of("0@12.0,34.0"), touches);

        // Direction 0 switches the live view back to left-to-right.
        assertEquals("success:null", call(views, "setDirection", Map.of("id", 3, "direction", 0)));
        assertEquals(View.LAYOUT_DIRECTION_LTR, view.getLayoutDirection());
        // dispose removes the controller entry and also detaches the view from its parent.
        assertEquals("success:null", call(views, "dispose", Map.of("id", 3)));
        assertNull(controller.platformViews.get(3));
        assertEquals(0, parent.getChildCount());

        // Once view 3 is gone, every view method replies with the same missing-view error instead
        // of throwing.
        for (String reply : new String[] {call(views, "clearFocus", 3), call(views, "touch", touch),
                call(views, "setDirection", Map.of("id", 3, "direction", 1)), call(views, "dispose", Map.of("id", 3))}) {
            assertTrue(reply, reply.startsWith("error:java.lang.IllegalStateException: No platform view with id 3\n"));
        }
    }

    @Test
    public void surfaceControlOtherMethodsAndNoTarget() {
        binding.target = new PlatformViewsHandler(controller);
        // Surface control reports false until the controller has a FlutterJNI.
        assertEquals("success:false", call(views, "isSurfaceControlEnabled", null));
        controller.flutterJNI = new FlutterJNI(true);
        assertEquals("success:true", call(views, "isSurfaceControlEnabled", null));
        // Methods the handler does not know reply notImplemented.
        assertEquals("notImplemented", call(views, "resize", null));
        binding.target = null;
        // With no target, the call gets no reply at all.
        assertNull(call(views, "isSurfaceControlEnabled", null));
    }

    @Test
    public void localizationRepliesTheStoredString() throws Exception {
        LocalizationChannel channel = new LocalizationChannel();
        // The lookup echoes key and locale, so the reply shows that both arguments reached it.
        channel.handler = (key, locale) -> key + "@" + locale;
        MultiTypeHandler handler = new MultiTypeHandler(channel, 27);
        String get = "Localization.getStringResource";
        assertEquals("success:title@fr-CA", call(handler, get, new JSONObject("{\"key\":\"title\",\"locale\":\"fr-CA\"}")));
        // A missing locale reaches the lookup as null.
        assertEquals("success:title@null", call(handler, get, new JSONObject("{\"key\":\"title\"}")));
        // A missing key becomes an error reply with code "error", message "No value for key" and
        // null details.
        assertEquals("error:No value for key:null", call(handler, get, new JSONObject()));
        assertEquals("notImplemented", call(handler, "Localization.other", new JSONObject()));
        channel.handler = null;
        // With no lookup handler, the call is left unanswered.
        assertNull(call(handler, get, new JSONObject("{\"key\":\"title\"}")));
    }

    @Test
    public void scribeAsksTheInputMethodManager() {
        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        binding.service = imm;
        binding.target = new View(app);
        // The scribe handler reaches the binding's input method service and target view through a
        // TaskWrapper.
        MultiTypeHandler scribe = new MultiTypeHandler(new TaskWrapper(binding, 0), 0);
        // Robolectric's input method service offers no stylus handwriting.
        assertEquals("success:false", call(scribe, "Scribe.isFeatureAvailable", null));
        assertEquals("success:false", call(scribe, "Scribe.isStylusHandwritingAvailable", null));
        assertEquals("success:null", call(scribe, "Scribe.startStylusHandwriting", null));
        // startStylusHandwriting targets binding.target, which Robolectric records as the only
        // handwriting view.
        assertEquals(List.of(binding.target), shadowOf(imm).getStylusHandwritingViews());
        assertEquals("notImplemented", call(scribe, "Scribe.other", null));
    }

    @Test
    public void messengerRendererAndBooleanReplies() {
        List<List<Object>> seen = new ArrayList<>();
        TaskHandle queue = new TaskHandle(0);
        // The fake dispatcher logs each call's arguments in order, so the test can check how every
        // overload is forwarded.
        MultiTypeHandler messenger = new MultiTypeHandler(new MessageDispatcher() {
            public void send(String channel, ByteBuffer message, ReplyCallback callback) {
                seen.add(Arrays.asList(channel, message, callback));
            }

            public void registerCallback(String channel, MessageBuffer handler, TaskHandle taskQueue) {
                seen.add(Arrays.asList(channel, handler, taskQueue));
            }

            public TaskHandle buildConfig(InvocationData options) {
                seen.add(List.of(options));
                return queue;
            }
        }, 0);
        ByteBuffer buffer = ByteBuffer.allocate(1);
        ReplyCallback callback = new ReplyCallback() {};
        MessageBuffer handler = new MessageBuffer() {};
        InvocationData options = new InvocationData();
        // sendBuffer takes the buffer first and the channel second, and forwards them as a send
        // with a null callback.
        messenger.sendBuffer(buffer, "a");
        messenger.send("b", buffer, callback);
        messenger.registerCallback("c", handler, queue);
        // The two-argument registerCallback forwards a null task queue.
        messenger.registerCallback("d", handler);
        assertSame(queue, messenger.buildConfig(options));
        // Arrays.asList is used for the entries holding null, because List.of rejects null
        // elements.
        assertEquals(List.of(Arrays.asList("a", buffer, null), List.of("b", buffer, callback),
                List.of("c", handler, queue), Arrays.asList("d", handler, null), List.of(options)), seen);

        RendererHolder holder = new RendererHolder();
        MultiTypeHandler surface = new MultiTypeHandler(holder, 0);
        FlutterRenderer renderer = new FlutterRenderer();
        // attachRenderer and detachRenderer set and clear the holder's renderer field.
        surface.attachRenderer(renderer);
        assertSame(renderer, holder.renderer);
        surface.detachRenderer();
        assertNull(holder.renderer);

        Reply reply = new Reply();
        MultiTypeHandler outcome = new MultiTypeHandler(reply, 0);
        // onResult becomes a success reply. onException becomes code "error", with the exception's
        // string as message and null details.
        outcome.onResult(true);
        assertEquals("success:true", reply.got);
        outcome.onException(new IOException("gone"));
        assertEquals("error:java.io.IOException: gone:null", reply.got);
    }
}
