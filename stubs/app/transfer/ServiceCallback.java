// Stands in for Play Core's asset-module callback binder (kinds: 0 cancel, 1 chunk file, 2 chunk sent).
package app.transfer;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import remote.ParcelHelper;
import tasks.TaskSource;

public final class ServiceCallback extends Binder {
    public static final String DESCRIPTOR = "com.google.android.play.core.assetpacks.protocol.IAssetModuleServiceCallback";
    private final TransferServiceClient owner;
    private final TaskSource source;
    private final int kind;

    public ServiceCallback(TransferServiceClient owner, TaskSource source, int kind) {
        this.owner = owner;
        this.source = source;
        this.kind = kind;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 15 onCancelDownloads, 12 onGetChunkFileDescriptor(Bundle, Bundle), 6 onNotifyChunkTransferred; 7 onError.
        int answer = kind == 0 ? 15 : kind == 1 ? 12 : 6;
        if (code != answer && code != 7) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        owner.connection.release();
        if (code == 7) {
            source.setException(ParcelHelper.readError(data));
        } else {
            source.setResult(kind == 1 ? ParcelHelper.readBundle(data).getParcelable("chunk_file_descriptor") : null);
        }
        return true;
    }
}
