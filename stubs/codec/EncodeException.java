// Stands in for CameraX's ImageUtil.CodecFailedException: a JPEG encode failure.
package codec;

public class EncodeException extends Exception {
    public EncodeException(String message) {
        super(message);
    }
}
