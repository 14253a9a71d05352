// Stands in for WorkManager's runnable scheduler (posts on a Handler).
package work;

import android.os.Handler;

public class HandlerHolder {
    public final Handler handler;

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }
}
