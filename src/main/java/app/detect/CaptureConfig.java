/*
 * Holds the arguments of one photo capture so the camera can pass them back when the image
 * arrives; isFront selects front-lens mirroring.
 */
package app.detect;

// YoloView's in-memory capture request: the JPEG callback (a UnaryFunction), the view, and the lens.
public final class CaptureConfig {
    public Object callback;
    public Object processor;
    public boolean isFront;

    public CaptureConfig(Object callback, Object processor, boolean isFront) {
        this.callback = callback;
        this.processor = processor;
        this.isFront = isFront;
    }
}
