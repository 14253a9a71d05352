/*
 * Sends one per-chunk request to the remote transfer service as a binder transaction, built from
 * the session id, module name, slice id and chunk number captured at construction. Mode 0 uses
 * transaction code 6 and only logs a RemoteException. Any other mode uses code 11 and, on failure,
 * logs a warning and fails the callback. Both paths write the same parcel layout: the caller's
 * package name, a flagged request bundle, a flagged default-options bundle, then a ServiceCallback
 * binder that carries the reply back to the callback. The owner's connection must already hold the
 * service proxy when execute runs.
 */
package app.transfer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import remote.ParcelHelper;
import remote.ProxyBase;
import remote.RemoteService;
import remote.RemoteServiceProxy;
import remote.RemoteTask;
import tasks.TaskSource;

public final class ChunkTask extends RemoteTask
{

    /**
     * Chooses the transaction: 0 sends code 6, and every other value falls to the default branch
     * and sends code 11.
     */
    public final int mode;
    public final TaskSource callback;
    public final int chunkNumber;
    public final int sessionId;
    public final String moduleName;
    public final String sliceId;
    public final TransferServiceClient owner;

	public ChunkTask(TransferServiceClient owner, TaskSource task, int sessionId, String moduleName, String sliceId, int chunkNumber, TaskSource callback, int mode)
    {
        super(task);
        this.mode = mode;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.sliceId = sliceId;
        this.chunkNumber = chunkNumber;
        this.callback = callback;
        this.owner = owner;
    }

	@Override
    public final void execute()
    {
        int sessionId = this.sessionId;
        String moduleName = this.moduleName;
        String sliceId = this.sliceId;
        int chunkNumber = this.chunkNumber;
        TaskSource callback = this.callback;
        TransferServiceClient owner = this.owner;
        switch (this.mode)
        {
            case 0:
                try
                {
                    final RemoteService service = owner.connection.service;
                    final String packageName = owner.packageName;
                    final Bundle bundle = new Bundle();
                    bundle.putInt("session_id", sessionId);
                    bundle.putString("module_name", moduleName);
                    bundle.putString("slice_id", sliceId);
                    bundle.putInt("chunk_number", chunkNumber);
                    final Bundle options = TransferServiceClient.defaultOptions();
                    // The callback binder gets the same owner and callback in both modes; only its
                    // third argument differs, 2 here and 1 in the default branch.
                    final ServiceCallback binder = new ServiceCallback(owner, callback, 2);
                    final ProxyBase proxy = (RemoteServiceProxy) service;
                    final Parcel parcel = proxy.obtainData();
                    parcel.writeString(packageName);
                    int marker = ParcelHelper.marker;
                    // Each bundle is preceded by 1, the non-null flag that generated binder stubs
                    // read before unparcelling a bundle, so dropping it would shift everything
                    // after it.
                    parcel.writeInt(1);
                    bundle.writeToParcel(parcel, 0);
                    parcel.writeInt(1);
                    options.writeToParcel(parcel, 0);
                    // The binder is written last, after both bundles, because the receiving side
                    // reads the fields in exactly this order.
                    parcel.writeStrongBinder(binder);
                    // Code 6 selects the remote method; the default branch sends the identical
                    // parcel layout with code 11.
                    proxy.transact(parcel, 6);
                }
                catch (final RemoteException ex) {
                    TransferServiceClient.logger.error(ex, "notifyChunkTransferred");
                }
                return;
            default:
                try {
                    final RemoteService service = owner.connection.service;
                    final String packageName = owner.packageName;
                    final Bundle bundle = new Bundle();
                    bundle.putInt("session_id", sessionId);
                    bundle.putString("module_name", moduleName);
                    bundle.putString("slice_id", sliceId);
                    bundle.putInt("chunk_number", chunkNumber);
                    final Bundle options = TransferServiceClient.defaultOptions();
                    // Same request as mode 0 except for callback argument 1 and transaction code
                    // 11.
                    final ServiceCallback binder = new ServiceCallback(owner, callback, 1);
                    final ProxyBase proxy = (RemoteServiceProxy) service;
                    final Parcel parcel = proxy.obtainData();
                    parcel.writeString(packageName);
                    int marker = ParcelHelper.marker;
                    parcel.writeInt(1);
                    bundle.writeToParcel(parcel, 0);
                    parcel.writeInt(1);
                    options.writeToParcel(parcel, 0);
                    parcel.writeStrongBinder(binder);
                    proxy.transact(parcel, 11);
                }
                catch (RemoteException ex2) {
                    // The warning records which module, slice, chunk and session failed before the
                    // callback is failed.
                    TransferServiceClient.logger.warn("getChunkFileDescriptor(%s, %s, %d, session=%d)", moduleName, sliceId, chunkNumber, sessionId);

                    // Wrapping the RemoteException in a RuntimeException puts the error on the
                    // callback's task, so anything waiting on it sees the failure instead of
                    // waiting for a reply.
                    callback.setException(new RuntimeException(ex2));
                }
        }

    }
}
