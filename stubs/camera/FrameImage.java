// Stands in for CameraX's ImageProxy (a camera image with its planes).
package camera;

import java.nio.ByteBuffer;

public interface FrameImage {
    /** Releases the frame; safe to call more than once. */
    void close();

    Plane[] getPlanes();

    int getFormat();

    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    interface Plane {
        ByteBuffer getBuffer();

        int getRowStride();

        int getPixelStride();
    }

    interface ImageInfo {
        int getRotationDegrees();
    }
}
