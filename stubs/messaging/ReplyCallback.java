// Stands in for Flutter's BinaryMessenger.BinaryReply (type only).
package messaging;

public interface ReplyCallback {}
