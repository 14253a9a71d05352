// Stands in for a library's registered listener entry.
package S;

public class ListenerEntry {}
