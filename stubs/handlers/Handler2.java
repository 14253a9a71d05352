// Stands in for ML Kit's object encoder (protobuf-style): encodes a value into an encoder context.
package handlers;

public interface Handler2 {
    void accept(Object value, Object context);
}
