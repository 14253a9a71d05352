/*
 * Immutable record of a gain, four padding amounts and a resized width and height. It has
 * field-by-field equality, a hash built from every field and a string that names each field.
 */
package app.detect;

import hashing.HashCodes;

public final class LetterboxTransform {

    public final float gain;

    public final float padX;

    public final float padY;

    public final float padRight;

    public final float padBottom;

    public final int resizedWidth;

    public final int resizedHeight;

    public LetterboxTransform(float gain, float padX, float padY, float padRight, float padBottom, int resizedWidth, int resizedHeight) {
        this.gain = gain;
        this.padX = padX;
        this.padY = padY;
        this.padRight = padRight;
        this.padBottom = padBottom;
        this.resizedWidth = resizedWidth;
        this.resizedHeight = resizedHeight;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LetterboxTransform)) {
            return false;
        }
        LetterboxTransform letterboxTransform = (LetterboxTransform) other;
        // Floats go through Float.compare rather than ==. As a result, two transforms that both
        // have a NaN gain compare equal, and padding of 0.0f differs from -0.0f, which keeps
        // equals consistent with the Float.hashCode calls in hashCode.
        return Float.compare(this.gain, letterboxTransform.gain) == 0 && Float.compare(this.padX, letterboxTransform.padX) == 0 && Float.compare(this.padY, letterboxTransform.padY) == 0 && Float.compare(this.padRight, letterboxTransform.padRight) == 0 && Float.compare(this.padBottom, letterboxTransform.padBottom) == 0 && this.resizedWidth == letterboxTransform.resizedWidth && this.resizedHeight == letterboxTransform.resizedHeight;
    }

    public final int hashCode() {
        // Fields are folded in declaration order, multiplying the running total by 31 before each
        // next field. resizedWidth is mixed through HashCodes.mix and resizedHeight is added last.
        // Int overflow wraps, which only changes the hash value.
        return Integer.hashCode(this.resizedHeight) + HashCodes.mix(this.resizedWidth, ((Float.hashCode(this.padBottom) + ((Float.hashCode(this.padRight) + ((Float.hashCode(this.padY) + ((Float.hashCode(this.padX) + (Float.hashCode(this.gain) * 31)) * 31)) * 31)) * 31)) * 31), 31);
    }

    public final String toString() {
        // Output looks like LetterboxTransform(gain=0.5, padX=0.0, padY=80.0, padRight=0.0,
        // padBottom=80.0, resizedWidth=640, resizedHeight=480).
        StringBuilder sb = new StringBuilder("LetterboxTransform(gain=");
        sb.append(this.gain);
        sb.append(", padX=");
        sb.append(this.padX);
        sb.append(", padY=");
        sb.append(this.padY);
        sb.append(", padRight=");
        sb.append(this.padRight);
        sb.append(", padBottom=");
        sb.append(this.padBottom);
        sb.append(", resizedWidth=");
        sb.append(this.resizedWidth);
        sb.append(", resizedHeight=");
        return sb.append(this.resizedHeight).append(")").toString();
    }
}
