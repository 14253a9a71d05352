/*
 * Acts as one adapter object for many callback, provider and channel interfaces, where the integer
 * kind fixed at construction picks which branch each method runs and what type the single delegate
 * field holds. Depending on kind, it answers platform method calls for localization, platform
 * views and stylus handwriting, turns captured camera frames into JPEG packets, completes result
 * callbacks from future outcomes, forwards channel messages to a dispatcher, builds stream-sharing
 * camera config, keeps detector instances keyed by id, or writes prefixed variable-length
 * integers. Each method casts delegate to the type it expects, so calling a method on a handler
 * built with another kind ends in a ClassCastException.
 */
package app.bridge;

import camera.FrameImage;
import camera.ImageConversionException;
import camera.TaskWrapper;

import tasks.TaskSource;

import channels.ChannelBinding;
import channels.LocalizationChannel;
import channels.PlatformMethodCall;

import config.CameraOptionsFactory;
import config.CameraSettings;
import config.CameraUtils;
import config.CaptureResultInfo;
import config.ConfigKey;
import config.ConfigProvider;
import config.MutableOptions;
import config.StreamSharingMode;
import config.TextUtil;

import app.transfer.ContextHolder;
import app.transfer.Deferred;

import provider.LazyValue;
import provider.ValueProvider;

import app.detect.DetectorInstance;
import app.detect.LoadRequest;
import app.detect.ModelInfo;
import app.detect.PlatformViewResult;
import app.detect.DetectionOutput;
import app.detect.TaskType;
import app.detect.ViewFactoryEntry;

import imageutil.ExifMetadata;
import imageutil.RectUtils;

import rendering.FrameSink;
import rendering.RendererHolder;

import exifio.ExifStreamReader;

import processing.ImagePacket;
import processing.Task;

import session.ImageRequest;
import session.SessionTracker;

import transport.DataTransportFactory;

import systemchannels.MethodResultSink;
import systemchannels.TouchEvent;

import messaging.ChannelListener;
import messaging.InvocationData;
import messaging.MessageBuffer;
import messaging.MessageSink;
import messaging.ReplyCallback;

import futures.FutureListener;
import listeners.OutcomeListener;
import javax.inject.Provider;
import capture.ProcessingInput;
import codec.EncodeException;
import encoding.ByteSink;
import dart.MessageDispatcher;
import holder.ClientHolder;
import tasks.TaskHandle;
import timing.TimeSource;
import detector.ValidatingDetector;
import sharing.CaptureRequestFactory;
import sharing.SharedStreamConfig;
import options.CameraDefaults;
import text.TextHelper;
import http.PendingCall;
import outcome.Failure;
import outcome.Outcomes;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Size;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.work.impl.WorkDatabase;

import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugin.platform.PlatformViewsHandler;

import outcome.Failures;
import imageutil.ImageUtil;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import completer.ResultCallback;

public final class MultiTypeHandler implements FutureListener, OutcomeListener, ValueProvider, FrameSink, MessageSink, Provider, SessionTracker, ConfigProvider, ChannelListener {

    public static volatile MultiTypeHandler instance;
    public static MultiTypeHandler fallbackInstance;
    /**
     * Selects the branch taken in the switch-based methods; several constructors fix it
     * themselves, so kind and delegate type always match for those.
     */
    public final int kind;
    /**
     * Shared by every method, each casting it to the type its kind implies; non-final because each
     * constructor assigns it separately.
     */
    public Object delegate;

    private final void swallowError(Throwable th) {
    }

    /**
     * Leaves delegate null, so any method that casts and dereferences delegate fails on this
     * instance.
     */
    public MultiTypeHandler(int kind, boolean unused) {
        this.kind = kind;
    }

    public MultiTypeHandler(Object obj, int kind) {
        this.kind = kind;
        this.delegate = obj;
    }

    /**
     * Kind 8 holds the database as its delegate.
     */
    public MultiTypeHandler(WorkDatabase workDatabase) {
        this.kind = 8;
        this.delegate = workDatabase;
    }

    /**
     * Builds an empty container for the given kind; any kind not listed below gets a HashSet.
     */
    public MultiTypeHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                // notifyReady depends on this nesting: a kind-4 handler whose delegate is a
                // TaskSource.
                this.delegate = new MultiTypeHandler(4);
                break;
            case 4:
                this.delegate = new TaskSource();
                break;
            case 5:
                this.delegate = new LongSparseArray();
                break;
            // Kind 12 is the id-to-detector map read and written by getModel, loadModel and
            // predict.
            case 12:
                this.delegate = new ConcurrentHashMap();
                break;
            case 18:
                this.delegate = new HashMap();
                break;
            // Kind 21 holds the deque that removeInFlight removes from.
            case 21:
                new ArrayDeque();
                new ArrayDeque();
                this.delegate = new ArrayDeque();
                break;
            default:
                this.delegate = new HashSet();
                break;
        }
    }

    public MultiTypeHandler(CameraSettings cameraSettings) {
        this.kind = 7;
        this.delegate = new ClientHolder(cameraSettings);
    }

    /**
     * Kind 25 turns the given options into a stream-sharing configuration, editing the same
     * MutableOptions object it keeps as delegate.
     */
    public MultiTypeHandler(MutableOptions mutableOptions) {
        this.kind = 25;
        this.delegate = mutableOptions;
        ConfigKey configKey = CameraDefaults.TARGET_CLASS;
        // A target class set earlier is allowed only if it already names CaptureRequestFactory;
        // any other class is rejected before anything is written.
        Class superClass = (Class) mutableOptions.getOption(configKey, null);
        if (superClass != null && !superClass.equals(CaptureRequestFactory.class)) {
            throw new IllegalArgumentException("Invalid target class configuration for " + this + ": " + superClass);
        }
        StreamSharingMode sharingMode = StreamSharingMode.STREAM_SHARING;
        mutableOptions.putOption(CameraOptionsFactory.CAPTURE_TYPE, sharingMode);
        mutableOptions.putOption(configKey, CaptureRequestFactory.class);
        ConfigKey configKey2 = CameraDefaults.TARGET_NAME;
        // An existing target name is kept; otherwise one is made unique with a random suffix, for
        // example the factory's canonical name followed by "-" and a fresh UUID.
        if (mutableOptions.getOption(configKey2, null) == null) {
            mutableOptions.putOption(configKey2, CaptureRequestFactory.class.getCanonicalName() + "-" + UUID.randomUUID());
        }
    }

    /**
     * Kind 16 wraps the view in a TextHelper.
     */
    public MultiTypeHandler(TextView textView) {
        this.kind = 16;
        this.delegate = new TextHelper(textView);
    }

    /**
     * Re-encodes a YUV frame to JPEG at the requested quality, cropping to the packet's crop rect
     * and applying its rotation, then reads Exif back from the new bytes so the result carries
     * metadata like a camera-made JPEG.
     */
    public static ImagePacket convertYuvToJpeg(ProcessingInput input) throws ImageConversionException {
        ImagePacket packet = input.packet;
        FrameImage image = (FrameImage) packet.data;
        Rect rect = packet.cropRect;
        byte[] jpegBytes;
        try {
            jpegBytes = ImageUtil.yuvImageToJpegByteArray(image, rect, input.jpegQuality, packet.rotationDegrees);
        } catch (EncodeException e) {
            // Encoding failures and Exif read failures are reported with different error codes (1
            // and 0) on the same exception type.
            throw new ImageConversionException(1, "Failed to encode the image to JPEG.", e);
        }
        ExifMetadata exif;
        try {
            exif = new ExifMetadata(new ExifStreamReader(new ByteArrayInputStream(jpegBytes)));
        } catch (IOException e) {
            throw new ImageConversionException(0, "Failed to extract Exif from YUV-generated JPEG", e);
        }
        // The output size and rect describe the crop alone; for a crop of 640x480 at (100,50),
        // size is 640x480 and the rect is (0,0,640,480).
        Size size = new Size(rect.width(), rect.height());
        Rect outputRect = new Rect(0, 0, rect.width(), rect.height());
        RectF normalizedRect = RectUtils.NORMALIZED_RECT;
        // The copy keeps the input packet's matrix unchanged; with that crop, a buffer point at
        // (100,50) maps to (0,0) after the shift below.
        Matrix matrix = new Matrix(packet.sensorToBufferTransform);
        // The JPEG only holds the crop, so the transform is shifted to its origin
        matrix.postTranslate(-rect.left, -rect.top);
        // The output format is always JPEG, whatever the input packet held, and the rotation is
        // carried over unchanged.
        return new ImagePacket(jpegBytes, exif, ImageFormat.JPEG, size, outputRect, packet.rotationDegrees, matrix, packet.captureResult);
    }

    /**
     * Future failure: kind 1 releases the frame it holds, kind 2 ignores the failure, and every
     * other kind passes the throwable to its result callback.
     */
    @Override
    public void onFailure(Throwable th) {
        try {
            switch (this.kind) {
                case 1:
                    ((FrameImage) this.delegate).close();
                    return;
                case 2:
                    break;
                default:
                    ((ResultCallback) this.delegate).setException(th);
                    break;
            }
        } catch (Throwable thrown) {
            // rethrow lets any throwable raised here, checked or not, leave a method that declares
            // none.
            throw rethrow(thrown);
        }
    }

    /**
     * Handles channel calls for three kinds; when the bound handler or target is null the method
     * returns without sending any reply on result.
     */
    @Override
    public void onMethodCall(PlatformMethodCall call, MethodResultSink result) {
        int kind = this.kind;
        boolean available = true;
        switch (kind) {
            case 27: {
                LocalizationChannel localizationChannel = (LocalizationChannel) this.delegate;
                if (localizationChannel.handler == null) {
                    return;
                }
                String methodName = call.method;
                if (!methodName.equals("Localization.getStringResource")) {
                    // Only one method name is served on the localization channel; all others get
                    // notImplemented.
                    result.notImplemented();
                } else {
                    JSONObject arguments = (JSONObject) call.arguments;
                    try {
                        String key = arguments.getString("key");
                        // The locale argument is optional and passed as null when absent.
                        String locale = arguments.has("locale") ? arguments.getString("locale") : null;
                        result.success(localizationChannel.handler.getStringResource(key, locale));
                    } catch (JSONException e) {
                        // A missing key or a non-string value lands here and is returned as an
                        // error with the JSON message.
                        result.error("error", e.getMessage(), null);
                    }
                }
                return;
            }
            case 28: {
                ChannelBinding platformViewsBinding = (ChannelBinding) this.delegate;
                if (platformViewsBinding.target == null) {
                    return;
                }
                PlatformViewsHandler viewsHandler = (PlatformViewsHandler) platformViewsBinding.target;
                String methodName = call.method;
                Object methodArgs = call.arguments;
                switch (methodName) {
                    case "create": {
                        Map map = (Map) methodArgs;
                        ByteBuffer byteBufferWrap;
                        // Creation params are optional; without them the factory receives null
                        // instead of decoded arguments.
                        if (map.containsKey("params")) {
                            byteBufferWrap = ByteBuffer.wrap((byte[]) map.get("params"));
                        } else {
                            byteBufferWrap = null;
                        }
                        try {
                            int viewId = (Integer) map.get("id");
                            String viewType = (String) map.get("viewType");
                            int direction = (Integer) map.get("direction");
                            PlatformViewsController controller = (PlatformViewsController) viewsHandler.controller;
                            // The view type must have a factory registered beforehand, otherwise
                            // creation fails with an error reply.
                            ViewFactoryEntry factoryEntry = (ViewFactoryEntry) controller.registry.factories.get(viewType);
                            if (factoryEntry == null) {
                                throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
                            }
                            // The params bytes are decoded with the codec belonging to that view
                            // type's factory.
                            Object creationArgs = byteBufferWrap != null ? factoryEntry.codec.decode(byteBufferWrap) : null;
                            PlatformViewResult platformView = factoryEntry.create(controller.context, viewId, creationArgs);
                            View view = platformView.view;
                            if (view == null) {
                                throw new IllegalStateException("PlatformView#getView() returned null, but an Android view reference was expected.");
                            }
                            view.setLayoutDirection(direction);
                            // The view is registered under the caller's id, which later
                            // clearFocus, touch, setDirection and dispose calls refer to.
                            controller.platformViews.put(viewId, platformView);
                            result.success(null);
                        } catch (IllegalStateException e) {
                            // Only IllegalStateException becomes an error reply with the stack
                            // trace; other exceptions, such as bad casts of the arguments,
                            // propagate to the caller.
                            result.error("error", Log.getStackTraceString(e), null);
                        }
                        break;
                    }
                    case "clearFocus": {
                        int viewId = (Integer) methodArgs;
                        try {
                            viewsHandler.clearFocus(viewId);
                            result.success(null);
                        } catch (IllegalStateException e) {
                            result.error("error", Log.getStackTraceString(e), null);
                        }
                        break;
                    }
                    case "touch": {
                        List list = (List) methodArgs;
                        // The touch list must hold at least 16 entries in this fixed order;
                        // entries 9 and 10 arrive as doubles and are narrowed to float, and entry
                        // 15 is read as a long.
                        TouchEvent touchEvent = new TouchEvent((Integer) list.get(0), (Number) list.get(1),
                                (Number) list.get(2), (Integer) list.get(3), (Integer) list.get(4),
                                list.get(5), list.get(6), (Integer) list.get(7), (Integer) list.get(8),
                                (float) ((Double) list.get(9)).doubleValue(),
                                (float) ((Double) list.get(10)).doubleValue(), (Integer) list.get(11),
                                (Integer) list.get(12), (Integer) list.get(13), (Integer) list.get(14),
                                ((Number) list.get(15)).longValue());
                        try {
                            viewsHandler.onTouch(touchEvent);
                            result.success(null);
                        } catch (IllegalStateException e) {
                            result.error("error", Log.getStackTraceString(e), null);
                        }
                        break;
                    }
                    case "setDirection": {
                        Map map3 = (Map) methodArgs;
                        int viewId = (Integer) map3.get("id");
                        int direction = (Integer) map3.get("direction");
                        try {
                            viewsHandler.setDirection(viewId, direction);
                            result.success(null);
                        } catch (IllegalStateException e) {
                            result.error("error", Log.getStackTraceString(e), null);
                        }
                        break;
                    }
                    case "isSurfaceControlEnabled": {
                        FlutterJNI flutterJNI = ((PlatformViewsController) viewsHandler.controller).flutterJNI;
                        // Replies false rather than an error when no engine JNI is attached.
                        result.success(flutterJNI != null ? flutterJNI.IsSurfaceControlEnabled() : false);
                        break;
                    }
                    case "dispose": {
                        int viewId = (Integer) ((Map) methodArgs).get("id");
                        try {
                            viewsHandler.dispose(viewId);
                            result.success(null);
                        } catch (IllegalStateException e) {
                            result.error("error", Log.getStackTraceString(e), null);
                        }
                        break;
                    }
                    default:
                        result.notImplemented();
                        break;
                }
                return;
            }
            default: {
                // Every kind other than 27 and 28 treats delegate as a wrapper around a binding of
                // input service and view.
                TaskWrapper taskWrapper = (TaskWrapper) this.delegate;
                if (taskWrapper.value == null) {
                    return;
                }
                String methodName = call.method;
                switch (methodName) {
                    case "Scribe.isFeatureAvailable":
                        try {
                            ChannelBinding scribeBinding = (ChannelBinding) taskWrapper.value;
                            // Unlike isStylusHandwritingAvailable below, this call answers false
                            // on older releases instead of replying with an error.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                if (!((InputMethodManager) scribeBinding.service).isStylusHandwritingAvailable()) {
                                    available = false;
                                }
                            } else {
                                available = false;
                            }
                            result.success(available);
                        } catch (IllegalStateException e) {
                            result.error("error", e.getMessage(), null);
                        }
                        break;
                    case "Scribe.startStylusHandwriting":
                        // Starting handwriting needs API 33, one level below the availability
                        // check, which needs API 34.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            result.error("error", "Requires API level 33 or higher.", null);
                            break;
                        }
                        try {
                            ChannelBinding scribeBinding = (ChannelBinding) taskWrapper.value;
                            ((InputMethodManager) scribeBinding.service).startStylusHandwriting((View) scribeBinding.target);
                            result.success(null);
                        } catch (IllegalStateException e) {
                            result.error("error", e.getMessage(), null);
                        }
                        break;
                    case "Scribe.isStylusHandwritingAvailable":
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            result.error("error", "Requires API level 34 or higher.", null);
                            break;
                        }
                        try {
                            result.success(((InputMethodManager) ((ChannelBinding) taskWrapper.value).service).isStylusHandwritingAvailable());
                        } catch (IllegalStateException e) {
                            result.error("error", e.getMessage(), null);
                        }
                        break;
                    default:
                        result.notImplemented();
                        break;
                }
                return;
            }
        }
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 22: {
                Context context = (Context) ((ClientHolder) this.delegate).value;
                TaskHandle taskHandle = new TaskHandle(22);
                TimeSource timeSource = new TimeSource(22);
                return new ValidatingDetector(context, taskHandle, timeSource);
            }
            default: {
                Context context = (Context) ((Provider) this.delegate).get();
                List migrations = DataTransportFactory.MIGRATIONS;
                // The schema version and event store name are fixed here and not taken from any
                // caller.
                return new DataTransportFactory(4, context, "com.google.android.datatransport.events");
            }
        }
    }

    @Override
    public Object getValue() {
        switch (this.kind) {
            case 9: {
                MultiTypeHandler delegate = (MultiTypeHandler) this.delegate;
                // Wraps this handler's delegate handler with tag 8, so the work runs only when the
                // LazyValue is first read through the Deferred.
                TaskWrapper taskWrapper = new TaskWrapper(delegate, 8);
                LazyValue delegate2 = new LazyValue(taskWrapper);
                return new Deferred(delegate2);
            }
            case 10: {
                Context context = ((ContextHolder) ((ClientHolder) this.delegate).value).context;
                BaseBundle bundle;
                try {
                    // The flag asks the package manager to include manifest metadata; metaData is
                    // null when the application declares none.
                    bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
                    if (bundle == null) {
                        return null;
                    }
                } catch (PackageManager.NameNotFoundException unused) {
                    return null;
                }
                // Returns null also when the key is absent from the bundle.
                return bundle.getString("local_testing_dir");
            }
            default: {
                LazyValue lazyValue = (LazyValue) this.delegate;
                // A handler built without a LazyValue fails here instead of with a
                // NullPointerException further on.
                if (lazyValue == null) {
                    throw new IllegalStateException();
                }
                return lazyValue.getValue();
            }
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 1:
                return;
            case 2:
                ((Task) this.delegate).run();
                return;
            default: {
                ResultCallback resultCallback = (ResultCallback) this.delegate;
                // If setting the value itself throws, that error is passed to the same callback as
                // a failure instead of escaping to the caller.
                try {
                    resultCallback.set(obj);
                } catch (Throwable e) {
                    resultCallback.setException(e);
                }
                return;
            }
        }
    }

    /**
     * Both conversion paths copy the image data into a new byte array before returning, which is
     * why the frame can be closed in finally even on success.
     */
    public Object processImage(Object obj) throws Exception {
        ProcessingInput input = (ProcessingInput) obj;
        ImagePacket packet = input.packet;
        try {
            int format = packet.format;
            // YUV_420_888 is re-encoded to JPEG. JPEG and JPEG_R are copied through the same
            // byte-extraction path, and every other format is rejected.
            if (format == ImageFormat.YUV_420_888) {
                return convertYuvToJpeg(input);
            }
            if (format != ImageFormat.JPEG && format != ImageFormat.JPEG_R) {
                throw new IllegalArgumentException("Unexpected format: " + format);
            }
            // JPEG and JPEG_R keep their original format code in the returned packet.
            return extractJpeg(input, format);
        } finally {
            ((FrameImage) packet.data).close();
        }
    }

    /**
     * Sends without a reply callback.
     */
    @Override
    public void sendBuffer(ByteBuffer buffer, String channel) {
        ((MessageDispatcher) this.delegate).send(channel, buffer, null);
    }

    /**
     * Only valid on a kind-3 handler, whose nested kind-4 handler holds the TaskSource completed
     * here with a null result.
     */
    public void notifyReady() {
        ((TaskSource) ((MultiTypeHandler) this.delegate).delegate).setResult(null);
    }

    @Override
    public void send(String channel, ByteBuffer message, ReplyCallback callback) {
        ((MessageDispatcher) this.delegate).send(channel, message, callback);
    }

    @Override
    public void registerCallback(String channel, MessageBuffer callback, TaskHandle taskQueue) {
        ((MessageDispatcher) this.delegate).registerCallback(channel, callback, taskQueue);
    }

    /**
     * Returns the same delegate for every request; the request is not inspected.
     */
    @Override
    public Object track(ImageRequest imageRequest) {
        return this.delegate;
    }

    @Override
    public MutableOptions getMutableConfig() {
        return (MutableOptions) this.delegate;
    }

    /**
     * Builds the use-case config from a snapshot of the options rather than handing out the
     * mutable object.
     */
    @Override
    public CameraOptionsFactory getUseCaseConfig() {
        return new SharedStreamConfig(CameraUtils.snapshotOf((MutableOptions) this.delegate));
    }

    /**
     * Reports the exception on the method channel as a generic error carrying its toString text.
     */
    @Override
    public void onException(Exception exc) {
        ((MethodResultSink) this.delegate).error("error", exc.toString(), null);
    }

    /**
     * Synchronized on this handler so concurrent removals see a consistent deque; a call that was
     * never added or was already removed raises AssertionError.
     */
    public synchronized void removeInFlight(PendingCall call) {
        if (!((ArrayDeque) this.delegate).remove(call)) {
            throw new AssertionError("Call wasn't in-flight!");
        }
    }

    /**
     * Copies JPEG bytes out of the frame's first plane; when a metadata quirk is present it also
     * tries to trim bytes that precede the real image.
     */
    public ImagePacket extractJpeg(ProcessingInput input, int format) {
        ImagePacket packet = input.packet;
        ClientHolder clientHolder = (ClientHolder) this.delegate;
        FrameImage image = (FrameImage) packet.data;
        IncorrectJpegMetadataQuirk incorrectJpegMetadataQuirk = (IncorrectJpegMetadataQuirk) clientHolder.value;
        int start = 0;
        byte[] jpegBytes;
        // A null quirk in the holder means the plane bytes are copied as they are, including
        // everything up to the buffer capacity.
        if (incorrectJpegMetadataQuirk != null) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            int capacity = buffer.capacity();
            jpegBytes = new byte[capacity];
            ((Buffer) buffer).rewind();
            buffer.get(jpegBytes);
            // Both scans start at offset 2, past the two bytes at the head of the buffer.
            int soiSearch = 2;
            int segment = 2;
            while (true) {
                // Walk the marker segments until the start-of-scan marker (0xFF 0xDA)
                if (segment + 4 <= capacity && jpegBytes[segment] == -1) {
                    if (jpegBytes[segment + 1] != -38) {
                        // Jumps over a segment using its two-byte big-endian length plus the
                        // marker; a length of 0x0010 at offset 2 moves the walk to offset 20.
                        segment += ((jpegBytes[segment + 2] & 0xff) << 8 | jpegBytes[segment + 3] & 0xff) + 2;
                        continue;
                    }
                } else {
                    // The segment walk broke off: look for a start-of-image marker (0xFF 0xD8) instead
                    while (true) {
                        int next = soiSearch + 1;
                        if (next >= capacity) {
                            // No start-of-image marker was found, so the loop ends and the full
                            // plane copy is kept untrimmed.
                            start = -1;
                            break;
                        }
                        if (jpegBytes[soiSearch] == -1 && jpegBytes[next] == -40) {
                            start = soiSearch;
                            break;
                        }
                        soiSearch = next;
                    }
                    if (start == -1) {
                        break;
                    }
                }
                // Reached either when the walk finds start-of-scan, with start still 0, or when
                // the fallback finds a start-of-image marker; the copy then ends at the buffer
                // limit.
                jpegBytes = Arrays.copyOfRange(jpegBytes, start, buffer.limit());
                break;
            }
        } else {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.capacity()];
            ((Buffer) buffer).rewind();
            buffer.get(bytes);
            jpegBytes = bytes;
        }
        ExifMetadata exif = packet.exif;
        // The JPEG path reuses the Exif already on the packet, so a packet without it fails here.
        Objects.requireNonNull(exif);
        Size size = packet.size;
        Rect cropRect = packet.cropRect;
        int rotationDegrees = packet.rotationDegrees;
        Matrix matrix = packet.sensorToBufferTransform;
        CaptureResultInfo captureResult = packet.captureResult;
        return new ImagePacket(jpegBytes, exif, format, size, cropRect, rotationDegrees, matrix, captureResult);
    }

    /**
     * The renderer slot in the shared holder is cleared here and set again by attachRenderer.
     */
    @Override
    public void detachRenderer() {
        ((RendererHolder) this.delegate).renderer = null;
    }

    @Override
    public void attachRenderer(io.flutter.embedding.engine.renderer.FlutterRenderer renderer) {
        ((RendererHolder) this.delegate).renderer = renderer;
    }

    // Integer with an n-bit prefix: values at or past the prefix continue in 7-bit groups
    public void writeVarint(int value, int prefixMask) {
        // The value is split against the prefix mask, the largest number that fits the prefix; for
        // mask 31 and value 1337 the bytes are 31, 154 and 10.
        ByteSink sink = (ByteSink) this.delegate;
        // Values below the mask fit in one byte; a value equal to the mask takes the long form
        // with a trailing 0.
        if (value < prefixMask) {
            sink.writeByte(value);
        } else {
            sink.writeByte(prefixMask);
            int remainder = value - prefixMask;
            // Each continuation byte carries the low 7 bits with the high bit set; the last byte
            // has it clear, so 1306 becomes 0x80|26, then 10.
            while (remainder >= 128) {
                sink.writeByte(0x80 | remainder & 0x7f);
                remainder >>>= 7;
            }
            sink.writeByte(remainder);
        }
    }

    /**
     * Returns null when no detector was stored under the id.
     */
    public DetectorInstance getModel(String instanceId) {
        return (DetectorInstance) ((ConcurrentHashMap) this.delegate).get(instanceId);
    }

    /**
     * Loads a detector and stores it under the instance id, answering through the result sink
     * carried in the request payload rather than a return value.
     */
    public void loadModel(String instanceId, Context context, String modelPath, TaskType task, boolean useGpu, int numThreads, Map classThresholds, LoadRequest bundledPayload) {
        String message = "Failed to load model";
        String requestInstanceId = (String) bundledPayload.instanceId;
        ModelInfo modelInfo = (ModelInfo) bundledPayload.modelInfo;
        MethodResultSink methodResultSink = (MethodResultSink) bundledPayload.result;
        try {
            ConcurrentHashMap models = (ConcurrentHashMap) this.delegate;
            DetectorInstance detectorInstance = new DetectorInstance(context, modelPath, task, useGpu, numThreads, classThresholds);
            // putIfAbsent keeps a detector already stored under this id; the reply is TRUE either
            // way.
            models.putIfAbsent(instanceId, detectorInstance);
            methodResultSink.success(Boolean.TRUE);
        } catch (Exception e) {
            Log.e("YOLOInstanceManager", "Failed to load model for instance " + instanceId + ": " + e.getMessage());
            Failure failure = Failures.createFailure(e);
            // A second log line uses the payload's tag and its own instance id, attaching the
            // throwable extracted from the failure.
            Log.e(modelInfo.tag, TextUtil.concat("Failed to load model for instance ", requestInstanceId), Outcomes.errorOf(failure));
            Throwable cause = Outcomes.errorOf(failure);
            if (cause != null) {
                String causeMessage = cause.getMessage();
                if (causeMessage != null) {
                    message = causeMessage;
                }
            }
            // Any exception is reported with this one code; the message is the cause's message
            // when present and the fixed default otherwise.
            methodResultSink.error("MODEL_NOT_FOUND", message, null);
        }
    }

    /**
     * Runs inference with per-call thresholds; a null threshold keeps the detector's current
     * value, and a missing model or a failed inference both give null.
     */
    public DetectionOutput predict(String instanceId, Bitmap bitmap, Float confidenceThreshold, Float iouThreshold) {
        DetectorInstance detectorInstance = (DetectorInstance) ((ConcurrentHashMap) this.delegate).get(instanceId);
        if (detectorInstance == null) {
            Log.e("YOLOInstanceManager", "No model loaded for instance: " + instanceId);
            return null;
        }
        // Locking the detector keeps another prediction from seeing or overwriting these temporary
        // thresholds before they are restored.
        synchronized (detectorInstance) {
            double previousConfidence = detectorInstance.getThresholds().getConfidence();
            double previousIou = detectorInstance.getThresholds().getIou();
            if (confidenceThreshold != null) {
                detectorInstance.setConfidenceThreshold(confidenceThreshold.floatValue());
            }
            if (iouThreshold != null) {
                detectorInstance.setIouThreshold(iouThreshold.floatValue());
            }
            try {
                try {
                    // The return value is produced before the finally block restores the
                    // thresholds, so the caller gets the result of the overridden settings.
                    return DetectorInstance.runInference(detectorInstance, bitmap);
                } catch (Exception e) {
                    Log.e("YOLOInstanceManager", "Prediction failed for instance " + instanceId + ": " + e.getMessage());
                    return null;
                }
            } finally {
                // Restoring in finally puts the previous values back even when inference throws;
                // they pass through float, as the setters take.
                detectorInstance.setConfidenceThreshold((float) previousConfidence);
                detectorInstance.setIouThreshold((float) previousIou);
            }
        }
    }

    /**
     * Forwards to the dispatcher, which builds the task handle for the given invocation data.
     */
    @Override
    public TaskHandle buildConfig(InvocationData invocationData) {
        return ((MessageDispatcher) this.delegate).buildConfig(invocationData);
    }

    @Override
    public void registerCallback(String channel, MessageBuffer callback) {
        ((MessageDispatcher) this.delegate).registerCallback(channel, callback, null);
    }

    /**
     * Replies success with the given Boolean, which may be null.
     */
    @Override
    public void onResult(Boolean bool) {
        ((MethodResultSink) this.delegate).success(bool);
    }

    /**
     * The unchecked cast to the type parameter lets a checked throwable pass through undeclared,
     * and the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
