// Stands in for ML Kit's worker job that resolves the labeling client's model type.
package callbacks;

import app.component.MlKitLabelingClient;
import java.util.concurrent.Callable;

public final class ClientCallable implements Callable {
    private final MlKitLabelingClient client;

    public ClientCallable(MlKitLabelingClient client, int kind) {
        this.client = client;
    }

    @Override
    public Object call() {
        return models.ModelNames.DEFAULT.resolve(client.libraryName);
    }
}
