// Stands in for Flutter's DartMessenger (engine side): sends to Dart, registers handlers, makes task queues.
package dart;

import java.nio.ByteBuffer;
import messaging.InvocationData;
import messaging.MessageBuffer;
import messaging.ReplyCallback;
import tasks.TaskHandle;

public interface MessageDispatcher {
    void send(String channel, ByteBuffer message, ReplyCallback callback);

    void registerCallback(String channel, MessageBuffer handler, TaskHandle taskQueue);

    TaskHandle buildConfig(InvocationData options);
}
