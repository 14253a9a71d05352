/*
 * Prepares model input from a camera bitmap in two steps. drawInto rotates, mirrors and scales the
 * frame into a fixed-size input bitmap while recording the mapping. toFloatArray then turns that
 * bitmap's pixels into the normalized float layout the model's input shape asks for.
 */
package app.detect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/** Turns a camera frame into the model's input bitmap and float tensor. */
public final class ImageConverter {
    private ImageConverter() {}

    /**
     * Draws src turned upright by rotation (degrees clockwise), optionally mirrored, into dst:
     * centred on grey padding when preserveAspectRatio, else stretched. The upright-frame -> dst
     * transform is written into transform. defaults is a Kotlin defaults mask and is unused.
     */
    public static void drawInto(Bitmap src, Bitmap dst, boolean mirror, boolean preserveAspectRatio, int rotation,
            Matrix transform, int defaults) {
        Matrix upright = new Matrix();
        upright.postRotate(rotation);
        RectF bounds = new RectF(0f, 0f, src.getWidth(), src.getHeight());
        upright.mapRect(bounds);
        // Rotating about the origin can push the image into negative coordinates, and shifting by
        // the rotated bounds moves it back to (0,0). A 640x480 image turned 90 degrees has bounds
        // (-480,0,0,640) and becomes a 480x640 upright frame.
        upright.postTranslate(-bounds.left, -bounds.top);
        float w = bounds.width();
        float h = bounds.height();
        transform.reset();
        if (mirror) {
            transform.postScale(-1f, 1f);
            // Scaling by -1 flips about x = 0, and moving right by w brings the mirrored image
            // back into 0..w.
            transform.postTranslate(w, 0f);
        }
        if (preserveAspectRatio) {
            float scale = Math.min(dst.getWidth() / w, dst.getHeight() / h);
            transform.postScale(scale, scale);
            // Example: a 480x640 upright frame drawn into a 640x640 input gives scale 1 and 80 px
            // of padding on the left and on the right.
            transform.postTranslate((dst.getWidth() - w * scale) / 2f, (dst.getHeight() - h * scale) / 2f);
        } else {
            transform.postScale(dst.getWidth() / w, dst.getHeight() / h);
        }
        // upright now maps source pixels all the way into dst, while transform keeps only the
        // upright-frame part that callers invert.
        upright.postConcat(transform);
        Canvas canvas = new Canvas(dst);
        // The grey fill shows wherever the letterboxed frame does not cover dst.
        canvas.drawColor(Color.rgb(114, 114, 114));
        canvas.drawBitmap(src, upright, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /** RGB / 255 of every pixel: planar for an input shape [1,3,H,W], interleaved otherwise. */
    public static void toFloatArray(Bitmap bmp, float[] out, int[] pixels, int[] inputShape) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int n = w * h;
        // pixels must hold at least w*h ints, and out at least 3*w*h floats.
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean planar = inputShape.length == 4 && inputShape[1] == 3;
        for (int i = 0; i < n; i++) {
            int p = pixels[i];
            // Alpha is dropped; pixel 0xFF804020 gives r 0.502, g 0.251 and b 0.125.
            float r = Color.red(p) / 255f;
            float g = Color.green(p) / 255f;
            float b = Color.blue(p) / 255f;
            if (planar) {
                // Planar layout puts all red values first, then all green from index n, then all
                // blue from 2n.
                out[i] = r;
                out[n + i] = g;
                out[2 * n + i] = b;
            } else {
                out[3 * i] = r;
                out[3 * i + 1] = g;
                out[3 * i + 2] = b;
            }
        }
    }
}
