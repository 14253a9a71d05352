/*
 * Pairs a pose's box and score with its keypoints so the two stay together.
 */
package app.detect;

/** One pose: its box and its keypoints. */
public final class DetectionResult {
    public final Category category;
    public final Keypoints keypoints;

    public DetectionResult(Category category, Keypoints keypoints) {
        this.category = category;
        this.keypoints = keypoints;
    }
}
