// Stands in for CameraX's processing request (request id and its state).
package H;

public class IntWrapper {
    public int requestId;
    public RequestState state;
}
