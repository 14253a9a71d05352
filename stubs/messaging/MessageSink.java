// Stands in for Flutter's BinaryMessenger: sends messages to Dart and registers handlers.
package messaging;

import java.nio.ByteBuffer;
import tasks.TaskHandle;

public interface MessageSink {
    void sendBuffer(ByteBuffer buffer, String channel);

    void send(String channel, ByteBuffer message, ReplyCallback callback);

    void registerCallback(String channel, MessageBuffer handler, TaskHandle taskQueue);

    void registerCallback(String channel, MessageBuffer handler);

    TaskHandle buildConfig(InvocationData options);
}
