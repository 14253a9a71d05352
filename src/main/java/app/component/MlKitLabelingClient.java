/*
 * Rate-limited event logger for the image-labeling-custom library. The constructor captures the
 * package name and app version, schedules two tasks, one on this client and one on the SdkState,
 * and looks up a module version. log checks the per-key time in lastLogTimes, records the new
 * time, builds the event and passes it with the current model type to WorkerExecutor as a
 * LogEventTask. getModelType uses the model task's result once it is done and otherwise falls back
 * to a default name.
 */
package app.component;

import android.content.Context;
import android.os.SystemClock;

import events.LogEventTask;
import iter.RegularImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class MlKitLabelingClient {
    public static Instance sharedInstance;
    public static final RegularImmutableMap MODULE_NAMES;
    public final MultiEventListener logger;
    public final HashMap lastLogTimes = new HashMap();
    public final HashMap pendingEvents = new HashMap();
    public final String appVersion;
    public final String libraryName;
    public final String packageName;
    public final int moduleVersion;
    public final tasks.CallbackHolder modelTask;
    public final tasks.CallbackHolder fallbackTask;
    public final shared.SdkState taskExecutor;

    static {
        Object[] moduleEntries = {"optional-module-barcode", "com.google.android.gms.vision.barcode"};
        Objects.requireNonNull(moduleEntries[0]);
        Objects.requireNonNull(moduleEntries[1]);
        MODULE_NAMES = new RegularImmutableMap(4, moduleEntries);
    }

    public MlKitLabelingClient(Context context, shared.SdkState sdkState, MultiEventListener multiEventListener) {
        int i;
        this.packageName = context.getPackageName();
        this.appVersion = shared.AppInfo.getVersion(context);
        this.taskExecutor = sdkState;
        this.logger = multiEventListener;
        LoggingSetup.ensureInitialized();
        this.libraryName = "image-labeling-custom";
        shared.TaskScheduler.getInstance();
        tasks.CallbackHolder modelHolder = shared.TaskScheduler.schedule(
            new callbacks.ClientCallable(this, 5)
        );
        this.modelTask = modelHolder;
        shared.TaskScheduler.getInstance();
        // getClass makes a null sdkState throw NullPointerException here, before StateCallable
        // gets it; taskExecutor was already assigned without a check.
        sdkState.getClass();
        tasks.CallbackHolder fallbackHolder = shared.TaskScheduler.schedule(new settings.StateCallable(sdkState, 4));
        this.fallbackTask = fallbackHolder;
        RegularImmutableMap moduleNames = MODULE_NAMES;
        // Without that key, moduleVersion is -1; with it, the version comes from ModuleInfo for
        // the mapped module name.
        if (moduleNames.containsKey("image-labeling-custom")) {
            i = modules.ModuleInfo.getVersion(context, (String)moduleNames.get("image-labeling-custom"));
        } else {
            i = -1;
        }
        this.moduleVersion = i;
    }

    /**
     * Nearest-rank lookup: index = ceil(d / 100 * size) - 1, floored at 0. For 4 items, d = 50
     * gives ceil(2.0) - 1 = 1, d = 100 gives 3 and d = 0 gives 0. Nothing is sorted here, so the
     * list must already be ascending for a true percentile; an empty list, or d above 100, throws
     * IndexOutOfBoundsException.
     */
    public static long percentile(ArrayList arrayList, double d) {
        return ((Long)arrayList.get(Math.max((int)Math.ceil((d / 100.0 * (double)arrayList.size())) - 1, 0))).longValue();
    }

    public final void log(EventSupplier eventSupplier, Key key) {
        long start;
        String modelType;
        start = SystemClock.elapsedRealtime();
        if (!this.shouldLog(key, start)) {
            return;
        }
        // Recorded before getEvent runs, so a supplier that throws still starts this key's
        // 30-second window.
        this.lastLogTimes.put(key, start);
        events.Event event = eventSupplier.getEvent();
        modelType = this.getModelType();
        LogEventTask task = new LogEventTask(this, event, key, modelType, 6);
        shared.WorkerExecutor.INSTANCE.execute(task);
    }

    public final String getModelType() {
        if (this.modelTask.isDone()) {
            return (String)this.modelTask.getResult();
        }
        return models.ModelNames.DEFAULT.resolve(this.libraryName);
    }

    // Logs each key at most once every 30 seconds.
    public final boolean shouldLog(Key key, long j) {
        Long lastTime = (Long)this.lastLogTimes.get(key);
        if (lastTime != null) {
            // The bound is inclusive: last at 10000 ms and now at 40000 gives a gap of exactly
            // 30000, which is skipped, while 40001 passes.
            if (j - lastTime.longValue() <= TimeUnit.SECONDS.toMillis(30)) {
                return false;
            }
        }
        return true;
    }
}
