// Stands in for the Flutter engine's PlatformViewsController (host): the registry and live views.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;
import io.flutter.embedding.engine.FlutterJNI;

public class PlatformViewsController {
    public final ViewRegistry registry = new ViewRegistry();
    public Context context;
    // viewId -> PlatformViewResult
    public final SparseArray platformViews = new SparseArray();
    public FlutterJNI flutterJNI;
}
