// Stands in for AppCompat's TextView helper: holds its TextView.
package text;

import android.widget.TextView;

public final class TextHelper {
    public final TextView view;

    public TextHelper(TextView view) {
        this.view = view;
    }
}
