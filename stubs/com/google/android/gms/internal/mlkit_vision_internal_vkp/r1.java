// Stands in for Dagger's null check (renamed).
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

import java.util.Objects;

public final class r1 {
    public static Object a(Object value) {
        return Objects.requireNonNull(value);
    }
}
