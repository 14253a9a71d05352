/*
 * Runnable that writes a confidence value into the view's confidence label.
 */
package app.detect;

import android.widget.TextView;

import java.util.Arrays;

public final class ConfidenceLabelUpdater implements Runnable {
    public final YoloView yoloView;

    public final double confidence;

    public ConfidenceLabelUpdater(YoloView yoloView, double confidence) {
        this.yoloView = yoloView;
        this.confidence = confidence;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TextView textView = this.yoloView.confidenceLabel;
        // The label must have been set before this runs, because a null label makes the run end in
        // a throw.
        if (textView == null) {
            checks.Preconditions.throwUninitialized("confidenceLabel");
            throw null;
        }
        Object[] formatArgs = {Double.valueOf(this.confidence)};
        // %.2f rounds to two decimals, so 0.876 shows as "Confidence: 0.88".
        textView.setText("Confidence: " + String.format("%.2f", Arrays.copyOf(formatArgs, formatArgs.length)));
    }
}
