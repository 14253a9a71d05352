// Stands in for Flutter's RenderSurface: a surface a renderer attaches to.
package rendering;

import io.flutter.embedding.engine.renderer.j_2;

public interface FrameSink {
    void attachRenderer(j_2 renderer);

    void detachRenderer();
}
