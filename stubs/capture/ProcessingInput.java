// Stands in for CameraX's Image2JpegBytes input: a packet and the JPEG quality.
package capture;

import processing.ImagePacket;

public final class ProcessingInput {
    public final ImagePacket packet;
    public final int jpegQuality;

    public ProcessingInput(ImagePacket packet, int jpegQuality) {
        this.packet = packet;
        this.jpegQuality = jpegQuality;
    }
}
