// Stands in for a CameraX save-to-file capture callback (the saved file, its EXIF and the failure report).
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

import camera.ImageConversionException;

public abstract class G8 {
    public Object k;
    public Object l_2;

    public abstract void c(ImageConversionException error);
}
