// Stands in for Play Core's module-completed callback binder.
package app.transfer;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import remote.ParcelHelper;
import tasks.TaskSource;

public final class ModuleCompletedCallback extends Binder {
    private final TransferServiceClient owner;
    private final TaskSource source;
    private final int sessionId;
    private final String moduleName;
    private final int chunkCount;

    public ModuleCompletedCallback(TransferServiceClient owner, TaskSource source, int sessionId, String moduleName, int chunkCount) {
        this.owner = owner;
        this.source = source;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.chunkCount = chunkCount;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 8 onNotifyModuleCompleted(Bundle, Bundle); 7 onError.
        if (code != 8 && code != 7) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(ServiceCallback.DESCRIPTOR);
        owner.connection.release();
        TransferServiceClient.logger.info("onNotifyModuleCompleted(%s, session=%d, chunks=%d): %s",
                moduleName, sessionId, chunkCount, code == 8 ? "done" : "error");
        if (code == 7) {
            source.setException(ParcelHelper.readError(data));
        } else {
            source.setResult(null);
        }
        return true;
    }
}
