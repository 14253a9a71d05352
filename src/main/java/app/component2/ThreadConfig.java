/*
 * Holds the given ThreadSettings, after a checkNotNullParameter check, plus fixed pool-size and
 * priority values.
 */
package app.component2;

import runtime.ThreadSettings;

import checks.Preconditions;

public final class ThreadConfig {
    public final ThreadSettings threadConfigSource;
    public final int corePoolSize;
    public final int maxPoolSize;
    public final int minPriority;
    public final int maxPriority;

    public ThreadConfig(ThreadSettings threadConfig) {
        Preconditions.checkNotNullParameter("threadConfig", threadConfig);
        this.threadConfigSource = threadConfig;
        // At least 4; with 8 processors it is 8 − 2 = 6, and with 4 processors it is max(4, 2) =
        // 4.
        this.corePoolSize = Math.max(4, Runtime.getRuntime().availableProcessors() - 2);
        this.maxPoolSize = 4;
        this.minPriority = -3;
        this.maxPriority = -1;
    }
}
