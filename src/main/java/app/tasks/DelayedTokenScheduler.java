/*
 * Arms one delayed Android Handler callback per StartStopToken and lets it be disarmed. schedule
 * stores a type-0 TaskRunnable in the token-keyed map under lock, then posts it on the held
 * HandlerHolder's handler after timeoutMillis. When it fires, it passes the token to the
 * TokenHandler's stopWork. cancel takes the runnable back out of the map and unposts it.
 */
package app.tasks;

import work.TokenHandler;

import camera.Camera;

import android.os.Handler;

import androidx.camera.video.internal.compat.quirk.CameraUseInconsistentTimebaseQuirk;

import work.HandlerHolder;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import checks.Preconditions;

import work.StartStopToken;

// Posts a delayed task per token; the second constructor only holds its three values.
public final class DelayedTokenScheduler {

    public final Object runnableScheduler;
    public final Object callbacks;
    public long timeoutMillis;
    public final Object lock;
    public Serializable pendingTasks;

    public DelayedTokenScheduler(HandlerHolder holder, TokenHandler tracker) {
        Preconditions.checkNotNullParameter("runnableScheduler", holder);
        // 90 minutes is 90 × 60,000 = 5,400,000 ms, the delay that schedule uses for every post.
        long userConsentActionTimeoutMillisAfterExpiration = TimeUnit.MINUTES.toMillis(90);
        this.runnableScheduler = holder;
        this.callbacks = tracker;
        this.timeoutMillis = userConsentActionTimeoutMillisAfterExpiration;
        this.lock = new Object();
        // Token-keyed map with at most one pending runnable per token, because put replaces any
        // earlier entry for an equal token.
        this.pendingTasks = new LinkedHashMap<>();
    }

    public void cancel(StartStopToken tokenInfo) {
        Preconditions.checkNotNullParameter("token", tokenInfo);

        Runnable command = null;
        // The lock guards only the map. The Handler call runs after the lock is released.
        synchronized (this.lock) {
            LinkedHashMap pendingTasks = (LinkedHashMap) this.pendingTasks;
            // Null when the token was never scheduled or was already cancelled, so nothing is
            // unposted.
            command = (Runnable) pendingTasks.remove(tokenInfo);
        }

        if (command != null) {
            Handler handler = ((HandlerHolder) this.runnableScheduler).handler;
            handler.removeCallbacks(command);
        }
    }

    public void schedule(StartStopToken tokenInfo) {
        Runnable command = new TaskRunnable(0, this, tokenInfo);
        Runnable oldCommand = null;

        synchronized (this.lock) {
            LinkedHashMap pendingTasks = (LinkedHashMap) this.pendingTasks;
            // put returns the runnable an earlier schedule stored for this token. Unposting it
            // below keeps one timer per token, so rescheduling restarts the full wait instead of
            // queuing a second stop.
            oldCommand = (Runnable) pendingTasks.put(tokenInfo, command);
        }

        Handler handler = ((HandlerHolder) this.runnableScheduler).handler;
        if (oldCommand != null) {
            handler.removeCallbacks(oldCommand);
        }
        long delay = this.timeoutMillis;
        handler.postDelayed(command, delay);
    }

    public DelayedTokenScheduler(TokenHandler callback, Camera camera, CameraUseInconsistentTimebaseQuirk quirk) {
        // pendingTasks stays null here, and the fields hold types other than the ones schedule and
        // cancel cast to. Those two methods therefore apply only to instances built by the first
        // constructor.
        this.timeoutMillis = -1;
        this.runnableScheduler = callback;
        this.callbacks = camera;
        this.lock = quirk;
    }
}
