// Stands in for a camera library's use-case holder (its session state).
package camera;

public class UseCaseSet {
    public SessionState sessionState;
}
