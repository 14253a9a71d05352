// Stands in for CameraX video's quirk marking a camera with an inconsistent timebase.
package androidx.camera.video.internal.compat.quirk;

public class CameraUseInconsistentTimebaseQuirk {}
