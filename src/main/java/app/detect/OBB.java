/*
 * Oriented box given by center, width, height and a rotation angle in radians, since the angle
 * goes straight to Math.cos and Math.sin. getCorners rotates the four corner offsets around the
 * center. getScaledCorners works in pixel space for a given image size and then divides back to
 * normalized units, so the rotation acts on the image's real aspect ratio. The overlay multiplies
 * those normalized corners by the input size again before mapping them to the view.
 */
package app.detect;

import android.graphics.PointF;
import iter.ArrayUtils;
import iter.CollectionUtils;

import java.util.ArrayList;

public final class OBB {
    public final float centerX;
    public final float centerY;
    public final float width;
    public final float height;
    public final float angle;

    public OBB(float centerX, float centerY, float width, float height, float angle) {
        super();
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.angle = angle;
    }

    public final float getAngle() {
        return this.angle;
    }

    /** Corners of the box rotated by {@code angle} around its center. */
    public final ArrayList getCorners() {
        // Offsets run top-left, top-right, bottom-right, bottom-left around the center in y-down
        // coordinates, so joining them in order and closing gives the outline.
        PointF[] corners = new PointF[]{
                new PointF(-(this.width / 2), -(this.height / 2)),
                new PointF(this.width / 2, -(this.height / 2)),
                new PointF(this.width / 2, this.height / 2),
                new PointF(-(this.width / 2), this.height / 2)
        };
        Iterable cornerList = ArrayUtils.asIterable(corners);
        float cos = (float) Math.cos((double) this.angle);
        float sin = (float) Math.sin((double) this.angle);
        ArrayList rotated = new ArrayList(CollectionUtils.collectionSizeOrDefault(cornerList, 10));

        for (Object item : cornerList) {
            PointF p = (PointF) item;
            // Rotates each offset by the angle and then moves it to the center; for example width
            // 4, height 2, center (10, 10) and angle pi/2 turn offset (-2, -1) into (11, 8).
            PointF point =
                    new PointF(
                            p.x * cos - p.y * sin + this.centerX,
                            p.y * cos + p.x * sin + this.centerY);
            rotated.add(point);
        }

        return rotated;
    }

    /** Corners computed in pixel space, then normalized back by the image size. */
    public final ArrayList getScaledCorners(float imageWidth, float imageHeight) {
        // Rotating normalized units on a non-square image would skew the box, so center and size
        // are scaled to pixels first; for example center 0.5 on a 640-wide image becomes x 320
        // before rotation.
        if (!(imageWidth <= 0.0F) && !(imageHeight <= 0.0F)) {
            OBB scaledObb =
                    new OBB(
                            this.centerX * imageWidth,
                            this.centerY * imageHeight,
                            this.width * imageWidth,
                            this.height * imageHeight,
                            this.angle);
            ArrayList pixelCorners = scaledObb.getCorners();
            ArrayList normalized = new ArrayList(CollectionUtils.collectionSizeOrDefault(pixelCorners, 10));

            for (Object item : pixelCorners) {
                PointF corner = (PointF) item;
                PointF point = new PointF(corner.x / imageWidth, corner.y / imageHeight);
                normalized.add(point);
            }

            return normalized;
        } else {
            // A zero or negative image size falls back to rotating directly in normalized units.
            return this.getCorners();
        }
    }

    @Override
    public final String toString() {
        return "OBB(cx="
                + this.centerX
                + ", cy="
                + this.centerY
                + ", w="
                + this.width
                + ", h="
                + this.height
                + ", angle="
                + this.angle
                + ')';
    }

    @Override
    public final int hashCode() {
        // The hash combines all five floats in field order, matching the fields compared in
        // equals.
        int result = Float.hashCode(this.centerX);
        result = result * 31 + Float.hashCode(this.centerY);
        result = result * 31 + Float.hashCode(this.width);
        result = result * 31 + Float.hashCode(this.height);
        result = result * 31 + Float.hashCode(this.angle);
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OBB) {
                OBB that = (OBB) other;
                // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f.
                if (Float.compare(this.centerX, that.centerX) == 0
                        && Float.compare(this.centerY, that.centerY) == 0
                        && Float.compare(this.width, that.width) == 0
                        && Float.compare(this.height, that.height) == 0
                        && Float.compare(this.angle, that.angle) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
