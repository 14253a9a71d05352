// Stands in for CameraX's TransformUtils.
package imageutil;

import android.graphics.RectF;

public final class RectUtils {
    public static final RectF NORMALIZED_RECT = new RectF(-1, -1, 1, 1);

    private RectUtils() {}
}
