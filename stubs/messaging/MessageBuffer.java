// Stands in for Flutter's BinaryMessenger.BinaryMessageHandler (type only).
package messaging;

public interface MessageBuffer {}
