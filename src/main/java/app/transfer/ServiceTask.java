/*
 * Carries one unit of work for the remote service, with its target and payload cast differently
 * per mode. Mode 0 converts a list of pack names to bundles and sends them with default options as
 * transaction 14. Mode 1 turns a map into a bundle and sends it as transaction 5, with a
 * SyncCallback for the reply. The connector constructor fixes the mode at 2, which takes the
 * default branch: it registers the callback with a ServiceConnector and hands the continuation
 * task to it. In both binder modes the client's connection must already hold the service proxy.
 */
package app.transfer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listeners.TaskListener;
import remote.ParcelHelper;
import remote.ProxyBase;
import remote.RemoteService;
import remote.RemoteServiceProxy;
import remote.RemoteTask;
import remote.ServiceConnector;
import tasks.TaskSource;

// Runs one call on the remote service; the mode picks which one.
public final class ServiceTask extends RemoteTask
{
    public final int mode;
    public final TaskSource callback;
    /**
     * Holds a RemoteTask continuation in the default mode, a List of pack names in mode 0 and a
     * HashMap in mode 1; execute casts it to match the mode.
     */
    public final Object payload;
    /**
     * A ServiceConnector for the default mode and a TransferServiceClient for modes 0 and 1.
     */
    public final Object target;

	public ServiceTask(ServiceConnector connector, TaskSource task, TaskSource callback, RemoteTask continuation)
	{
		super(task);
        // 2 is neither 0 nor 1, so execute takes the default branch for tasks built here.
        this.mode = 2;
        this.callback = callback;
        this.payload = continuation;
        this.target = connector;
	}

	public ServiceTask(TransferServiceClient client, TaskSource task, Object payload, TaskSource callback, int mode)
	{
		super(task);
        this.mode = mode;
        this.payload = payload;
        this.callback = callback;
        this.target = client;
	}

	@Override
    public final void execute()
    {
        switch (this.mode)
        {
            default:
                // The connector's lock keeps the pending-list insert, the listener registration,
                // the count update and the continuation run together as one step.
                synchronized (((ServiceConnector)this.target).lock)
                {
                    ServiceConnector connector = (ServiceConnector)this.target;
                    TaskSource callback = this.callback;
                    connector.pendingSources.add(callback);
                    // The callback is added to pendingSources before its listener is attached, and
                    // the listener is given both the connector and the callback.
                    callback.task.addListener(new TaskListener(connector, callback, 4, false));
                    // getAndIncrement returns the old count, so the first call sees 0 and logs
                    // nothing; a later call seeing 1 logs the message and leaves the count at 2.
                    final long previousCount = ((ServiceConnector) this.target).connectCount.getAndIncrement();
                    if (previousCount > 0L)
                    {
                        ((ServiceConnector) this.target).logger.info("Already connected to the service.");
                    }
                    // The continuation runs while the lock is still held, after the callback has
                    // been registered.
                    ServiceConnector.runTask((ServiceConnector) this.target, (RemoteTask) this.payload);
                    return;
                }
			case 1:
            {
                final TaskSource source = this.callback;
                final TransferServiceClient client = (TransferServiceClient) this.target;
                try
                {
                    final RemoteService service = client.connection.service;
                    final String packageName = client.packageName;
                    // The map is converted into a single bundle, which is the only bundle this
                    // call sends.
                    final Bundle bundle = TransferServiceClient.mapToBundle((HashMap) this.payload);
                    final SyncCallback syncCallback = new SyncCallback(client, source, 0);
                    final ProxyBase proxy = (RemoteServiceProxy) service;
                    final Parcel parcel = proxy.obtainData();
                    parcel.writeString(packageName);
                    int marker = ParcelHelper.marker;
                    parcel.writeInt(1);
                    bundle.writeToParcel(parcel, 0);
                    parcel.writeStrongBinder(syncCallback);
                    // Unlike the other calls, this parcel has no options bundle, only the flagged
                    // map bundle followed by the binder, sent as code 5.
                    proxy.transact(parcel, 5);
                }
                catch (RemoteException ex)
                {
                    TransferServiceClient.logger.error(ex, "syncPacks");
                    // Failing the source puts the error on its task so waiters see it.
                    source.setException(new RuntimeException(ex));
                }
                return;
            }
			case 0:
            {
				final TransferServiceClient client = (TransferServiceClient) this.target;
				final List packNames = (List) this.payload;
				// The bundle list is built before the try, so only the remote call itself is
				// covered by the catch below.
				final ArrayList bundles = TransferServiceClient.toBundleList(packNames);
				try
				{
					final RemoteService service = client.connection.service;
					final String packageName = client.packageName;
					final Bundle options = TransferServiceClient.defaultOptions();
					final ServiceCallback serviceCallback = new ServiceCallback(client, this.callback, 0);
					final ProxyBase proxy = (RemoteServiceProxy) service;
					final Parcel parcel = proxy.obtainData();
					parcel.writeString(packageName);
					// writeTypedList writes the list size followed by each bundle with its own
					// presence flag, so no separate flag precedes the list.
					parcel.writeTypedList(bundles);
					int marker = ParcelHelper.marker;
					parcel.writeInt(1);
					options.writeToParcel(parcel, 0);
					parcel.writeStrongBinder(serviceCallback);
					// Code 14 selects the remote method, and the options and binder follow the
					// list in this order.
					proxy.transact(parcel, 14);
				}
				catch (RemoteException ex)
				{
					// Only logged, so, unlike mode 1, this path puts no exception on the callback.
					TransferServiceClient.logger.error(ex, "cancelDownloads(%s)", packNames);
				}
				return;
            }
		}
    }
}
