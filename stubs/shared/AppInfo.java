// Stands in for ML Kit's app-info helper (the host app's version name).
package shared;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfo {
    public static String getVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
