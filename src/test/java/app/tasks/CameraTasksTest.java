/*
 * Exercises TaskRunnable, a single runnable whose integer kind picks the action it takes on a
 * target and an argument, along with ModelLoadTask's delivery to a bound use case. Each test
 * builds only the state a case reads, runs the case synchronously on the test thread, and checks
 * the effects through recorded lists, futures, counters or log lines. The cases cover pipeline
 * shutdown, release rounds, surface termination, observable values, observer and use-case removal,
 * delegated futures, and small hand-offs between callbacks.
 */
package app.tasks;

import static org.junit.Assert.*;

import camera.*;
import camera.pipe.*;
import capture.*;
import listeners.*;
import futures.FutureTask;
import futures.ResultFuture;
import android.os.Handler;
import android.os.HandlerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import app.detect.CaptureConfig;
import app.detect.ModelLoadTask;
import kotlin.Lazy;
import kotlin.Unit;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import processing.Task;

@RunWith(RobolectricTestRunner.class)
public class CameraTasksTest {
    private static void run(int kind, Object target, Object argument) {
        // Builds and runs the task on the calling thread, so its effects are visible right after
        // the call.
        new TaskRunnable(kind, target, argument).run();
    }

    private static UseCaseKey key(String id) {
        // Keys are built fresh on each call; only the id is set.
        UseCaseKey key = new UseCaseKey();
        key.id = id;
        return key;
    }

    // Case 2's state as the camera library leaves it; the lease is reported as made or not.
    private static CameraPipeline pipeline(boolean leaseMade, List<String> log) {
        PipelineState state = new PipelineState();
        PresenceTracker tracker = new PresenceTracker();
        tracker.active = true;
        PresenceSource source = new PresenceSource();
        source.collecting.set(true);
        Job job = JobKt.Job(null);
        // Logs job once the collection job completes; the shutdown test expects this entry first.
        job.invokeOnCompletion(cause -> {
            log.add("job");
            return Unit.INSTANCE;
        });
        source.collectionJob = job;
        SessionLease lease = new SessionLease();
        lease.owner = new SessionOwner();
        // The active session logs session when the shutdown calls it.
        lease.owner.session.set((ActiveSession) () -> log.add("session"));
        state.presenceTracker = tracker;
        state.presenceSource = source;
        // getValue fails the test if the lease was never made, so the case must ask isInitialized
        // first and leave an unmade lease alone.
        state.lazyHolder = new Lazy() {
            public Object getValue() { assertTrue(leaseMade); return lease; }
            public boolean isInitialized() { return leaseMade; }
        };
        CameraPipeline pipeline = new CameraPipeline();
        pipeline.pipelineState = state;
        return pipeline;
    }

    @Test
    public void cameraShutdown() {
        List<String> log = new ArrayList<>();
        CameraPipeline pipeline = pipeline(true, log);
        HandlerThread thread = new HandlerThread("camera");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        CameraExecutor executor = new CameraExecutor();
        ExecutorService service = executor.executorService = Executors.newSingleThreadExecutor();
        pipeline.handlerThread = thread;
        pipeline.executor = executor;
        ResultFuture done = new ResultFuture();
        // Runs when done is set. It records whether the executor service is already shut down and
        // whether the handler still accepts posts; false means the handler's thread has quit.
        done.addListener(() -> log.add("set " + service.isShutdown() + " " + handler.post(() -> {})), Runnable::run);
        run(2, pipeline, done);
        assertFalse(((PresenceTracker) pipeline.pipelineState.presenceTracker).active);
        // posted again: teardown is not repeated
        run(2, pipeline, done);
        // The order shows the job ends first, then the session. done is set only after the service
        // is shut down and the handler thread is gone, and the second run adds nothing.
        assertEquals(List.of("job", "session", "set true false"), log);

        List<String> unmade = new ArrayList<>();
        run(2, pipeline(false, unmade), new ResultFuture());
        // With no lease made, only the job is ended and getValue is never called.
        assertEquals(List.of("job"), unmade);
    }

    @Test
    public void releaseRound() {
        CameraRegistry registry = new CameraRegistry();
        ControllerHost first = () -> null, last = () -> null;
        registry.pendingReleases.addAll(List.of(first, last));
        ResultFuture round = new ResultFuture();
        registry.releaseCompleter = round;
        registry.releaseFuture = round;
        // The round stays open while any pending release remains.
        run(18, registry, first);
        assertFalse(round.isDone());
        run(18, registry, last);
        assertTrue(round.isDone());
        // The last release completes the round and clears both fields.
        assertNull(registry.releaseCompleter);
        assertNull(registry.releaseFuture);
    }

    @Test
    public void surfaceTermination() {
        // The counters are static, so these values are set before the case reads them.
        DeferrableSurface.activeCount.set(2);
        DeferrableSurface.totalCount.set(5);
        DeferrableSurface surface = new DeferrableSurface();
        surface.terminationFuture = CompletableFuture.completedFuture(null);
        // A completed termination decrements the active count from 2 to 1 and logs the totals.
        run(20, surface, "trace");
        assertEquals(1, DeferrableSurface.activeCount.get());
        assertTrue(ShadowLog.getLogsForTag("DeferrableSurface").get(0).msg.startsWith("Surface terminated[total_surfaces=5, used_surfaces=1]("));

        surface.terminationFuture = CompletableFuture.failedFuture(new IOException("lost"));
        surface.closed = true;
        surface.useCount = 3;
        // A failed termination throws with the closed flag and use count in its message. It leaves
        // the active count at 1 and logs the argument as the stack trace.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> run(20, surface, "opened at X"));
        assertTrue(e.getMessage().endsWith(" [closed: true, use_count: 3] terminated with unexpected exception."));
        assertEquals(1, DeferrableSurface.activeCount.get());
        assertTrue(ShadowLog.getLogsForTag("DeferrableSurface").get(1).msg.endsWith("\nStack Trace:\nopened at X"));
    }

    @Test
    public void observables() throws Exception {
        List<Object> got = new ArrayList<>();
        Listener listener = new Listener() {
            public void onValue(Object value) { got.add(value); }
            public void onError(Throwable error) { got.add(error); }
        };
        Fetcher fetcher = new Fetcher();
        fetcher.future = new ImmediateValue("constant");
        // Case 19 passes the fetcher's immediate value to the listener.
        run(19, fetcher, listener);
        LiveData live = new LiveData();
        LiveDataObservable flow = new LiveDataObservable();
        flow.liveData = live;
        // With no value in the LiveData yet, case 21 delivers nothing.
        run(21, flow, listener);
        ResultFuture early = new ResultFuture();
        // Case 22 with no value fails its future with IllegalStateException, as the last assertion
        // shows.
        run(22, flow, early);
        ValueBox box = new ValueBox();
        box.value = "live";
        // The LiveData holds the value inside a ValueBox; cases 21 and 22 both unwrap it to live.
        live.value = box;
        run(21, flow, listener);
        ResultFuture fetched = new ResultFuture();
        run(22, flow, fetched);
        // Case 23 hands the box's value to the entry's listener.
        run(23, new AbstractMap.SimpleEntry<>(listener, box), box);
        assertEquals(List.of("constant", "live", "live"), got);
        assertEquals("live", fetched.get());
        assertTrue(assertThrows(ExecutionException.class, early::get).getCause() instanceof IllegalStateException);
    }

    @Test
    public void observerDetach() {
        LiveData state = new LiveData();
        Observer observer = new Observer() {};
        state.observers.add(observer);
        // Case 16 reaches the LiveData through the host's two nested calls and removes the
        // observer from it.
        run(16, (ControllerHost) () -> () -> state, observer);
        assertTrue(state.observers.isEmpty());
        List<Object> removed = new ArrayList<>();
        ResultObserver resultObserver = new ResultObserver() {};
        // Case 17 passes the result observer to the remover that the controller returns.
        run(17, (CameraController) () -> removed::add, resultObserver);
        assertEquals(List.of(resultObserver), removed);
    }

    @Test
    public void useCasesRemovedById() {
        UseCaseSet set = new UseCaseSet();
        set.sessionState = new SessionState();
        HashMap<Object, Object> useCases = (HashMap<Object, Object>) set.sessionState.useCases;
        UseCaseKey other = key("b");
        useCases.put(key("a"), 1);
        // Two separate keys with id a go in. Removal through a third key with that id must leave
        // only b, whether the map holds one entry for a or two.
        useCases.put(key("a"), 2);
        useCases.put(other, 3);
        run(15, set, Set.of(key("a")));
        assertEquals(Set.of(other), useCases.keySet());
    }

    @Test
    public void delegateStartedUnlessCancelled() throws Exception {
        ResultFuture inner = new ResultFuture();
        int[] starts = {0};
        FutureTask task = new FutureTask();
        task.future = new ResultFuture();
        task.delegate = () -> { starts[0]++; return inner; };
        ResultFuture result = new ResultFuture();
        // Case 24 starts the delegate and completes result with the inner future's value.
        run(24, task, result);
        inner.set("done");
        assertEquals("done", result.get());

        // Once the task's own future is cancelled, case 24 cancels the result without starting the
        // delegate again, so starts stays 1.
        task.future.cancel(true);
        ResultFuture cancelled = new ResultFuture();
        run(24, task, cancelled);
        assertTrue(cancelled.isCancelled());
        assertEquals(1, starts[0]);
    }

    @Test
    public void smallHandOffs() {
        List<Object> got = new ArrayList<>();
        CaptureConfig config = new CaptureConfig(null, null, false);
        run(1, config, (Request) got::add);
        Releasable first = () -> got.add("first");
        // Case 3 runs the first releasable and then the second; with null it runs only the first.
        run(3, first, (Releasable) () -> got.add("second"));
        run(3, first, null);
        SessionHandle session = new SessionHandle();
        run(4, session, (Request) got::add);
        ProcessResult result = new ProcessResult();
        run(5, (ResultListener) got::add, result);
        ListenerDispatcher dispatcher = new ListenerDispatcher();
        dispatcher.currentValue = "value";
        // Case 6 hands the dispatcher's current value to each listener in list order.
        run(6, List.<ItemListener>of(got::add, got::add), dispatcher);
        assertEquals(List.of(config, "first", "second", "first", session, result, "value", "value"), got);

        RequestRegistry registry = new RequestRegistry();
        RequestState request = new RequestState();
        registry.requests.add(request);
        // Case 11 removes the request from the registry.
        run(11, registry, request);
        assertTrue(registry.requests.isEmpty());

        CountDownLatch latch = new CountDownLatch(1);
        // The latch is counted down even though the task throws, and the exception still reaches
        // the caller.
        assertThrows(IllegalStateException.class, () -> run(27, (Task) () -> { throw new IllegalStateException(); }, latch));
        assertEquals(0, latch.getCount());

        ListenerSet listeners = new ListenerSet();
        ListenerEntry entry = new ListenerEntry();
        // Kind 99 adds the entry to the listener set.
        run(99, listeners, entry);
        assertTrue(listeners.entries.contains(entry));
    }

    private static UseCase useCase(CameraInternal bound, List<Object> got) {
        return new UseCase() {
            public CameraInternal getCamera() { return bound; }
            // Records each update notice, so the test can see that it came after the listener
            // call.
            public void notifyUpdated() { got.add("notified"); }
        };
    }

    @Test
    public void requestReachesBoundUseCaseOnly() {
        List<Object> got = new ArrayList<>();
        CameraInternal camera = new CameraInternal() {};
        UseCaseOptions config = new UseCaseOptions();
        // The listener option records value, request and flag as one list.
        config.options.put(UseCaseOptions.OPTION_USE_CASE_LISTENER, (UseCaseListener) (value, request, flag) -> got.add(List.of(value, request, flag)));
        UseCaseRequest request = new UseCaseRequest() {};
        UseCase bound = useCase(camera, got);
        new ModelLoadTask(bound, (cam, flag) -> "built " + flag, camera, config, request, false).run();
        assertEquals("built true", bound.value);
        // The builder was called with true and its value stored on the use case. The listener was
        // given the value, the request and false, and only then was the use case notified.
        assertEquals(List.of(List.of("built true", request, false), "notified"), got);

        UseCase moved = useCase(new CameraInternal() {}, got);
        new ModelLoadTask(moved, (cam, flag) -> "built", camera, config, request, true).run();
        // A use case bound to another camera gets nothing built, stored, sent or notified, so got
        // keeps its two entries.
        assertNull(moved.value);
        assertEquals(2, got.size());
    }
}
