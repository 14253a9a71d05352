// Stands in for androidx.core's font request entry: the font's URI and its variation settings.
package core;

import android.net.Uri;

public final class Instance {
    public final Uri uri;
    public final String variationSettings;

    public Instance(Uri uri, String variationSettings) {
        this.uri = uri;
        this.variationSettings = variationSettings;
    }
}
