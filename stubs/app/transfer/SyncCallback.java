// Stands in for Play Core's session-states callback binder (answer to syncPacks).
package app.transfer;

import android.os.Bundle;
import android.os.Parcel;
import tasks.TaskSource;

public final class SyncCallback extends AnswerBinder {
    // 5 onGetSessionStates(List<Bundle>).
    public SyncCallback(TransferServiceClient owner, TaskSource source, int kind) {
        super(owner, source, 5);
    }

    @Override
    protected Object result(Parcel data) {
        return data.createTypedArrayList(Bundle.CREATOR);
    }
}
