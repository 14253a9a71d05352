// Stands in for a library's consumer (takes one value).
package I;

public interface Request {
    void accept(Object value);
}
