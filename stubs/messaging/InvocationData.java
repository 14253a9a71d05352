// Stands in for Flutter's BinaryMessenger.TaskQueueOptions (type only).
package messaging;

public final class InvocationData {}
