// Stands in for ML Kit's proto field-number annotation.
package app.component;

public interface Tag {
    int tag();
}
