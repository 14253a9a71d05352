// Stands in for CameraX's IncorrectJpegMetadataQuirk: marks devices whose JPEG has data before the real start marker.
package androidx.camera.core.internal.compat.quirk;

public class IncorrectJpegMetadataQuirk {}
