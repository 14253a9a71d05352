// Stands in for a camera library's processing result (a value handed to a ResultListener).
package C;

public class ProcessResult {}
