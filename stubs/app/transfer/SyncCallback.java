// Stands in for Play Core's session-states callback binder (answer to syncPacks).
package app.transfer;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import remote.ParcelHelper;
import tasks.TaskSource;

public final class SyncCallback extends Binder {
    private final TransferServiceClient owner;
    private final TaskSource source;

    public SyncCallback(TransferServiceClient owner, TaskSource source, int kind) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 5 onGetSessionStates(List<Bundle>); 7 onError.
        if (code != 5 && code != 7) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(ServiceCallback.DESCRIPTOR);
        owner.connection.release();
        if (code == 7) {
            source.setException(ParcelHelper.readError(data));
        } else {
            source.setResult(data.createTypedArrayList(Bundle.CREATOR));
        }
        return true;
    }
}
