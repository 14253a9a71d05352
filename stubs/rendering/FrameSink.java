// Stands in for Flutter's RenderSurface: a surface a renderer attaches to.
package rendering;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public interface FrameSink {
    void attachRenderer(FlutterRenderer renderer);

    void detachRenderer();
}
