/*
 * Draws the most recent model result held in a shared YoloView state as a transparent layer over
 * the camera preview, rebuilding the whole picture from state.lastResult on each onDraw. onDraw
 * scales the model input image so it covers the view, centers it, and mirrors horizontally when
 * lensFacing is 0. It then branches on the task type ordinal to draw boxes with tags, a mask or
 * depth bitmap, a centered classification tag, pose keypoints with a skeleton, or rotated boxes.
 * mapPoint and mapRect turn model-input pixels into view coordinates, colorFor gives each class a
 * translucent color, and drawLabel places a filled tag kept inside the view. Nothing is drawn
 * unless lastResult is non-null and state.letterbox is true.
 */
package app.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import base.Strings;
import checks.Preconditions;
import errors.UnhandledCaseException;
import iter.ArrayUtils;
import iter.CollectionUtils;
import iter.ListUtils;
import numeric.MathUtils;
import tuples.ValuePair;

/**
 * Overlay that only draws and never takes input; it reads detections from the shared state and
 * keeps no result of its own.
 */
public final class DetectionOverlayView extends View {
    /**
     * Used for both elevation and translationZ so this view stacks above sibling views with lower
     * Z.
     */
    public static final float VIEW_Z = 1000.0F;
    public final YoloView state;
    /**
     * One Paint reused for every shape and tag; style, color, stroke width and text size are set
     * before each use, so a new draw step must set what it needs rather than rely on earlier
     * values.
     */
    public final Paint paint;

    public DetectionOverlayView(YoloView state, Context context) {
        super(context);
        this.state = state;
        Paint p = new Paint();
        p.setAntiAlias(true);
        this.paint = p;
        // Color 0 is fully transparent, so the preview under this view stays visible wherever
        // nothing is drawn.
        this.setBackgroundColor(0);
        // Layer type 2 is View.LAYER_TYPE_HARDWARE, so the overlay is rendered into its own
        // hardware layer.
        this.setLayerType(2, null);
        this.setElevation(VIEW_Z);
        this.setTranslationZ(VIEW_Z);
        // Needed because a plain View skips onDraw by default; without it nothing would ever
        // appear.
        this.setWillNotDraw(false);
        // Together with onTouchEvent returning false, this lets touches pass through to the views
        // below.
        this.setClickable(false);
        this.setFocusable(false);
    }

    /** Maps a point in model-input pixels to view coordinates, mirrored horizontally if requested. */
    public static final PointF mapPoint(
            RectF imageRect,
            float scale,
            boolean mirror,
            float viewWidth,
            float x,
            float y) {
        // Scales by the same factor on both axes and offsets by the image rectangle's corner; for
        // example left -60, scale 2 and x 100 give 140, which mirroring in a 1080-wide view turns
        // into 940. The mirror reflects about the full view width, not about imageRect.
        float sx = imageRect.left + x * scale;
        float sy = imageRect.top + y * scale;
        if (mirror) {
            sx = viewWidth - sx;
        }
        return new PointF(sx, sy);
    }

    /**
     * Maps both corners through mapPoint and rebuilds a well-ordered rectangle from them.
     */
    public static final RectF mapRect(
            RectF imageRect, float scale, boolean mirror, float viewWidth, RectF rect) {
        PointF tl = mapPoint(imageRect, scale, mirror, viewWidth, rect.left, rect.top);
        PointF br = mapPoint(imageRect, scale, mirror, viewWidth, rect.right, rect.bottom);
        // Mirroring swaps the horizontal order, so the mapped top-left can end up to the right of
        // the bottom-right; min and max restore left less than or equal to right.
        float left = Math.min(tl.x, br.x);
        float top = Math.min(tl.y, br.y);
        float right = Math.max(tl.x, br.x);
        float bottom = Math.max(tl.y, br.y);
        return new RectF(left, top, right, bottom);
    }

    /**
     * Returns the class's base color with an alpha taken from confidence.
     */
    public static int colorFor(int classIndex, float confidence) {
        // Confidence 0.3 gives 76, which is raised to 153; 0.9 gives 229. Weak detections
        // therefore stay visible, and alpha never goes past 255.
        int alpha = MathUtils.clamp(
                (int) ((confidence * 255)), 153, 255);
        Integer[] colors = YoloView.COLORS;
        // Class indices past the palette length wrap around, so index 23 with 20 colors reuses
        // color 3.
        int base = colors[classIndex % colors.length];
        return Color.argb(alpha, Color.red(base), Color.green(base), Color.blue(base));
    }

    public final void drawLabel(
            Canvas canvas,
            String text,
            int boxColor,
            float boxLeft,
            float boxTop,
            float boxRight,
            float viewWidth,
            float viewHeight,
            boolean placeAtTop) {
        // Text size is set here because the shared paint may still hold an earlier size.
        this.paint.setTextSize(40.0F);
        Paint.FontMetrics fm = this.paint.getFontMetrics();
        // Tag width is the text width plus 8 px padding on each side.
        float changedW = this.paint.measureText(text) + 16.0F;
        // Tag height is the font's full line height, bottom minus top, plus the same 16 px of
        // padding.
        float changedH = fm.bottom - fm.top + 16.0F;
        float x;
        float y;
        // With placeAtTop set the tag is centered in the view and the box position is ignored,
        // except by the clamping steps below.
        if (placeAtTop) {
            x = (viewWidth - changedW) / 2.0F;
            y = (viewHeight - changedH) / 2.0F;
        } else {
            // By default the tag sits just above the box, left-aligned with it.
            x = boxLeft;
            y = boxTop - changedH;
        }

        float right = x + changedW;
        float bottom = y + changedH;
        // When there is no room above the box, the tag moves down to start at the box's top edge,
        // inside the box.
        if (y < 0.0F) {
            y = boxTop;
            bottom = boxTop + changedH;
        }

        // Pins a tag that would start left of the view to x 0 and keeps its full width.
        if (x < 0.0F) {
            x = 0.0F;
            right = changedW;
        }

        // Overflow on the right aligns the tag's right edge to boxRight, or to the view's right
        // edge where the box runs past it; the background is cut at the view's right edge.
        if (right > viewWidth) {
            // For example, with a view 1080 wide, a tag 200 wide and boxRight 1200, x becomes 880;
            // the max with 0 keeps a tag wider than the view from starting at a negative x.
            x = Math.max(0.0F, Math.min(boxRight, viewWidth) - changedW);
            right = viewWidth;
        }

        // A tag running below the view is moved up so its bottom meets the view's bottom.
        if (bottom > viewHeight) {
            y = viewHeight - changedH;
            bottom = viewHeight;
        }

        RectF bgRect = new RectF(x, y, right, bottom);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(boxColor);
        canvas.drawRoundRect(bgRect, 12.0F, 12.0F, this.paint);
        // -1 is opaque white, used for the text on the colored background.
        this.paint.setColor(-1);
        float midY = (bgRect.top + bgRect.bottom) / 2.0F;
        // Ascent is negative and descent positive, so subtracting half their sum centers the
        // glyphs vertically; for example ascent -37 and descent 10 give a baseline 13.5 px below
        // midY.
        float baseline = midY - (fm.descent + fm.ascent) / 2.0F;
        // The text starts 8 px inside the tag, which matches the padding added to its width.
        canvas.drawText(text, bgRect.left + 8.0F, baseline, this.paint);
    }

    /** Builds "label percent" with one decimal, e.g. "cls 87.5". */
    public static String formatLabel(String cls, float conf) {
        // String.format uses the default locale, so the decimal separator can be a comma;
        // confidence 0.875 becomes "87.5" where a point is used.
        String percent = String.format("%.1f", Arrays.copyOf(new Object[]{conf * 100}, 1));
        return Strings.concat(cls, " ", percent);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Rejects a null canvas before anything is drawn.
        Preconditions.checkNotNullParameter("canvas", canvas);
        super.onDraw(canvas);
        // The result is read into a local once, so a single frame is drawn from one result object
        // even if the field is replaced meanwhile.
        DetectionOutput output = this.state.lastResult;
        if (output != null) {
            List items = output.items;
            if (this.state.letterbox) {
                ImageSize inputSize = output.inputSize;
                float imgW = inputSize.width;
                float imgH = inputSize.height;
                float viewWidth = (float) this.getWidth();
                float viewHeight = (float) this.getHeight();
                // The larger ratio makes the image cover the view, with any overflow cropped; for
                // example a 1080x1920 view and 640x640 input give max(1.6875, 3.0) = 3.0, a
                // 1920x1920 image, left -420 and top 0.
                float scale = Math.max(viewWidth / imgW, viewHeight / imgH);
                // Mirroring is chosen only when lensFacing is 0; every mapped point and every
                // bitmap below follows this flag.
                boolean mirror = this.state.lensFacing == 0;
                float scaledW = imgW * scale;
                float scaledH = imgH * scale;
                float left = (viewWidth - scaledW) / 2.0F;
                float top = (viewHeight - scaledH) / 2.0F;
                // The right and bottom edges written this way equal left + scaledW and top +
                // scaledH, so imageRect is the scaled image centered on the view.
                RectF imageRect = new RectF(left, top, (scaledW + viewWidth) / 2.0F, (scaledH + viewHeight) / 2.0F);
                // Branches on the enum ordinal, so the case numbers depend on the declaration
                // order of TaskType.
                switch (this.state.taskType.ordinal()) {
                    case 0:
                        // Draws each item's box as an 8 px rounded outline, then puts its label
                        // tag above it.
                        Iterator detectionIt = items.iterator();

                        while (detectionIt.hasNext()) {
                            Category det = (Category) detectionIt.next();
                            int color = colorFor(det.index, det.score);
                            RectF rect =
                                    mapRect(imageRect, scale, mirror, viewWidth, det.box);
                            this.paint.setColor(color);
                            this.paint.setStyle(Paint.Style.STROKE);
                            this.paint.setStrokeWidth(8.0F);
                            canvas.drawRoundRect(
                                    rect.left,
                                    rect.top,
                                    rect.right,
                                    rect.bottom,
                                    12.0F,
                                    12.0F,
                                    this.paint);
                            this.drawLabel(
                                    canvas,
                                    formatLabel(det.name, det.score),
                                    color,
                                    rect.left,
                                    rect.top,
                                    rect.right,
                                    viewWidth,
                                    viewHeight,
                                    false);
                        }
                        return;
                    // Draws the same boxes and tags as case 0, then the combined mask.
                    case 1:
                        Iterator segmentIt = items.iterator();

                        while (segmentIt.hasNext()) {
                            Category det = (Category) segmentIt.next();
                            int color = colorFor(det.index, det.score);
                            RectF rect =
                                    mapRect(imageRect, scale, mirror, viewWidth, det.box);
                            this.paint.setColor(color);
                            this.paint.setStyle(Paint.Style.STROKE);
                            this.paint.setStrokeWidth(8.0F);
                            canvas.drawRoundRect(
                                    rect.left,
                                    rect.top,
                                    rect.right,
                                    rect.bottom,
                                    12.0F,
                                    12.0F,
                                    this.paint);
                            this.drawLabel(
                                    canvas,
                                    formatLabel(det.name, det.score),
                                    color,
                                    rect.left,
                                    rect.top,
                                    rect.right,
                                    viewWidth,
                                    viewHeight,
                                    false);
                        }
                        // The mask is drawn after the boxes, so it lies over them; a missing masks
                        // object or a missing combined bitmap leaves only the boxes.
                        Masks masks = output.masks;
                        if (masks != null) {
                            Bitmap combined = masks.combinedMask;
                            if (combined != null) {
                                // The whole mask bitmap is stretched into imageRect, so the mask
                                // and the camera image line up at any bitmap size.
                                Rect srcRect = new Rect(0, 0, combined.getWidth(), combined.getHeight());
                                Paint maskPaint = new Paint();
                                maskPaint.setAlpha(128);
                                // With filtering off the mask is scaled by nearest neighbour,
                                // which keeps hard edges between regions.
                                maskPaint.setFilterBitmap(false);
                                if (mirror) {
                                    // Bitmaps cannot be mirrored through mapPoint, so the canvas
                                    // is flipped about the view's vertical center line, the same
                                    // reflection as viewWidth - x, and restored afterwards so
                                    // later drawing is not flipped.
                                    canvas.save();
                                    canvas.translate(viewWidth / 2.0F, 0.0F);
                                    canvas.scale(-1.0F, 1.0F);
                                    canvas.translate(-viewWidth / 2.0F, 0.0F);
                                    canvas.drawBitmap(combined, srcRect, imageRect, maskPaint);
                                    canvas.restore();
                                } else {
                                    canvas.drawBitmap(combined, srcRect, imageRect, maskPaint);
                                }
                            }
                        }
                        return;
                    case 2:
                    case 3:
                        // The segmentation bitmap is used when present; otherwise the depth map
                        // image is used; with neither, nothing is drawn.
                        Bitmap overlay = null;
                        SegmentationMask segmentation = output.segmentation;
                        if (segmentation != null) {
                            overlay = segmentation.bitmap;
                        } else {
                            DepthMap depthMap = output.depthMap;
                            if (depthMap != null) {
                                overlay = depthMap.image;
                            }
                        }

                        if (overlay != null) {
                            Rect srcRect = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
                            Paint maskPaint = new Paint();
                            // Depth gets a stronger alpha of 179 and smooth bilinear scaling,
                            // while other results get 128 with nearest neighbour so class borders
                            // stay sharp.
                            maskPaint.setAlpha(this.state.taskType == TaskType.DEPTH ? 179 : 128);
                            maskPaint.setFilterBitmap(this.state.taskType == TaskType.DEPTH);
                            if (mirror) {
                                canvas.save();
                                canvas.translate(viewWidth / 2.0F, 0.0F);
                                canvas.scale(-1.0F, 1.0F);
                                canvas.translate(-viewWidth / 2.0F, 0.0F);
                                canvas.drawBitmap(overlay, srcRect, imageRect, maskPaint);
                                canvas.restore();
                            } else {
                                canvas.drawBitmap(overlay, srcRect, imageRect, maskPaint);
                            }
                        }
                        return;
                    case 4:
                        // Classification has no box, so the top class tag is centered in the view;
                        // the 16 px values only come into play through drawLabel's clamping.
                        Probabilities probabilities = output.probabilities;
                        if (probabilities != null) {
                            int color = colorFor(probabilities.top1Index, probabilities.top1Conf);
                            this.drawLabel(
                                    canvas,
                                    formatLabel(probabilities.top1Label, probabilities.top1Conf),
                                    color,
                                    16.0F,
                                    16.0F,
                                    16.0F,
                                    viewWidth,
                                    viewHeight,
                                    true);
                        }
                        return;
                    case 5:
                        // Pose first draws person boxes and tags exactly as in case 0, then
                        // keypoints and bones over them.
                        Iterator poseBoxIt = items.iterator();

                        while (poseBoxIt.hasNext()) {
                            Category det = (Category) poseBoxIt.next();
                            int color = colorFor(det.index, det.score);
                            RectF rect =
                                    mapRect(imageRect, scale, mirror, viewWidth, det.box);
                            this.paint.setColor(color);
                            this.paint.setStyle(Paint.Style.STROKE);
                            this.paint.setStrokeWidth(8.0F);
                            canvas.drawRoundRect(
                                    rect.left,
                                    rect.top,
                                    rect.right,
                                    rect.bottom,
                                    12.0F,
                                    12.0F,
                                    this.paint);
                            this.drawLabel(
                                    canvas,
                                    formatLabel(det.name, det.score),
                                    color,
                                    rect.left,
                                    rect.top,
                                    rect.right,
                                    viewWidth,
                                    viewHeight,
                                    false);
                        }

                        Iterator keypointIt = output.keypoints.iterator();

                        while (keypointIt.hasNext()) {
                            Keypoints kp = (Keypoints) keypointIt.next();
                            // xyn holds normalized positions and conf holds scores at the same
                            // indices; conf must have at least as many entries as xyn.
                            List kptsArr = kp.xyn;
                            // Entries stay null for keypoints at or below the 0.25 threshold,
                            // which later stops bones to those points from being drawn.
                            PointF[] pts = new PointF[kptsArr.size()];

                            for (int i = 0, n = kptsArr.size(); i < n; ++i) {
                                ValuePair point = (ValuePair) kptsArr.get(i);
                                float conf = ((Number) kp.conf.get(i)).floatValue();
                                if (conf > 0.25F) {
                                    // Normalized keypoints are multiplied by the input size to get
                                    // model-input pixels, which mapPoint expects.
                                    float px = ((Number) point.first).floatValue() * imgW;
                                    float py = ((Number) point.second).floatValue() * imgH;
                                    PointF pt =
                                            mapPoint(imageRect, scale, mirror, viewWidth, px, py);
                                    int[] keypointColorIndex = YoloView.KEYPOINT_COLOR_INDEX;
                                    // Keypoints past the color index table fall back to color
                                    // index 0.
                                    int colorIdx = i < keypointColorIndex.length ? keypointColorIndex[i] : 0;
                                    float[][] palette = YoloView.PALETTE;
                                    // Palette values are floats; they are cast and clamped to
                                    // 0..255 and drawn fully opaque.
                                    float[] c = palette[colorIdx % palette.length];
                                    this.paint.setColor(
                                            Color.argb(
                                                    255,
                                                    MathUtils.clamp((int) c[0], 0, 255),
                                                    MathUtils.clamp((int) c[1], 0, 255),
                                                    MathUtils.clamp((int) c[2], 0, 255)));
                                    this.paint.setStyle(Paint.Style.FILL);
                                    canvas.drawCircle(pt.x, pt.y, 8.0F, this.paint);
                                    // Only points above the threshold are stored, so pts marks
                                    // which keypoints are drawable.
                                    pts[i] = pt;
                                }
                            }

                            this.paint.setStyle(Paint.Style.STROKE);
                            this.paint.setStrokeWidth(6.0F);
                            // Bones are drawn with a 6 px stroke, slightly thinner than the 8 px
                            // box outline.
                            int[][] skeleton = YoloView.SKELETON;

                            for (int boneIdx = 0, boneCount = skeleton.length;
                                 boneIdx < boneCount;
                                 ++boneIdx) {
                                int[] bone = skeleton[boneIdx];
                                // skeleton entries are 1-based keypoint indices
                                int idxA = bone[0] - 1;
                                int idxB = bone[1] - 1;
                                PointF a = (PointF) ArrayUtils.getOrNull(idxA, pts);
                                PointF b = (PointF) ArrayUtils.getOrNull(idxB, pts);
                                // A bone is drawn only when both of its end points are present in
                                // pts.
                                if (a != null && b != null) {
                                    int[] limbColorIndex = YoloView.LIMB_COLOR_INDEX;
                                    // Bone colors come from LIMB_COLOR_INDEX by bone position,
                                    // falling back to color index 0 past the table.
                                    int colorIdx = boneIdx < limbColorIndex.length ? limbColorIndex[boneIdx] : 0;
                                    float[][] palette = YoloView.PALETTE;
                                    float[] c = palette[colorIdx % palette.length];
                                    this.paint.setColor(
                                            Color.argb(
                                                    255,
                                                    MathUtils.clamp((int) c[0], 0, 255),
                                                    MathUtils.clamp((int) c[1], 0, 255),
                                                    MathUtils.clamp((int) c[2], 0, 255)));
                                    canvas.drawLine(a.x, a.y, b.x, b.y, this.paint);
                                }
                            }
                        }

                        return;
                    case 6:
                        Iterator obbIt = output.obbs.iterator();

                        while (obbIt.hasNext()) {
                            OBBResult obbDet = (OBBResult) obbIt.next();
                            int color = colorFor(obbDet.index, obbDet.score);
                            this.paint.setColor(color);
                            this.paint.setStyle(Paint.Style.STROKE);
                            this.paint.setStrokeWidth(8.0F);
                            // getScaledCorners returns normalized corners; they are multiplied by
                            // the input size here to get model-input pixels before mapping.
                            ArrayList cornersScaled = obbDet.obb.getScaledCorners(imgW, imgH);
                            ArrayList corners = new ArrayList(CollectionUtils.collectionSizeOrDefault(cornersScaled, 10));

                            for (Object item : cornersScaled) {
                                PointF pt = (PointF) item;
                                PointF px =
                                        mapPoint(
                                                imageRect,
                                                scale,
                                                mirror,
                                                viewWidth,
                                                pt.x * imgW,
                                                pt.y * imgH);
                                corners.add(px);
                            }

                            // A closed outline needs at least four corners; with fewer, neither
                            // the outline nor the tag is drawn.
                            if (corners.size() >= 4) {
                                Path path = new Path();
                                path.moveTo(((PointF) corners.get(0)).x, ((PointF) corners.get(0)).y);
                                Iterator rest = ListUtils.dropFirst(corners).iterator();

                                while (rest.hasNext()) {
                                    PointF c = (PointF) rest.next();
                                    path.lineTo(c.x, c.y);
                                }

                                path.close();
                                canvas.drawPath(path, this.paint);
                                ArrayList leftXs = new ArrayList(CollectionUtils.collectionSizeOrDefault(corners, 10));

                                for (Object corner : corners) {
                                    leftXs.add(((PointF) corner).x);
                                }

                                // The tag is anchored at the rotated box's leftmost x and topmost
                                // y, with its right limit at the rightmost x; the 0 fallbacks
                                // apply only to an empty list.
                                Float minX = ListUtils.minOrNull(leftXs);
                                float labelLeft = minX != null ? minX : 0.0F;
                                ArrayList rightXs = new ArrayList(CollectionUtils.collectionSizeOrDefault(corners, 10));

                                for (Object corner : corners) {
                                    rightXs.add(((PointF) corner).x);
                                }

                                Float maxX = ListUtils.maxOrNull(rightXs);
                                float labelRight = maxX != null ? maxX : 0.0F;
                                ArrayList topYs = new ArrayList(CollectionUtils.collectionSizeOrDefault(corners, 10));

                                for (Object corner : corners) {
                                    topYs.add(((PointF) corner).y);
                                }

                                Float minY = ListUtils.minOrNull(topYs);
                                float labelTop = minY != null ? minY : 0.0F;
                                this.drawLabel(
                                        canvas,
                                        formatLabel(obbDet.name, obbDet.score),
                                        color,
                                        labelLeft,
                                        labelTop,
                                        labelRight,
                                        viewWidth,
                                        viewHeight,
                                        false);
                            }
                        }

                        return;
                    default:
                        // Any other ordinal throws instead of silently drawing nothing.
                        throw new UnhandledCaseException();
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returns false so touch events are never consumed here.
        return false;
    }
}
