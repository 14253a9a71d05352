/*
 * An immutable per-frame timing record, as built by DetectorBase.timing from three timestamps;
 * totalTime spans all three phases, and fps is 1000 divided by it.
 */
package app.detect;

/** Per-frame timings in milliseconds, and the frame rate they give. */
public final class InferenceTiming {
    public final double preprocessTime;
    public final double inferenceTime;
    public final double postprocessTime;
    public final double totalTime;
    public final double fps;

    public InferenceTiming(double preprocessTime, double inferenceTime, double postprocessTime, double totalTime, double fps) {
        this.preprocessTime = preprocessTime;
        this.inferenceTime = inferenceTime;
        this.postprocessTime = postprocessTime;
        this.totalTime = totalTime;
        this.fps = fps;
    }
}
