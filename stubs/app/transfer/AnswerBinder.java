// Stands in for Play Core's asset-module callback stub: one answer (or onError, code 7) completes the call.
package app.transfer;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import remote.ParcelHelper;
import tasks.TaskSource;

public abstract class AnswerBinder extends Binder {
    public static final String DESCRIPTOR = "com.google.android.play.core.assetpacks.protocol.IAssetModuleServiceCallback";
    private final TransferServiceClient owner;
    private final TaskSource source;
    private final int answer;

    protected AnswerBinder(TransferServiceClient owner, TaskSource source, int answer) {
        this.owner = owner;
        this.source = source;
        this.answer = answer;
    }

    /** Reads the answer's payload into the call's result. */
    protected abstract Object result(Parcel data);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != answer && code != 7) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        owner.connection.release();
        if (code == 7) {
            source.setException(ParcelHelper.readError(data));
        } else {
            source.setResult(result(data));
        }
        return true;
    }
}
