// Stands in for a camera library's use-case holder (its session state).
package I;

import I2.SessionState;

public class UseCaseSet {
    public SessionState sessionState;
}
