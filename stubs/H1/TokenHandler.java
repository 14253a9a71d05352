// Stands in for WorkManager's work launcher (stops the work started under a token).
package H1;

import z1.Instance;

public interface TokenHandler {
    void stopWork(Instance token, int reason);
}
