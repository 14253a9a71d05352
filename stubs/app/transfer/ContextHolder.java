// Stands in for the Play Core / ML Kit DI context module: holds the application Context.
package app.transfer;

import android.content.Context;

public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
