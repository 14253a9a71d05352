/*
 * Returns the current window's insets as a WindowInsetsCompat, read from the current window
 * metrics of the given context's WindowManager.
 */
package app.insets;

import viewcompat.WindowInsetsCompat;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowManager;

import checks.Preconditions;

public final class WindowInsetsHelper {
    public static final WindowInsetsHelper INSTANCE = new WindowInsetsHelper();

    public final WindowInsetsCompat currentInsets(Context context) {
        Preconditions.checkNotNullParameter("context", context);
        // getCurrentWindowMetrics exists only from API level 30, so callers must run on that level
        // or newer.
        WindowInsets windowInsets = context.getSystemService(WindowManager.class).getCurrentWindowMetrics()
                .getWindowInsets();
        Preconditions.checkNotNullExpressionValue("context.getSystemService\u2026indowMetrics.windowInsets", windowInsets);
        return WindowInsetsCompat.toWindowInsetsCompat(null, windowInsets);
    }
}
