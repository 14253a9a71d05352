// Stands in for CameraX's FocusMeteringResult (the outcome of a focus request).
package camera;

public final class FocusMeteringResult {
    public final boolean focusSuccessful;

    public FocusMeteringResult(boolean focusSuccessful) {
        this.focusSuccessful = focusSuccessful;
    }
}
