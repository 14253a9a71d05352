/*
 * Exercises the asset-pack transfer client against a LocalTransferService that serves APK files
 * from a temporary folder. setUp writes three packs and builds a TransferServiceClient over a
 * ServiceConnector. Each test builds a remote task bound to a fresh TaskSource, runs it through
 * the connector and reads that source's task result. The tests cover the request kinds and their
 * answers, the connector's counters during a nested call, a binder whose transactions always fail,
 * ApkFilter's naming modes and the pack-directory forms of MultiTypeHandler.
 */
package app.transfer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import app.bridge.MultiTypeHandler;
import holder.ClientHolder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import remote.LocalTransferService;
import remote.RemoteTask;
import remote.ServiceConnector;
import tasks.TaskSource;

@RunWith(RobolectricTestRunner.class)
public class AssetPackTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private TransferServiceClient client;

    @Before
    public void setUp() throws Exception {
        // Each entry is name:content, so file sizes are 3, 2 and 1 bytes; these sizes become the
        // byte totals checked in serviceCalls.
        for (String f : new String[] {"models-a.apk:abc", "models-b.apk:de", "extra-x.apk:f"}) {
            Files.writeString(tmp.getRoot().toPath().resolve(f.split(":")[0]), f.split(":")[1]);
        }
        client = new TransferServiceClient("app", new ServiceConnector(new LocalTransferService(tmp.getRoot())));
    }

    /**
     * The same TaskSource is handed to the task twice so the answer completes it; the test relies
     * on runTask having finished the call before it returns, since getResult is read immediately.
     */
    private Object run(Function<TaskSource, RemoteTask> make) {
        TaskSource s = new TaskSource();
        ServiceConnector.runTask(client.connection, make.apply(s));
        return s.task.getResult();
    }

    /**
     * Turns a result or a RuntimeException into one string, so success (a null result prints as
     * "null"), failure and an unfinished task can all be checked with assertEquals.
     */
    private String outcome(Function<TaskSource, RemoteTask> make) {
        try {
            return String.valueOf(run(make));
        } catch (RuntimeException e) {
            return e.getMessage();
        }
    }

    @Test
    public void serviceCalls() throws Exception {
        // Asking with a version map for models alone still returns a state for every pack in the
        // folder, extra first, each with its files' bytes summed per module.
        List<Bundle> packs = (List<Bundle>) run(s -> new ServiceTask(client, s, new HashMap<>(Map.of("models", 1L)), s, 1));
        assertEquals(2, packs.size());
        assertEquals("extra", packs.get(0).getString("module_name"));
        assertEquals(1, packs.get(0).getLong("total_bytes_to_download"));
        assertEquals("models", packs.get(1).getString("module_name"));
        assertEquals(5, packs.get(1).getLong("total_bytes_to_download")); // 3 + 2 bytes
        // The kind-0 forms of ServiceTask and ChunkTask, and the module-completed call, all
        // complete with a null result.
        assertEquals("null", outcome(s -> new ServiceTask(client, s, List.of("models"), s, 0)));
        assertEquals("null", outcome(s -> new ChunkTask(client, s, 1, "models", "a", 0, s, 0)));
        assertEquals("null", outcome(s -> new ModuleCompletedTask(client, s, 1, "models", s, 2)));
        // Kind 1 asks for a chunk's descriptor; chunk b of models reads back as models-b.apk's
        // content, and the auto-closing stream closes the descriptor too.
        ParcelFileDescriptor fd = (ParcelFileDescriptor) run(s -> new ChunkTask(client, s, 1, "models", "b", 0, s, 1));
        try (ParcelFileDescriptor.AutoCloseInputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            assertEquals("de", new String(in.readAllBytes()));
        }
        // An unknown chunk fails the task; the message is the wrapped IllegalStateException's
        // toString, because a RuntimeException built from a cause takes that as its message.
        assertEquals("java.lang.IllegalStateException: Asset pack service error -2",
                outcome(s -> new ChunkTask(client, s, 1, "models", "z", 0, s, 1)));
    }

    @Test
    public void connectorFormCountsAndReleases() {
        ServiceConnector c = client.connection;
        TaskSource s = new TaskSource();
        // call shares source s with the outer task, so s ends up holding the inner call's two-pack
        // list checked at the end.
        RemoteTask call = new ServiceTask(client, s, new HashMap<>(), s, 1);
        // The anonymous class can only write captured state through an array, so the two counters
        // are copied into seen while execute runs.
        int[] seen = new int[2];
        new ServiceTask(c, s, s, new RemoteTask(null) {
            public void execute() {
                seen[0] = c.connectCount.get();
                seen[1] = c.pendingSources.size();
                call.run();
            }
        }).run();
        assertArrayEquals(new int[] {1, 1}, seen);
        assertEquals(0, c.connectCount.get());
        assertTrue(c.pendingSources.isEmpty());
        assertEquals(2, ((List) s.task.getResult()).size());
    }

    @Test
    public void failedTransactFailsOrLogs() {
        // Every transaction on this binder throws RemoteException. Kind-1 requests are expected to
        // fail their task with it, while kind-0 and module-completed requests leave the task
        // unfinished, so getResult reports it is not yet complete.
        client = new TransferServiceClient("app", new ServiceConnector(new Binder() {
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException("down");
            }
        }));
        String failed = "java.lang.RuntimeException: android.os.RemoteException: down";
        String pending = "Task is not yet complete";
        assertEquals(failed, outcome(s -> new ServiceTask(client, s, new HashMap<>(), s, 1)));
        assertEquals(failed, outcome(s -> new ChunkTask(client, s, 1, "models", "a", 0, s, 1)));
        assertEquals(pending, outcome(s -> new ServiceTask(client, s, List.of("models"), s, 0)));
        assertEquals(pending, outcome(s -> new ChunkTask(client, s, 1, "models", "a", 0, s, 0)));
        assertEquals(pending, outcome(s -> new ModuleCompletedTask(client, s, 1, "models", s, 2)));
    }

    @Test
    public void apkFilterModes() {
        // The directory argument is null, so the filter decides on the file name alone: mode 0
        // wants module-suffix.apk and rejects the bare name, mode 1 wants the bare module.apk and
        // rejects another module's file.
        assertTrue(new ApkFilter("models", 0).accept(null, "models-a.apk"));
        assertFalse(new ApkFilter("models", 0).accept(null, "models.apk"));
        assertTrue(new ApkFilter("models", 1).accept(null, "models.apk"));
        assertFalse(new ApkFilter("models", 1).accept(null, "extra-x.apk"));
    }

    @Test
    public void packDirProviders() {
        Context ctx = RuntimeEnvironment.getApplication();
        MultiTypeHandler dir = new MultiTypeHandler(new ClientHolder(new ContextHolder(ctx)), 10);
        // With no local_testing_dir meta-data on the application yet, kind 10 gives null.
        assertNull(dir.getValue());
        Bundle meta = new Bundle();
        meta.putString("local_testing_dir", "packs");
        // Robolectric's shadow package manager exposes the app's own PackageInfo, so meta-data set
        // here is seen by the next getValue.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData = meta;
        // Kind 9 wraps the kind-10 handler in a Deferred whose lazy value now resolves to the
        // meta-data string.
        assertEquals("packs", ((Deferred) new MultiTypeHandler(dir, 9).getValue()).value.getValue());
        // Kind 11 with no dependency is expected to throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new MultiTypeHandler(null, 11).getValue());
    }
}
