/*
 * Contract for a model runner: name, input and output shapes, mask support, detections, a run call
 * taking float input, and close.
 */
package app.detect;

import java.util.ArrayList;
import java.util.List;

public interface ResultSource {
    String getName();

    int[] getInputShape();

    int[] getOutputShape();

    boolean hasMask();

    void close();

    List getDetections();

    ArrayList run(float[] values);
}
