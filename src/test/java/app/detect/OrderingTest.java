/*
 * Checks DetectionComparator's orderings, CameraInfoFilter's matching modes and OBB corner
 * scaling. The sorted helper sorts a fresh list with the comparator for one kind, so each
 * assertion reads as an expected order. The corners helper turns scaled corner points into a
 * fixed-format string, so positions can be compared as text.
 */
package app.detect;

import static org.junit.Assert.assertEquals;

import camera.CameraInfo;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tuples.ValuePair;

@RunWith(RobolectricTestRunner.class)
public class OrderingTest {
    /**
     * Copies the items into an ArrayList so the sort never reorders the varargs array.
     */
    private static List<Object> sorted(int kind, Object... items) {
        List<Object> list = new ArrayList<>(Arrays.asList(items));
        list.sort(new DetectionComparator(kind));
        return list;
    }

    @Test
    public void comparatorKinds() {
        DetectionResult r1 = new DetectionResult(new Category(0, "0", .3f, null, null), null);
        DetectionResult r2 = new DetectionResult(new Category(0, "0", .8f, null, null), null);
        // Kinds 0 and 1 put the higher score first, .8 before .3.
        assertEquals(Arrays.asList(r2, r1), sorted(0, r1, r2));
        Detection d1 = new Detection(null, 0, .3f, null);
        Detection d2 = new Detection(null, 0, .8f, null);
        assertEquals(Arrays.asList(d2, d1), sorted(1, d1, d2));
        // Kind 2 compares numerically where the strings parse, so 2 comes before 10 (unlike text
        // order) and the non-numeric x goes last.
        assertEquals(Arrays.asList("-1", "2", "10", "x"), sorted(2, "10", "x", "2", "-1"));
        SimpleEntry<String, String> e10 = new SimpleEntry<>("10", "a");
        SimpleEntry<String, String> e9 = new SimpleEntry<>("9", "b");
        SimpleEntry<String, String> ek = new SimpleEntry<>("k", "c");
        // Kind 3 applies the same rule to entry keys: 9 before 10, and k last.
        assertEquals(Arrays.asList(e9, e10, ek), sorted(3, ek, e10, e9));
        ValuePair p1 = new ValuePair("a", 2f);
        ValuePair p2 = new ValuePair("b", -1f);
        // Kind 4 orders pairs by their float, ascending: -1 before 2.
        assertEquals(Arrays.asList(p2, p1), sorted(4, p1, p2));
        LensInfo wide = new LensInfo(.5, "0.5x", null);
        LensInfo tele = new LensInfo(3, "3x", null);
        // Kind 5 orders lenses by their first value, ascending: 0.5 before 3.
        assertEquals(Arrays.asList(wide, tele), sorted(5, tele, wide));
    }

    @Test
    public void cameraInfoFilter() {
        // These are two separate lambdas, so x and y never equal each other.
        CameraInfo x = () -> null;
        CameraInfo y = () -> null;
        for (int mode = 0; mode < 2; mode++) {
            assertEquals(Arrays.asList(x, x), new CameraInfoFilter(mode, x).filter(Arrays.asList(x, y, x)));
            assertEquals(Collections.emptyList(), new CameraInfoFilter(mode, x).filter(Arrays.asList(y)));
        }
        // In mode 2 an input with no match still yields x itself.
        assertEquals(Arrays.asList(x), new CameraInfoFilter(2, x).filter(Arrays.asList(y)));
    }

    private static String corners(List<?> points) {
        StringBuilder s = new StringBuilder();
        for (Object o : points) {
            android.graphics.PointF p = (android.graphics.PointF) o;
            // Locale.ROOT keeps the decimal point fixed whatever the default locale is.
            s.append(String.format(Locale.ROOT, "(%.3f,%.3f)", p.x, p.y));
        }
        return s.toString();
    }

    @Test
    public void obbCorners() {
        // Centre (.5,.5), 0.1 x 0.2, a quarter turn: (x, y) -> (-y, x) about the centre.
        OBB box = new OBB(.5f, .5f, .1f, .2f, (float) (Math.PI / 2));
        // On 200x100 pixels the box is 20x20 at (100,50): corners (110,40) (110,60) (90,60) (90,40).
        assertEquals("(0.550,0.400)(0.550,0.600)(0.450,0.600)(0.450,0.400)", corners(box.getScaledCorners(200, 100)));
        // With a width of 0 the quarter turn acts on normalized units: half-extents of .05 by .1
        // become .1 by .05 about (.5,.5).
        assertEquals("(0.600,0.450)(0.600,0.550)(0.400,0.550)(0.400,0.450)", corners(box.getScaledCorners(0, 100)));
    }
}
