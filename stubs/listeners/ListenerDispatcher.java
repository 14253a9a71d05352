// Stands in for a library's listener dispatcher (holds the value it fans out).
package listeners;

public class ListenerDispatcher {
    public Object currentValue;
}
