// Stands in for CameraX's Threads.checkMainThread.
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

import android.os.Looper;

public final class p5 {
    private p5() {}

    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
