// Stands in for CameraX's StreamSharingConfig: a built use-case config over an option snapshot.
package sharing;

import config.CameraOptionsFactory;
import config.MutableOptions;

public final class SharedStreamConfig implements CameraOptionsFactory {
    public final MutableOptions options;

    public SharedStreamConfig(MutableOptions options) {
        this.options = options;
    }
}
