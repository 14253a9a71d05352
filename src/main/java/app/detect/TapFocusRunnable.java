/*
 * Sends the view an event map of type focus with the x and y coordinates.
 */
package app.detect;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TapFocusRunnable implements Runnable {

    public final YoloView yoloView;

    public final float x;

    public final float y;

    public TapFocusRunnable(YoloView yoloView, float x, float y) {
        this.yoloView = yoloView;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        YoloView yoloView = this.yoloView;
        float x = this.x;
        float y = this.y;
        // LinkedHashMap keeps the keys in type, x, y order. The floats are widened to Double, so
        // 0.5f becomes 0.5.
        Map event = new LinkedHashMap();
        event.put("type", "focus");
        event.put("x", Double.valueOf(x));
        event.put("y", Double.valueOf(y));
        yoloView.sendEvent(event);
    }
}
