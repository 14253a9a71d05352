/*
 * The entry point: when the engine attaches it, it maps the "yolo_view" type to a factory that
 * builds each camera view.
 */
package app.detect;

import io.flutter.plugin.platform.ViewRegistry;

/** The plug-in's start: the engine attaches it, and it registers the camera view's factory. */
public final class YoloPlugin {
    public static final String VIEW_TYPE = "yolo_view";

    public void onAttachedToEngine(ViewRegistry registry) {
        registry.factories.put(VIEW_TYPE, new ViewFactoryEntry());
    }
}
