// Stands in for Play Core's asset-pack storage (only its logger is used).
package app.transfer;

import remote.Logger;

public final class PackStorage {
    public static final Logger logger = new Logger("PackStorage");
}
