// Stands in for CameraX's JpegMetadataCorrector merged with a Dagger instance factory: holds one value.
package holder;

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import config.CameraSettings;

public final class ClientHolder {
    public final Object value;

    // value is the device's IncorrectJpegMetadataQuirk, or null.
    public ClientHolder(CameraSettings settings) {
        this.value = settings.get(IncorrectJpegMetadataQuirk.class);
    }

    public ClientHolder(Object value) {
        this.value = value;
    }
}
