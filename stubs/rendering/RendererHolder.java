// Stands in for Flutter's render-surface state: the attached renderer (null when detached).
package rendering;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class RendererHolder {
    public FlutterRenderer renderer;
}
