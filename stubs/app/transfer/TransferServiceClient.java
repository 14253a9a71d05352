// Stands in for Play Core's asset-pack service client (package name, connection, request bundles).
package app.transfer;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import remote.Logger;
import remote.ServiceConnector;

public final class TransferServiceClient {
    public static final Logger logger = new Logger("TransferServiceClient");
    public final String packageName;
    public final ServiceConnector connection;

    public TransferServiceClient(String packageName, ServiceConnector connection) {
        this.packageName = packageName;
        this.connection = connection;
    }

    // Client options sent with each call; no option is known here and the service stand-in reads none.
    public static Bundle defaultOptions() {
        return new Bundle();
    }

    public static Bundle mapToBundle(Map packVersions) {
        Bundle bundle = new Bundle();
        for (Object entry : packVersions.entrySet()) {
            Map.Entry pack = (Map.Entry) entry;
            bundle.putLong((String) pack.getKey(), (Long) pack.getValue());
        }
        return bundle;
    }

    public static ArrayList toBundleList(List packNames) {
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (Object name : packNames) {
            Bundle bundle = new Bundle();
            bundle.putString("module_name", (String) name);
            bundles.add(bundle);
        }
        return bundles;
    }
}
