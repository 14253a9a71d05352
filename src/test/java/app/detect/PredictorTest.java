/*
 * Builds predictors from text model files and checks how their raw outputs are decoded. Each model
 * file holds a litert-text header, an input shape line, and output lines giving type, shape and
 * values; each is written to a fresh temporary file. The pose tests run a blank 200x100 frame
 * through a 100x100 input and check score filtering, overlap suppression, detection caps, and the
 * mapping of boxes and keypoints back to the frame. The segmentation tests check class maps
 * cropped to the letterboxed frame and their palette colours. The last test checks how
 * LiteRtRunner reads typed outputs into floats.
 */
package app.detect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.ai.edge.litert.TensorBuffer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PredictorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String file(String model) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), ("litert-text\n" + model).getBytes());
        return f.getPath();
    }

    private Predictor load(TaskType task, String model) throws Exception {
        return PredictorFactory.create(RuntimeEnvironment.getApplication(), file(model), task, false, 1, null);
    }

    // A 200x100 frame letterboxed into the 100x100 input: frame = (2x, 2y - 50).
    private static DetectionOutput pose(Predictor p) {
        return p.detect(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 200, 100, false, true);
    }

    private static List<Float> scores(DetectionOutput out) {
        List<Float> s = new ArrayList<>();
        // Items are held as plain objects; in these tests every entry is a Category.
        for (Object c : out.items) {
            s.add(((Category) c).score);
        }
        return s;
    }

    @Test
    public void poseCentreBoxes() throws Exception {
        // Boxes A B C D E P, one row per attribute: cx cy w h conf kx ky kc.
        Predictor p = load(TaskType.POSE, "input 1 100 100 3\noutput FLOAT 1 8 6\n"
                + "50 45 52 20 80 50\n50 50 50 50 50 10\n20 10 20 10 10 20\n20 20 20 10 10 10\n"
                + ".9 .7 .8 .2 .6 .95\n50 45 52 20 80 50\n50 50 50 50 50 10\n.8 .5 .5 .5 .5 .5\n");
        p.setConfidenceThreshold(.1);
        p.setIouThreshold(.5);
        DetectionOutput out = pose(p);
        // A frame (80,30,120,70); B (80,30,100,70): IoU 800/1600 = .5 keeps B; C (84,...,124,..):
        // IoU 1440/1760 drops C; D under the .25 floor; P maps to y -40..-20, off the frame.
        assertEquals(Arrays.asList(.9f, .7f, .6f), scores(out));
        Category a = (Category) out.items.get(0);
        // The relative box divides the frame box by the frame size: 80/200 = .4, 30/100 = .3,
        // 120/200 = .6 and 70/100 = .7.
        assertEquals("RectF(80.0, 30.0, 120.0, 70.0) RectF(0.4, 0.3, 0.6, 0.7)", a.box + " " + a.relativeBox);
        // Keypoint (50,50) maps to (100,50), and 100/200 and 50/100 give the normalized (0.5,0.5).
        assertEquals("Keypoints(xyn=[(0.5, 0.5)], xy=[(100.0, 50.0)], conf=[0.8])", out.keypoints.get(0).toString());
        // The cap keeps the two highest scores.
        p.setMaxDetections(2);
        assertEquals(Arrays.asList(.9f, .7f), scores(pose(p)));
        p.setConfidenceThreshold(.75);
        // Raising the threshold to .75 drops the .7 box.
        assertEquals(Arrays.asList(.9f), scores(pose(p)));
    }

    @Test
    public void poseCornerBoxes() throws Exception {
        // Rows x1 y1 x2 y2 conf class kx ky kc.
        Predictor p = load(TaskType.POSE, "input 1 100 100 3\noutput FLOAT 1 3 9\n"
                + "40 40 60 60 .2 0 50 50 .8\n40 40 60 60 .9 0 55 45 .7\n0 40 20 60 .1 0 5 50 .5\n");
        p.setConfidenceThreshold(.2);
        DetectionOutput out = pose(p);
        // Scores keep row order. The .2 row passes a .2 threshold, so the comparison is inclusive.
        // The second row survives although its box is identical to the first, and row three at .1
        // is dropped.
        assertEquals(Arrays.asList(.2f, .9f), scores(out));
        assertEquals("RectF(80.0, 30.0, 120.0, 70.0)", ((Category) out.items.get(1)).box.toString());
        // Keypoint (55,45) maps to (110,40), which normalizes to 110/200 = .55 and 40/100 = .4.
        assertEquals("Keypoints(xyn=[(0.55, 0.4)], xy=[(110.0, 40.0)], conf=[0.7])", out.keypoints.get(1).toString());
    }

    // A 4x2 frame letterboxed into the 4x4 input fills rows 1-2; rows 0 and 3 are padding.
    private SegmentationMask mask(String output) throws Exception {
        Predictor p = load(TaskType.SEMANTIC, "input 1 4 4 3\noutput FLOAT " + output);
        return p.detect(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888), 4, 2, false, true).segmentation;
    }

    private static String ones(int n, IntPredicate one) {
        // The leading newline puts the values on their own line after the output shape.
        StringBuilder s = new StringBuilder("\n");
        for (int i = 0; i < n; i++) {
            s.append(one.test(i) ? "1 " : "0 ");
        }
        return s.toString();
    }

    @Test
    public void semanticClassIndices() throws Exception {
        // This is one class-index map with no class axis. Its middle rows decode .9 to 0, 1.9 to
        // 1, -3 to 0 and 7 to 1, and the padding rows never reach the mask.
        SegmentationMask m = mask("1 4 4\n1 1 1 1\n.9 1.9 -3 7\n1 0 0 1\n1 1 1 1\n");
        // The mask takes the frame's size, not the size of the 4x4 input.
        assertEquals("4x2", m.width + "x" + m.height);
        assertArrayEquals(new int[] {0, 1, 0, 1, 1, 0, 0, 1}, m.classIndices);
    }

    @Test
    public void semanticClassScores() throws Exception {
        // Two class planes in [1,C,H,W] order. For each pixel the higher score wins, and a tie,
        // such as 2 against 2 or 3 against 3, goes to class 0.
        SegmentationMask m = mask("1 2 4 4\n0 0 0 0 5 1 2 0 3 3 0 0 0 0 0 0\n9 9 9 9 1 5 2 0 3 4 1 1 9 9 9 9\n");
        assertArrayEquals(new int[] {0, 1, 0, 0, 0, 1, 1, 1}, m.classIndices);
        assertEquals(0xFF042AFF, m.bitmap.getPixel(0, 0));
        assertEquals(0xFF0BDBEB, m.bitmap.getPixel(1, 0));
        // [1,H,W,C]: pixel q scores 1 for class q % 3; rows 1-2 are pixels 4..11.
        m = mask("1 4 4 3" + ones(48, i -> i % 3 == i / 3 % 3));
        assertArrayEquals(new int[] {1, 2, 0, 1, 2, 0, 1, 2}, m.classIndices);
        // 22 classes on a 1x22 grid, pixel x scores 1 for class x; class 21 takes colour 1.
        m = mask("1 22 1 22" + ones(484, i -> i % 22 == i / 22));
        assertEquals(21, m.classIndices[21]);
        // Pixel 20 shows class 0's colour, so the palette repeats every 20 classes.
        assertEquals(0xFF042AFF, m.bitmap.getPixel(20, 0));
        assertEquals(0xFF0BDBEB, m.bitmap.getPixel(21, 0));
    }

    @Test
    public void runnerWidensOutputs() throws Exception {
        // Fractions in the integer outputs show each one is read by its own type.
        LiteRtRunner r = LiteRtRunner.open(file("input 1 2\noutput FLOAT 2\n.5 -1.25\noutput INT 2\n300.7 -2\n"
                + "output INT8 2\n-128 127.9\noutput INT64 2\n5000000000 -3.5\n"), false, 1);
        assertArrayEquals(new int[] {1, 2}, r.getInputShape());
        List<?> out = r.run(new float[] {.25f, .75f});
        // The run writes the given floats unchanged into the first prepared input buffer.
        assertArrayEquals(new float[] {.25f, .75f}, ((TensorBuffer) r.prepared.inputBuffers.get(0)).readFloat(), 0);
        assertArrayEquals(new float[] {.5f, -1.25f}, (float[]) out.get(0), 0);
        // Integer outputs drop the fraction toward zero: 300.7 gives 300, 127.9 gives 127 and -3.5
        // gives -3. The INT64 value beyond int range survives as 5e9.
        assertArrayEquals(new float[] {300, -2}, (float[]) out.get(1), 0);
        assertArrayEquals(new float[] {-128, 127}, (float[]) out.get(2), 0);
        assertArrayEquals(new float[] {5e9f, -3}, (float[]) out.get(3), 0);
    }
}
