// Stands in for androidx.core's Typeface-to-Font lookup: the system Font a Typeface draws with.
package graphics.font.compat;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;

public final class TypefaceHelper {
    private TypefaceHelper() {}

    /** No public API maps a Typeface to its Font, so shape one letter with it and take that glyph's font. */
    public static Font getFont(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        PositionedGlyphs glyphs = TextRunShaper.shapeTextRun("a", 0, 1, 0, 1, 0f, 0f, false, paint);
        return glyphs.glyphCount() > 0 ? glyphs.getFont(0) : null;
    }
}
