/*
 * Covers small MultiTypeHandler roles and helpers. It checks prefixed varint writing into a
 * ByteSink, removal of in-flight calls from a deque, system font resolution through
 * TypefaceApi31Impl with variation settings, and reading a window's current insets.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.fonts.Font;
import android.net.Uri;
import android.view.WindowInsets;
import android.view.WindowManager;
import app.insets.WindowInsetsHelper;
import core.Instance;
import encoding.ByteSink;
import graphics.font.compat.TypefaceApi31Impl;
import http.PendingCall;
import java.util.ArrayDeque;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {
    private static byte[] varint(int value) {
        ByteSink sink = new ByteSink();
        // With prefix 31, a value below 31 fits in one byte. A larger value writes 31, then the
        // excess in 7-bit groups, lowest group first, with the high bit set on every group but the
        // last.
        new MultiTypeHandler(sink, 0).writeVarint(value, 31);
        return sink.toByteArray();
    }

    @Test
    public void writeVarint() {
        assertArrayEquals(new byte[] {30}, varint(30));
        // 1337-31 = 1306 = 10*128 + 26: 31, 0x80|26 = 154, 10
        assertArrayEquals(new byte[] {31, (byte) 154, 10}, varint(1337));
    }

    @Test
    public void removeInFlight() {
        // This handler keeps its in-flight calls in the ArrayDeque exposed as delegate.
        MultiTypeHandler handler = new MultiTypeHandler(21);
        PendingCall call = new PendingCall();
        ((ArrayDeque) handler.delegate).add(call);
        handler.removeInFlight(call);
        assertTrue(((ArrayDeque) handler.delegate).isEmpty());
        // Removing a call that is not in the deque fails with an AssertionError instead of passing
        // silently.
        AssertionError e = assertThrows(AssertionError.class, () -> handler.removeInFlight(call));
        assertEquals("Call wasn't in-flight!", e.getMessage());
    }

    private static Font font(String uri, String settings) {
        return new TypefaceApi31Impl().resolveFont(new Instance(Uri.parse(uri), settings));
    }

    @Test
    public void resolveFont() {
        Font serif = font("systemfont://serif", null);
        assertNotNull(serif);
        assertTrue(serif.getFile().getName(), serif.getFile().getName().contains("Serif"));
        // A variation setting keeps the same font file and adds a wght axis at 700.
        Font bold = font("systemfont://serif", "'wght' 700");
        assertEquals(serif.getFile(), bold.getFile());
        assertEquals("['wght' 700.0]", Arrays.toString(bold.getAxes()));
        // Under this setup only serif resolves. Sans-serif, unknown families and schemes other
        // than systemfont all give null.
        assertNull(font("systemfont://sans-serif", null));
        assertNull(font("systemfont://nosuchfamily", null));
        assertNull(font("content://serif", null));
    }

    @Test
    public void currentInsets() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WindowInsets expected = activity.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets();
        // currentInsets returns the same insets that the window manager's current metrics report.
        assertEquals(expected, WindowInsetsHelper.INSTANCE.currentInsets(activity).insets);
    }
}
