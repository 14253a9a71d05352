/*
 * Bundles a compiled LiteRT model with the input and output buffers and shape data collected when
 * it is set up: input dims, the nchw flag, per-output element counts, dims and types. Every field
 * is stored as passed, with no copying, so a caller that later changes a list or array changes
 * this object too. toString, hashCode and equals treat the two int arrays by content and every
 * other field through its own methods.
 */
package app.detect;

import com.google.ai.edge.litert.CompiledModel;
import checks.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PreparedModel {
    public final CompiledModel model;
    public final List inputBuffers;
    public final List outputBuffers;
    public final int[] inputDims;
    public final boolean nchw;
    public final int[] outputElementCounts;
    public final ArrayList outputDims;
    public final ArrayList outputTypes;

    public PreparedModel(
            CompiledModel model,
            List inputBuffers,
            List outputBuffers,
            int[] inputDims,
            boolean nchw,
            int[] outputElementCounts,
            ArrayList outputDims,
            ArrayList outputTypes) {
        super();
        // Only model and inputBuffers are checked; the other fields are stored unchecked, yet
        // hashCode and equals call methods on them, so they are expected to be non-null.
        Preconditions.checkNotNullParameter("model", model);
        Preconditions.checkNotNullParameter("inputBuffers", inputBuffers);
        this.model = model;
        this.inputBuffers = inputBuffers;
        this.outputBuffers = outputBuffers;
        this.inputDims = inputDims;
        this.nchw = nchw;
        this.outputElementCounts = outputElementCounts;
        this.outputDims = outputDims;
        this.outputTypes = outputTypes;
    }

    @Override
    public final String toString() {
        // Arrays.toString prints the array contents; concatenating an array directly would print
        // only its type and identity.
        String inputDimsText = Arrays.toString(this.inputDims);
        String elementCountsText = Arrays.toString(this.outputElementCounts);
        return "PreparedModel(model=" + this.model
                + ", inputBuffers=" + this.inputBuffers
                + ", outputBuffers=" + this.outputBuffers
                + ", inputDims=" + inputDimsText
                + ", nchw=" + this.nchw
                + ", outputElementCounts=" + elementCountsText
                + ", outputDims=" + this.outputDims
                + ", outputTypes=" + this.outputTypes
                + ')';
    }

    @Override
    public final int hashCode() {
        int result = this.model.hashCode();
        result = result * 31 + this.inputBuffers.hashCode();
        result = result * 31 + this.outputBuffers.hashCode();
        // Arrays.hashCode hashes by content, matching the Arrays.equals comparison in equals.
        result = result * 31 + Arrays.hashCode(this.inputDims);
        result = result * 31 + Boolean.hashCode(this.nchw);
        result = result * 31 + Arrays.hashCode(this.outputElementCounts);
        result = result * 31 + this.outputDims.hashCode();
        result = result * 31 + this.outputTypes.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PreparedModel) {
                PreparedModel that = (PreparedModel) other;
                if (Preconditions.areEqual(this.model, that.model)
                        && Preconditions.areEqual(this.inputBuffers, that.inputBuffers)
                        && this.outputBuffers.equals(that.outputBuffers)
                        && Arrays.equals(this.inputDims, that.inputDims)
                        && this.nchw == that.nchw
                        && Arrays.equals(this.outputElementCounts, that.outputElementCounts)
                        && this.outputDims.equals(that.outputDims)
                        && this.outputTypes.equals(that.outputTypes)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
