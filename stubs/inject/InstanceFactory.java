// Stands in for Dagger's / javax's Provider.
package inject;

public interface InstanceFactory {
    Object get();
}
