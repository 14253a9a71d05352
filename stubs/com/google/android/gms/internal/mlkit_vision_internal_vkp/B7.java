// Stands in for Kotlin's createFailure (obfuscated name): wraps a throwable as a failed outcome.
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

import outcome.Failure;

public final class B7 {
    private B7() {}

    public static Failure a(Throwable t) {
        return new Failure(t);
    }
}
