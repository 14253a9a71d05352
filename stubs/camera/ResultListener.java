// Stands in for a camera library's processing-result listener.
package camera;

public interface ResultListener {
    void onResult(ProcessResult result);
}
