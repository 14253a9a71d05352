/*
 * Tests library internals: rate-limited event logging through MlKitLabelingClient and a fan-out
 * listener, percentile selection, a factory registry with its chain registrars, and a dependency
 * component whose providers fail when no binding is known. Logging work runs on WorkerExecutor's
 * shared worker. Tests block that worker with a latch to observe queued work, and drain it with a
 * barrier task before reading results.
 */
package app.component;

import static org.junit.Assert.*;

import android.content.Context;
import app.component2.AppComponent;
import app.component2.ComponentGraph;
import app.component2.ThreadConfig;
import app.transfer.ContextHolder;
import events.Event;
import graph.GraphScope;
import handlers.Handler2;
import javax.inject.Provider;
import inject.Memoization;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import platform.PlatformModule;
import runtime.ThreadSettings;
import shared.SdkState;
import shared.WorkerExecutor;
import tasks.TaskSource;

@RunWith(RobolectricTestRunner.class)
public class LibraryInternalsTest {
    /**
     * Fixed start of every logged detail line under Robolectric's default package, before the
     * model name and module version.
     */
    private static final String DETAILS = "package=org.robolectric.default appVersion= library=image-labeling-custom modelType=";

    private static void drainWorker() throws Exception {
        // Waiting on an empty task returns after the work queued ahead of it, given that the
        // worker runs tasks in submission order.
        FutureTask<Object> barrier = new FutureTask<>(() -> null);
        WorkerExecutor.INSTANCE.execute(barrier);
        barrier.get();
    }

    @Test
    public void rateLimitedLogging() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        // Holds the worker until the gate opens, so the first log's work is still queued when
        // modelTask is checked.
        WorkerExecutor.INSTANCE.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        MultiEventListener fanOut = new MultiEventListener(RuntimeEnvironment.getApplication(), new LoggingOptions());
        List<String> seen = new ArrayList<>();
        for (String name : List.of("a", "b")) {
            // Each listener records its name, the running thread's name and the event details, so
            // both are shown to run on the mlkit-worker thread.
            fanOut.listeners.add(e -> seen.add(name + " " + Thread.currentThread().getName() + " " + e.details));
        }
        MlKitLabelingClient client = new MlKitLabelingClient(RuntimeEnvironment.getApplication(), new SdkState(), fanOut);
        List<Event> built = new ArrayList<>();
        EventSupplier supplier = () -> {
            built.add(new Event(null, null, 0, 0));
            return built.get(built.size() - 1);
        };
        Key key = new Key();
        // The first log for a key builds an event and delivers it once the model task is done; the
        // key ends up on the event.
        client.log(supplier, key);
        assertFalse(client.modelTask.isDone());
        gate.countDown();
        drainWorker();
        String line = DETAILS + "UNKNOWN moduleVersion=-1";
        assertEquals(List.of("a mlkit-worker " + line, "b mlkit-worker " + line), seen);
        assertSame(key, built.get(0).key);

        // After 30 seconds the same key is still limited, so the supplier is not called again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        client.log(supplier, key);
        assertEquals(1, built.size());
        // The real model task also resolves "UNKNOWN"; a done task with another name shows which one is read.
        TaskSource model = new TaskSource();
        model.setResult("custom");
        Field modelTask = MlKitLabelingClient.class.getField("modelTask");
        modelTask.setAccessible(true);
        modelTask.set(client, model.task);
        // At 30.001 seconds after the first log the key is no longer limited, so a second event is
        // built.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        client.log(supplier, key);
        drainWorker();
        assertEquals(2, built.size());
        // Index 3 is listener b's line for the second event, after the two lines for the first.
        assertEquals("b mlkit-worker " + DETAILS + "custom moduleVersion=-1", seen.get(3));

        Key failing = new Key();
        // A throwing supplier propagates its exception, yet the key still counts as logged, so the
        // next call within the window builds nothing.
        assertThrows(IllegalStateException.class, () -> client.log(() -> {
            throw new IllegalStateException();
        }, failing));
        client.log(supplier, failing);
        assertEquals(2, built.size());
    }

    @Test
    public void percentile() {
        // Ten values in ascending order, 100 through 109.
        ArrayList<Long> values = new ArrayList<>();
        for (long i = 0; i < 10; i++) {
            values.add(100 + i);
        }
        // ceil(0.9 * 10) - 1 = 8; max(ceil(0) - 1, 0) = 0
        assertEquals(108, MlKitLabelingClient.percentile(values, 90));
        assertEquals(100, MlKitLabelingClient.percentile(values, 0));
    }

    @Test
    public void encoderRegistry() throws Exception {
        FactoryRegistry registry = new FactoryRegistry();
        HashMap<Object, Object> handlers = new HashMap<>();
        HashMap<Object, Object> removed = new HashMap<>(Map.of(Key.class, true));
        // The registry works on the maps assigned here, so the test can inspect them directly.
        registry.factories = handlers;
        registry.removedFactories = removed;
        // register returns the registry for chaining. A later registration for the same class
        // replaces the factory and takes the class out of removedFactories.
        assertSame(registry, registry.register(Key.class, ChainRegistrar0.INSTANCE));
        registry.register(Key.class, ChainRegistrar1.INSTANCE);
        assertEquals(Map.of(Key.class, ChainRegistrar1.INSTANCE), handlers);
        assertEquals(Map.of(), removed);
        for (int i = 0; i < 20; i++) {
            // ChainRegistrar0 through ChainRegistrar19 are loaded by name. Each throws on a null
            // first argument and on a value of the wrong type.
            Handler2 chain = (Handler2) Class.forName("app.component.ChainRegistrar" + i).getField("INSTANCE").get(null);
            assertThrows(NullPointerException.class, () -> chain.accept(null, null));
            assertThrows(ClassCastException.class, () -> chain.accept("value", null));
        }
    }

    private static String failure(Provider provider) {
        // The provider's AssertionError message is the switch index it reached.
        return assertThrows(AssertionError.class, provider::get).getMessage();
    }

    @Test
    public void diComponent() {
        Context context = RuntimeEnvironment.getApplication();
        AppComponent component = new AppComponent(new PlatformModule(new ContextHolder(context)), new ThreadConfig(new ThreadSettings()));
        // The component returns the application context given to the ContextHolder.
        assertSame(context, component.getContext());
        ComponentGraph graph = new ComponentGraph(component, new GraphScope());
        // No binding is known, so each provider reaches the switch case of its own index.
        assertEquals(List.of("1", "7", "4", "3", "7", "8", "0"), List.of(failure(component.threadExecutor),
                failure(component.delegateProvider), failure(component.providerFactory), failure(graph.firstHolder),
                failure(graph.secondHolder), failure(graph.thirdHolder), failure(graph.fifteenthLazy)));
        List<Object> made = new ArrayList<>();
        // The supplier adds to made each time it runs, so the size of made counts the calls.
        Provider memo = Memoization.memoize(() -> made.add(new Object()) ? made.get(0) : null);
        assertSame(memo.get(), memo.get());
        assertEquals(1, made.size());
        // Memoizing an already memoized provider returns that provider instead of wrapping it
        // again.
        assertSame(memo, Memoization.memoize(memo));
    }
}
