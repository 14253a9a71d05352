// Stands in for Play Core's asset-module service proxy.
package remote;

import android.os.IBinder;

public final class RemoteServiceProxy extends ProxyBase implements RemoteService {
    public static final String DESCRIPTOR = "com.google.android.play.core.assetpacks.protocol.IAssetModuleService";

    public RemoteServiceProxy(IBinder binder) {
        super(binder, DESCRIPTOR);
    }
}
