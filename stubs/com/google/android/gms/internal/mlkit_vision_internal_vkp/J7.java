// Stands in for ML Kit's merged copy of Kotlin's compareValues: null-first comparison of two values.
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

public final class J7 {
    private J7() {}

    public static int a(Comparable a, Comparable b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }
}
