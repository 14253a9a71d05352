/*
 * Checks MultiTypeHandler as a registry of detector models. loadModel reads a litert-text file
 * from a temporary folder, keeps the detector under an id and answers through a method result
 * sink, and predict runs a stored detector on a bitmap. Replies from every load collect in one
 * list in call order, so a test can check successes and error text together.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import app.detect.DetectorInstance;
import app.detect.LoadRequest;
import app.detect.ModelInfo;
import app.detect.TaskType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import systemchannels.MethodResultSink;

@RunWith(RobolectricTestRunner.class)
public class ModelInstancesTest {
    // Two pose boxes on a 100x100 input: (40,40,60,60) at .9 and (45,40,65,60) at .6, IoU 300/500 = .6.
    private static final String POSE = "litert-text\ninput 1 100 100 3\noutput FLOAT 1 8 2\n"
            + "50 55\n50 50\n20 20\n20 20\n.9 .6\n50 55\n50 50\n1 1\n";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit creates a fresh test instance for each test, so each test starts with its own empty
     * registry and reply list.
     */
    private final MultiTypeHandler models = new MultiTypeHandler(12);
    private final List<Object> replies = new ArrayList<>();

    private String load(String id, String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes());
        // Always loads as POSE with false, 1 and null fixed. The sink records a success as its
        // value and an error as "code: message".
        models.loadModel(id, RuntimeEnvironment.getApplication(), f.getPath(), TaskType.POSE, false, 1, null,
                new LoadRequest(id, new ModelInfo("test"), new MethodResultSink() {
                    public void success(Object result) {
                        replies.add(result);
                    }

                    public void error(String code, String message, Object details) {
                        replies.add(code + ": " + message);
                    }

                    public void notImplemented() {}
                }));
        return f.getPath();
    }

    @Test
    public void loadModel() throws Exception {
        load("a", POSE);
        DetectorInstance first = models.getModel("a");
        // Reloading an existing id still replies true but keeps the first detector.
        load("a", POSE);
        // A file not in litert-text format replies MODEL_NOT_FOUND and stores nothing under "b".
        String bad = load("b", "not a model");
        assertSame(first, models.getModel("a"));
        assertNull(models.getModel("b"));
        assertEquals(Arrays.asList(true, true, "MODEL_NOT_FOUND: Not a model in the litert-text format: " + bad), replies);
    }

    @Test
    public void predict() throws Exception {
        load("a", POSE);
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // With the default IoU threshold of .45, the boxes' .6 overlap is too high, so the weaker
        // box is suppressed and one remains.
        assertEquals(1, models.predict("a", bmp, null, null).items.size());
        // At an IoU threshold of .7 the .6 overlap is allowed, so both boxes stay.
        assertEquals(2, models.predict("a", bmp, null, .7f).items.size());
        // A confidence threshold of .95 is above both scores, .9 and .6.
        assertEquals(0, models.predict("a", bmp, .95f, null).items.size());
        // Thresholds passed to one call do not persist; with nulls the next call is back to the
        // defaults.
        assertEquals(1, models.predict("a", bmp, null, null).items.size());
        // An unknown id or a null bitmap yields null instead of a result.
        assertNull(models.predict("x", bmp, null, null));
        assertNull(models.predict("a", null, .95f, .7f));
        DetectorInstance.Thresholds t = models.getModel("a").getThresholds();
        assertEquals(.25f, t.getConfidence(), 0);
        assertEquals(.45f, t.getIou(), 0);
    }
}
