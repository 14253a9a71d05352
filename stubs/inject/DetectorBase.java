// Stands in for javax.inject's Provider (renamed).
package inject;

public interface DetectorBase {
    Object get();
}
