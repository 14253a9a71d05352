/*
 * Checks two pieces of work scheduling under Robolectric's paused main looper, where nothing runs
 * until the test advances the clock or calls run() itself. The first test expects
 * DelayedTokenScheduler to stop each scheduled token exactly 90 minutes later unless it was
 * cancelled. The second expects TaskRunnable kind 28 to settle a ConstraintTrackingWorker's future
 * from its constraint flag.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import futures.ResultFuture;
import android.os.Handler;
import android.os.Looper;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import work.HandlerHolder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import work.RetryResult;
import work.StartStopToken;

@RunWith(RobolectricTestRunner.class)
public class WorkTasksTest {
    @Test
    public void workTimeLimit() {
        List<Object> stopped = new ArrayList<>();
        DelayedTokenScheduler scheduler = new DelayedTokenScheduler(
                new HandlerHolder(new Handler(Looper.getMainLooper())), (token, reason) -> stopped.add(List.of(token, reason)));
        StartStopToken kept = new StartStopToken();
        StartStopToken cancelled = new StartStopToken();
        scheduler.schedule(kept);
        scheduler.schedule(cancelled);
        scheduler.cancel(cancelled);
        // Cancelling a token that was never scheduled is expected to neither throw nor affect the
        // others.
        scheduler.cancel(new StartStopToken());
        // One millisecond short of 90 minutes nothing has fired; the next millisecond reaches the
        // deadline, so the limit is exactly 90 minutes from schedule.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(90).minusMillis(1));
        assertEquals(List.of(), stopped);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(List.of(kept, 3)), stopped);
    }

    /**
     * run() is called directly, so kind 28 has finished on this thread before the worker is
     * returned.
     */
    private static ConstraintTrackingWorker runWorker(boolean stop, ResultFuture inner) {
        ConstraintTrackingWorker worker = new ConstraintTrackingWorker();
        worker.areConstraintsUnmet = stop;
        worker.future = new ResultFuture();
        new TaskRunnable(28, worker, inner).run();
        return worker;
    }

    @Test
    public void constraintTrackingWorker() throws Exception {
        ResultFuture inner = new ResultFuture();
        // A zero timeout makes get() throw TimeoutException unless the future is already done, so
        // each check also proves the work settled inside run().
        assertTrue(runWorker(true, inner).future.get(0, TimeUnit.SECONDS) instanceof RetryResult);
        // With constraints met, the worker's future follows inner: it stays pending until inner is
        // set and then carries the same value.
        ResultFuture followed = runWorker(false, inner).future;
        assertFalse(followed.isDone());
        inner.set("done");
        assertEquals("done", followed.get(0, TimeUnit.SECONDS));
    }
}
