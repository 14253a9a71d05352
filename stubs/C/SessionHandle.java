// Stands in for a camera library's session handle (a value handed to a consumer).
package C;

public class SessionHandle {}
