/*
 * Turns one input bitmap into a per-pixel class mask. It draws and converts the frame into the
 * reused input buffers, runs the interpreter, and infers the output layout from outputShape. It
 * then takes each pixel's class over an optional crop and paints it from the palette. outputShape
 * must be set before detect, and labels is read as a List. classColors and maxScores are caches
 * kept across calls and rebuilt only when the class count or crop area changes.
 */
package app.detect;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import numeric.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Segmentation runner producing a `SegmentationMask` for the
 * (optionally cropped) output: an argmax class-index array plus a
 * palette-colored display bitmap. Output shape `[1,H,W]` (class
 * indices), `[1,C,H,W]` or `[1,H,W,C]` (class scores).
 */
public final class SegmentationRunner extends DetectorBase {
  public Object labels;
  public float[] floatInput;
  public Bitmap inputBitmap;
  public int[] intValues;
  public float[] outputData;
  public int[] outputShape;
  public int[] classColors = new int[0];
  public float[] maxScores = new float[0];

  @Override
  public final List getLabels() {
    return (List) labels;
  }

  @Override
  public final DetectionOutput detect(
      Bitmap rgba,
      int iw,
      int ih,
      boolean flipVertical,
      boolean flipHorizontal
  ) {
    final float[] floatInput = this.floatInput;
    startNs = System.nanoTime();

    ImageConverter.drawInto(
        rgba,
        inputBitmap,
        flipVertical,
        flipHorizontal,
        rotation,
        scratch,
        64
    );
    ImageConverter.toFloatArray(
        inputBitmap,
        floatInput,
        intValues,
        getInterpreter().getInputShape()
    );
    // End of preprocessing; this and the post-inference timestamp split the run into the three
    // phases reported by timing().
    long tPreEnd = System.nanoTime();

    // Only the first output tensor is used; it is also kept in outputData.
    ArrayList<float[]> outputs = getInterpreter().run(floatInput);
    float[] output = outputs.get(0);
    this.outputData = output;
    long tInferEnd = System.nanoTime();

    // 3D output holds class indices per pixel; 4D output holds class
    // scores, either channel-first or channel-last.
    int outH, outW, levelCount;
    boolean is3D = (outputShape.length == 3);
    // A 4D output counts as channel-first when dim 1 is at most dim 3 or equals the label count;
    // [1,21,256,256] gives 21 ≤ 256, so NCHW with 21 classes, while [1,256,256,21] gives NHWC.
    boolean nCHW = !is3D
        && (outputShape[1] <= outputShape[3] || outputShape[1] == ((List) labels).size());

    if (is3D) {
      // At least two levels are kept so that a model with zero or one label still gets two colors;
      // class values are later clamped into this range.
      levelCount = Math.max(((List) labels).size(), 2);
      outH = outputShape[1];
      outW = outputShape[2];
    } else if (nCHW) {
      levelCount = outputShape[1];
      outH = outputShape[2];
      outW = outputShape[3];
    } else {
      levelCount = outputShape[3];
      outH = outputShape[1];
      outW = outputShape[2];
    }

    SegmentationMask segMask = null;
    boolean validArgmax = levelCount > 0 && outW > 0 && outH > 0;
    if (validArgmax) {
      // A null crop means the whole output grid; otherwise only the rectangle is classified, so a
      // crop of (16,0)-(240,256) yields a 224×256 mask.
      Rect crop = cropRect(outW, outH, iw, ih);
      int x0 = crop != null ? crop.left : 0;
      int y0 = crop != null ? crop.top : 0;
      int x1 = crop != null ? crop.right : outW;
      int y1 = crop != null ? crop.bottom : outH;
      int cw = x1 - x0;
      int ch = y1 - y0;
      if (cw > 0 && ch > 0) {
        int n = cw * ch;
        int[] maskIdx = new int[n];
        int[] pixelBuf = new int[n];

        // Reuse the cached opaque class colors; rebuild them from the
        // palette when the class count changes.
        int[] colors = this.classColors;
        // The palette's alpha is dropped and colors are forced opaque; they are rebuilt only when
        // the class count differs from the cached array.
        if (colors.length != levelCount) {
          colors = new int[levelCount];
          for (int c = 0; c < levelCount; c++) {
            int key = SegmentationPalette.PALETTE
                .get(c % SegmentationPalette.PALETTE.size());
            int r = Color.red(key);
            int g = Color.green(key);
            int b = Color.blue(key);
            colors[c] = Color.argb(255, r, g, b);
          }
          this.classColors = colors;
        }

        // Size of one channel plane, so in channel-first data class c of pixel (x,y) sits at
        // c*outW*outH + y*outW + x.
        int channelStride = outW * outH;
        if (nCHW && levelCount > 1) {
          // Channel-major argmax over the crop region.
          float[] runningMax = maxScores;
          // The running-max buffer is reused across calls and reallocated only when the crop area
          // changes.
          if (runningMax.length != n) {
            runningMax = new float[n];
            maxScores = runningMax;
          }
          // Initialize from channel 0.
          for (int y = 0; y < ch; y++) {
            int src = (y + y0) * outW + x0;
            int dstBase = y * cw;
            for (int x = 0; x < cw; x++) {
              runningMax[dstBase] = output[src];
              maskIdx[dstBase] = 0;
              src++;
              dstBase++;
            }
          }
          for (int c = 1; c < levelCount; c++) {
            int chanBase = c * channelStride;
            for (int y = 0; y < ch; y++) {
              int src = chanBase + (y + y0) * outW + x0;
              int dstBase = y * cw;
              for (int x = 0; x < cw; x++) {
                float v = output[src];
                // Strict comparison means ties keep the lower class index.
                if (v > runningMax[dstBase]) {
                  runningMax[dstBase] = v;
                  maskIdx[dstBase] = c;
                }
                src++;
                dstBase++;
              }
            }
          }
        } else {
          // Per-pixel class: direct index for 3D output, otherwise
          // argmax over the channel-last scores.
          for (int y = 0; y < ch; y++) {
            int srcY = y + y0;
            for (int x = 0; x < cw; x++) {
              int srcX = x + x0;
              int cls;
              if (is3D) {
                // Class values arrive as floats, are truncated, then clamped, so any out-of-range
                // index becomes 0 or the last class and stays a valid colors index.
                cls = (int) output[srcY * outW + srcX];
                cls = MathUtils.clamp(cls, 0, levelCount - 1);
              } else if (levelCount == 1) {
                cls = 0;
              } else {
                // In channel-last data one pixel's scores are contiguous, starting at
                // (y*outW+x)*levelCount.
                int srcBase = (srcY * outW + srcX) * levelCount;
                cls = 0;
                float topV = output[srcBase];
                for (int c = 1; c < levelCount; c++) {
                  float v = output[srcBase + c];
                  if (v > topV) {
                    topV = v;
                    cls = c;
                  }
                }
              }
              maskIdx[y * cw + x] = cls;
            }
          }
        }

        // Map each class index to its color.
        for (int i = 0; i < n; i++) {
          // Every mask index lies in [0, levelCount), matching the length of colors.
          pixelBuf[i] = colors[maskIdx[i]];
        }

        // A fresh bitmap is created on each call and kept by the returned mask, unlike the reused
        // score buffer.
        Bitmap resultBitmap = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
        resultBitmap.setPixels(pixelBuf, 0, cw, 0, 0, cw, ch);
        segMask = new SegmentationMask(maskIdx, cw, ch, resultBitmap);
      }
    }

    InferenceTiming timing = timing(tPreEnd, tInferEnd);

    // No detection list is returned, only the mask, which stays null when the output or crop has
    // no area, plus the timings and labels.
    return new DetectionOutput(
        new ImageSize(iw, ih),
        java.util.Collections.emptyList(),
        /* discreteClasses */ null,
        /* segmentationMask */ segMask,
        /* classificationProperties */ null,
        /* extractedFeatures */ null,
        /* embeddings */ null,
        /* regressionValue */ null,
        null,
        /* preprocessTime */ timing.preprocessTime,
        /* inferenceTime */ timing.inferenceTime,
        /* postprocessTime */ timing.postprocessTime,
        /* totalTime */ timing.totalTime,
        /* fps */ timing.fps,
        /* scoreThreshold */ null,
        /* labels */ (List) labels,
        49396
    );
  }
}
