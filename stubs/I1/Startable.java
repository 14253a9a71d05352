// Stands in for a worker's start call (returns the started work's future).
package I1;

import S2.Completer;

public interface Startable {
    Completer start();
}
