// Stands in for a camera library's processing-result listener.
package C;

public interface ResultListener {
    void onResult(ProcessResult result);
}
