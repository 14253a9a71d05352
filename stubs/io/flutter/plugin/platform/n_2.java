// Stands in for the Flutter engine's PlatformViewsController (host, obfuscated name): the registry and live views.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;
import io.flutter.embedding.engine.FlutterJNI;

public class n_2 {
    public final ViewRegistry k = new ViewRegistry();
    public Context m;
    // viewId -> PlatformViewResult
    public final SparseArray s = new SparseArray();
    public FlutterJNI o;
}
