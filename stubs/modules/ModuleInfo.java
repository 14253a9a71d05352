// Stands in for Play services' module-version lookup (the host's installed modules).
package modules;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ModuleInfo {
    // The version code of the installed package named moduleId, or 0 when it is absent.
    public static int getVersion(Context context, String moduleId) {
        try {
            return context.getPackageManager().getPackageInfo(moduleId, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
