// Stands in for the Flutter engine's platform-views channel handler (host): acts on live views.
package io.flutter.plugin.platform;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import app.detect.PlatformViewResult;
import java.util.List;
import systemchannels.TouchEvent;

public class PlatformViewsHandler {
    // The controller (a PlatformViewsController).
    public final Object controller;

    public PlatformViewsHandler(Object controller) {
        this.controller = controller;
    }

    private View view(int viewId) {
        PlatformViewResult platformView = (PlatformViewResult) ((PlatformViewsController) controller).platformViews.get(viewId);
        if (platformView == null) {
            throw new IllegalStateException("No platform view with id " + viewId);
        }
        return platformView.view;
    }

    public void clearFocus(int viewId) {
        view(viewId).clearFocus();
    }

    // Pointer entries come as lists: [id, toolType] and
    // [orientation, pressure, size, toolMajor, toolMinor, touchMajor, touchMinor, x, y].
    public void onTouch(TouchEvent t) {
        View view = view(t.viewId);
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[t.pointerCount];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[t.pointerCount];
        for (int i = 0; i < t.pointerCount; i++) {
            List p = (List) ((List) t.rawPointerProperties).get(i);
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (Integer) p.get(0);
            properties[i].toolType = (Integer) p.get(1);
            List c = (List) ((List) t.rawPointerCoords).get(i);
            MotionEvent.PointerCoords pc = coords[i] = new MotionEvent.PointerCoords();
            pc.orientation = ((Number) c.get(0)).floatValue();
            pc.pressure = ((Number) c.get(1)).floatValue();
            pc.size = ((Number) c.get(2)).floatValue();
            // toolMajor through y are kept as sent, while Flutter's controller multiplies them by
            // the screen density to get physical pixels.
            pc.toolMajor = ((Number) c.get(3)).floatValue();
            pc.toolMinor = ((Number) c.get(4)).floatValue();
            pc.touchMajor = ((Number) c.get(5)).floatValue();
            pc.touchMinor = ((Number) c.get(6)).floatValue();
            pc.x = ((Number) c.get(7)).floatValue();
            pc.y = ((Number) c.get(8)).floatValue();
        }
        MotionEvent event = MotionEvent.obtain(t.downTime.longValue(), t.eventTime.longValue(), t.action,
                t.pointerCount, properties, coords, t.metaState, t.buttonState, t.xPrecision, t.yPrecision,
                t.deviceId, t.edgeFlags, t.source, t.flags);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public void setDirection(int viewId, int direction) {
        view(viewId).setLayoutDirection(direction);
    }

    public void dispose(int viewId) {
        View view = view(viewId);
        ((PlatformViewsController) controller).platformViews.remove(viewId);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
