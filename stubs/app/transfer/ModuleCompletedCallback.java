// Stands in for Play Core's module-completed callback binder.
package app.transfer;

import android.os.Parcel;
import tasks.TaskSource;

public final class ModuleCompletedCallback extends AnswerBinder {
    private final int sessionId;
    private final String moduleName;
    private final int chunkCount;

    // 8 onNotifyModuleCompleted(Bundle, Bundle).
    public ModuleCompletedCallback(TransferServiceClient owner, TaskSource source, int sessionId, String moduleName, int chunkCount) {
        super(owner, source, 8);
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.chunkCount = chunkCount;
    }

    @Override
    protected Object result(Parcel data) {
        TransferServiceClient.logger.info("onNotifyModuleCompleted(%s, session=%d, chunks=%d)", moduleName, sessionId, chunkCount);
        return null;
    }
}
