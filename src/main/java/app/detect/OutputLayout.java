/*
 * PredictorFactory chooses the value from the pose output shape.
 */
package app.detect;

/** How a detection output is laid out: one row per attribute, or one row per detection. */
public enum OutputLayout {
    ATTRIBUTES_FIRST, BOXES_FIRST
}
