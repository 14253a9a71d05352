// Stands in for CameraX's camera executor (runs commands on its executor service under a lock).
package camera;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class CameraExecutor implements Executor {
    public final Object lock = new Object();
    public ExecutorService executorService;

    @Override
    public void execute(Runnable command) {
        synchronized (lock) {
            executorService.execute(command);
        }
    }
}
