// Stands in for ML Kit's worker task that fills a telemetry event and hands it to the logger.
package events;

import app.component.Key;
import app.component.MlKitLabelingClient;

public final class LogEventTask implements Runnable {
    private final MlKitLabelingClient client;
    private final Event event;
    private final Key key;
    private final String modelType;

    public LogEventTask(MlKitLabelingClient client, Event event, Key key, String modelType, int kind) {
        this.client = client;
        this.event = event;
        this.key = key;
        this.modelType = modelType;
    }

    @Override
    public void run() {
        event.key = key;
        event.details = "package=" + client.packageName + " appVersion=" + client.appVersion + " library="
                + client.libraryName + " modelType=" + modelType + " moduleVersion=" + client.moduleVersion;
        client.logger.onEvent(event);
    }
}
