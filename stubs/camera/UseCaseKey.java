// Stands in for a camera library's use-case key (matched by its id).
package camera;

public class UseCaseKey {
    public Object id;
}
