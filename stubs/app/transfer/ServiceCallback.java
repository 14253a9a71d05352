// Stands in for Play Core's asset-module callback binder (kinds: 0 cancel, 1 chunk file, 2 chunk sent).
package app.transfer;

import android.os.Parcel;
import remote.ParcelHelper;
import tasks.TaskSource;

public final class ServiceCallback extends AnswerBinder {
    private final int kind;

    // 15 onCancelDownloads, 12 onGetChunkFileDescriptor(Bundle, Bundle), 6 onNotifyChunkTransferred.
    public ServiceCallback(TransferServiceClient owner, TaskSource source, int kind) {
        super(owner, source, kind == 0 ? 15 : kind == 1 ? 12 : 6);
        this.kind = kind;
    }

    @Override
    protected Object result(Parcel data) {
        return kind == 1 ? ParcelHelper.readBundle(data).getParcelable("chunk_file_descriptor") : null;
    }
}
