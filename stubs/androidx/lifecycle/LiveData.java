// Stands in for androidx.lifecycle's LiveData (its current value and observers).
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.Collection;

public class LiveData {
    public volatile Object value;
    public final Collection<Observer> observers = new ArrayList<>();

    public Object getValue() {
        return value;
    }

    /**
     * Unlike androidx LiveData, no main-thread check happens here.
     */
    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }
}
