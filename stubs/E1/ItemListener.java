// Stands in for a library's value-change listener.
package E1;

public interface ItemListener {
    void onChanged(Object value);
}
