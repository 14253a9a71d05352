// Stands in for Play Core's parcel helper (flagged Bundles: an int 1 before a non-null one).
package remote;

import android.os.Bundle;
import android.os.Parcel;

public final class ParcelHelper {
    public static int marker;

    public static Bundle readBundle(Parcel parcel) {
        return parcel.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(parcel);
    }

    public static void writeBundle(Parcel parcel, Bundle bundle) {
        parcel.writeInt(1);
        bundle.writeToParcel(parcel, 0);
    }

    // The onError(Bundle) answer of a callback, as an exception.
    public static Exception readError(Parcel parcel) {
        return new IllegalStateException("Asset pack service error " + readBundle(parcel).getInt("error_code"));
    }
}
