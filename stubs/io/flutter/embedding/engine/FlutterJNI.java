// Stands in for the Flutter engine's JNI bridge (host): answers whether SurfaceControl is enabled.
package io.flutter.embedding.engine;

public class FlutterJNI {
    private final boolean surfaceControlEnabled;

    public FlutterJNI(boolean surfaceControlEnabled) {
        this.surfaceControlEnabled = surfaceControlEnabled;
    }

    public boolean IsSurfaceControlEnabled() {
        return surfaceControlEnabled;
    }
}
