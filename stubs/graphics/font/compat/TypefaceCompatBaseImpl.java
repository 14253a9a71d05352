// Stands in for androidx.core's TypefaceCompat base: resolves a font request to a platform Font.
package graphics.font.compat;

import android.graphics.fonts.Font;

public abstract class TypefaceCompatBaseImpl {
    public abstract Font resolveFont(core.Instance query);
}
