// Stands in for Flutter's render-surface state: the attached renderer (null when detached).
package rendering;

import io.flutter.embedding.engine.renderer.j_2;

public final class RendererHolder {
    public j_2 renderer;
}
