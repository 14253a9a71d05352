/*
 * Immutable pair of integer dimensions with value equality, so two sizes with the same width and
 * height compare equal and hash alike.
 */
package app.detect;

/**
 * Width / height pair of an input image.
 */
public final class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override public String toString() {
        return "Size(width=" + width + ", height=" + height + ")";
    }

    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ImageSize)) return false;
        ImageSize o = (ImageSize) other;
        return width == o.width && height == o.height;
    }

    @Override public int hashCode() {
        // Standard 31-multiplier mix; for example width 2 and height 3 give 31*2+3 = 65.
        int result = Integer.hashCode(width);
        result = 31 * result + Integer.hashCode(height);
        return result;
    }
}
