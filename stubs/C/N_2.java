// Stands in for CameraX's FocusMeteringResult (the outcome of a focus request).
package C;

public final class N_2 {
    public final boolean a;

    public N_2(boolean focusSuccessful) {
        this.a = focusSuccessful;
    }
}
