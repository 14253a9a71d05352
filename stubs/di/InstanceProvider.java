// Stands in for a datatransport Provider that gives the application Context.
package di;

public interface InstanceProvider {
    Object get();
}
