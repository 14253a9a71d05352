/*
 * Sends one binder transaction, code 7, to the remote transfer service about a single module of a
 * session, and routes the reply to a ModuleCompletedCallback. The parcel holds the caller's
 * package name, a flagged bundle with the session id and module name, a flagged default-options
 * bundle, and the callback binder. A RemoteException is only logged, so the callback is not failed
 * here.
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

public final class ModuleCompletedTask extends RemoteTask
{
    public final int sessionId;
    public final String moduleName;
    public final TaskSource callback;
    public final int chunkCount;
    public final TransferServiceClient owner;

	public ModuleCompletedTask(final TransferServiceClient owner, final TaskSource task, final int sessionId, final String moduleName,
                          final TaskSource callback, final int chunkCount) {
		super(task);
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.callback = callback;
        this.chunkCount = chunkCount;
        this.owner = owner;
	}

	@Override
	public final void execute() {
		final TransferServiceClient owner = this.owner;
		try {
			final RemoteService service = owner.connection.service;
			final String packageName = owner.packageName;
			final int sessionId = this.sessionId;
			final String moduleName = this.moduleName;
			final Bundle obj = new Bundle();
            obj.putInt("session_id", sessionId);
            obj.putString("module_name", moduleName);
            final Bundle options = TransferServiceClient.defaultOptions();
            // The chunk count is not sent in the parcel; it goes into the callback along with the
            // session id and module name, for use when the reply arrives.
            final ModuleCompletedCallback callback = new ModuleCompletedCallback(owner, this.callback, this.sessionId, this.moduleName, this.chunkCount);
            final ProxyBase proxy = (RemoteServiceProxy) service;
            Parcel parcel = proxy.obtainData();
            parcel.writeString(packageName);
            int marker = ParcelHelper.marker;
            parcel.writeInt(1);
            obj.writeToParcel(parcel, 0);
            parcel.writeInt(1);
            options.writeToParcel(parcel, 0);
            parcel.writeStrongBinder(callback);
            // Transaction code 7 selects the remote method, and the field order written above must
            // match what the service reads.
            proxy.transact(parcel, 7);
        }
        catch (RemoteException ex) {
            TransferServiceClient.logger.error(ex, "notifyModuleCompleted");
        }
	}
}
