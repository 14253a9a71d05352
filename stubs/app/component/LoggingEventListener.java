// Stands in for ML Kit's telemetry uploader (a server that can't be had): writes one log line per event.
package app.component;

import android.content.Context;
import android.util.Log;

public final class LoggingEventListener implements EventListener {
    private final LoggingOptions options;

    public LoggingEventListener(Context context, LoggingOptions options) {
        this.options = options;
    }

    @Override
    public void onEvent(events.Event event) {
        Log.i("LoggingEventListener", options + " key=" + event.key + " " + event.details);
    }
}
