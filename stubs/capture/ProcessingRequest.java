// Stands in for CameraX's processing request (request id and its state).
package capture;

public class ProcessingRequest {
    public int requestId;
    public RequestState state;
}
