// Stands in for a library's consumer (takes one value).
package camera;

public interface Request {
    void accept(Object value);
}
