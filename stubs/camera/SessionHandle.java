// Stands in for a camera library's session handle (a value handed to a consumer).
package camera;

public class SessionHandle {}
