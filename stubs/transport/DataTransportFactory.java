// Stands in for Google datatransport's event-store schema: the events database name and version.
package transport;

import android.content.Context;
import java.util.Collections;
import java.util.List;

public final class DataTransportFactory {
    public static final List MIGRATIONS = Collections.emptyList();
    public final int schemaVersion;
    public final Context context;
    public final String dbName;

    public DataTransportFactory(int schemaVersion, Context context, String dbName) {
        this.schemaVersion = schemaVersion;
        this.context = context;
        this.dbName = dbName;
    }
}
