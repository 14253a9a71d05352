/*
 * Creates one platform view per request. When the creation params name both a model and a task, it
 * starts loading that model into the view right away.
 */
package app.detect;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/** Builds the YOLO platform view; creation params may name "modelPath" and "task" to load. */
public final class ViewFactoryEntry {
    public final StandardMessageCodec codec = new StandardMessageCodec();

    public PlatformViewResult create(Context context, int viewId, Object args) {
        PlatformViewResult result = new PlatformViewResult(context);
        if (args instanceof Map) {
            Object path = ((Map) args).get("modelPath");
            Object task = ((Map) args).get("task");
            if (path != null && task != null) {
                // Names are upper-cased with Locale.ROOT, so "pose" becomes POSE; an unknown name
                // makes valueOf throw.
                TaskType taskType = TaskType.valueOf(((String) task).toUpperCase(Locale.ROOT));
                ((YoloView) result.view).setModel((String) path, taskType, false, (String) path, null);
            }
        }
        return result;
    }
}
