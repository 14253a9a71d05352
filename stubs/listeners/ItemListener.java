// Stands in for a library's value-change listener.
package listeners;

public interface ItemListener {
    void onChanged(Object value);
}
