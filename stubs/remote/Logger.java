// Stands in for Play Core's logger (formatted lines to logcat).
package remote;

import android.util.Log;
import java.util.Locale;

public final class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void info(String fmt, Object... args) {
        Log.i(tag, String.format(Locale.US, fmt, args));
    }

    public void warn(String fmt, Object... args) {
        Log.w(tag, String.format(Locale.US, fmt, args));
    }

    public void error(Throwable t, String fmt, Object... args) {
        Log.e(tag, String.format(Locale.US, fmt, args), t);
    }
}
