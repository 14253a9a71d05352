/*
 * Resolves a font query to a platform Font only for systemfont URIs naming an installed family,
 * optionally applying variation settings; every other case yields null.
 */
package graphics.font.compat;

import core.Instance;

import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Objects;

public final class TypefaceApi31Impl extends TypefaceCompatBaseImpl {
    @Override
    public final Font resolveFont(Instance query) {
        Uri uri = query.uri;
        String authority = Objects.equals(uri.getScheme(), "systemfont") ? uri.getAuthority() : null;
        String varSettings = query.variationSettings;
        if (authority != null) {
            Typeface baseTypeface = Typeface.create(authority, 0);
            Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
            // Typeface.create falls back to the default typeface for an unknown family, so a match
            // with DEFAULT means the name was not found.
            if (baseTypeface != null && !baseTypeface.equals(defaultTypeface)) {
                Typeface styledTypeface = baseTypeface;
                Font typefaceNativeFont = TypefaceHelper.getFont(styledTypeface);
                if (typefaceNativeFont != null) {
                    if (TextUtils.isEmpty(varSettings)) {
                        return typefaceNativeFont;
                    }
                    try {
                        return new Font.Builder(typefaceNativeFont).setFontVariationSettings(varSettings).build();
                    } catch (IOException ignored) {
                        Log.e("TypefaceCompatApi31Impl", "Failed to clone Font instance. Fall back to provider font.");
                    }
                }
            }
        }
        return null;
    }
}
