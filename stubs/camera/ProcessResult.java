// Stands in for a camera library's processing result (a value handed to a ResultListener).
package camera;

public class ProcessResult {}
