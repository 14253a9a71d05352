// Stands in for ML Kit's worker task that fills a telemetry event and hands it to the logger.
package com.google.android.gms.internal.mlkit_vision_internal_vkp;

import app.component.Key;
import app.component.MlKitLabelingClient;
import events.Event;

public final class P8 implements Runnable {
    private final MlKitLabelingClient client;
    private final Event event;
    private final Key key;
    private final String modelType;

    public P8(MlKitLabelingClient client, Event event, Key key, String modelType, int kind) {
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
