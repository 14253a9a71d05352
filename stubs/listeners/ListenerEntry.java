// Stands in for a library's registered listener entry.
package listeners;

public class ListenerEntry {}
