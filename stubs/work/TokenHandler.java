// Stands in for WorkManager's work launcher (stops the work started under a token).
package work;

public interface TokenHandler {
    void stopWork(StartStopToken token, int reason);
}
