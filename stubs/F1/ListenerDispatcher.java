// Stands in for a library's listener dispatcher (holds the value it fans out).
package F1;

public class ListenerDispatcher {
    public Object currentValue;
}
