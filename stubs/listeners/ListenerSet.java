// Stands in for a library's listener set (its registered entries).
package listeners;

import java.util.ArrayList;
import java.util.Collection;

public class ListenerSet {
    public final Collection<ListenerEntry> entries = new ArrayList<>();
}
