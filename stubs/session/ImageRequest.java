// Stands in for a CameraX capture request (type only).
package session;

public final class ImageRequest {}
