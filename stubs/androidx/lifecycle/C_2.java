// Stands in for androidx.lifecycle's LiveData (its current value and observers).
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.Collection;

public class C_2 {
    public volatile Object value;
    public final Collection<D_2> observers = new ArrayList<>();

    public Object d() {
        return value;
    }

    public void h(D_2 observer) {
        observers.remove(observer);
    }
}
