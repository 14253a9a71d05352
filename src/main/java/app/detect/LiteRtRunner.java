/*
 * Adapts a LiteRT CompiledModel to ResultSource. open compiles the model once, allocates its input
 * and output buffers, and records each output's dimensions, element count and element type in a
 * PreparedModel. run reuses those buffers for every frame, and close releases them. Output 0 is
 * the main result, and any further output counts as a mask, which is how hasMask decides.
 */
package app.detect;

import com.google.ai.edge.litert.CompiledModel;
import com.google.ai.edge.litert.TensorBuffer;
import com.google.ai.edge.litert.TensorType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Runs a LiteRT model: float input in, every output widened to float[] out. */
public final class LiteRtRunner implements ResultSource {
    public final String name;
    public final PreparedModel prepared;

    public LiteRtRunner(String name, PreparedModel prepared) {
        this.name = name;
        this.prepared = prepared;
    }

    public static LiteRtRunner open(String path, boolean useGpu, int threads) {
        CompiledModel.Options options = new CompiledModel.Options(useGpu ? CompiledModel.Accelerator.GPU : CompiledModel.Accelerator.CPU);
        // The CPU thread count is set even when the GPU accelerator is chosen.
        options.cpuOptions = new CompiledModel.CpuOptions(threads);
        CompiledModel model = CompiledModel.create(path, options);
        List outputs = model.createOutputBuffers();
        int[] inputDims = model.getInputTensorType(0).dimensions;
        int[] counts = new int[outputs.size()];
        ArrayList dims = new ArrayList();
        ArrayList types = new ArrayList();
        for (int i = 0; i < counts.length; i++) {
            TensorType type = model.getOutputTensorType(i);
            counts[i] = 1;
            for (int d : type.dimensions) {
                // counts[i] is the product of the dimensions; [1,56,8400] gives 470400 elements.
                counts[i] *= d;
            }
            dims.add(type.dimensions);
            types.add(type.elementType);
        }
        // Channels-first means four input dimensions with 3 as the second, the same test
        // DetectorBase and ImageConverter use.
        boolean nchw = inputDims.length == 4 && inputDims[1] == 3;
        // The runner is named after the file name alone, without its directory.
        return new LiteRtRunner(new File(path).getName(),
                new PreparedModel(model, model.createInputBuffers(), outputs, inputDims, nchw, counts, dims, types));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int[] getInputShape() {
        return prepared.inputDims;
    }

    @Override
    public int[] getOutputShape() {
        // This is the shape of the first output only; getDetections returns the shapes of all
        // outputs.
        return (int[]) prepared.outputDims.get(0);
    }

    @Override
    public boolean hasMask() {
        return prepared.outputDims.size() > 1;
    }

    @Override
    public void close() {
        // Buffers are closed before the model they belong to, and the runner must not run after
        // this.
        for (Object buffer : prepared.inputBuffers) {
            ((TensorBuffer) buffer).close();
        }
        for (Object buffer : prepared.outputBuffers) {
            ((TensorBuffer) buffer).close();
        }
        prepared.model.close();
    }

    @Override
    public List getDetections() {
        // Returns the dimension array of each output, not any output values.
        return prepared.outputDims;
    }

    /**
     * Only the first input buffer is written, so values must fill the model's single input tensor
     * in the layout its shape names.
     */
    @Override
    public ArrayList run(float[] values) {
        ((TensorBuffer) prepared.inputBuffers.get(0)).writeFloat(values);
        prepared.model.run(prepared.inputBuffers, prepared.outputBuffers);
        ArrayList<float[]> results = new ArrayList<>();
        for (int i = 0; i < prepared.outputBuffers.size(); i++) {
            TensorBuffer buffer = (TensorBuffer) prepared.outputBuffers.get(i);
            float[] widened;
            TensorType.ElementType type = (TensorType.ElementType) prepared.outputTypes.get(i);
            // Non-float outputs are read with the matching typed reader and copied element by
            // element, so a byte of -3 becomes -3.0f; every other element type is read as float
            // directly.
            switch (ElementTypeMap.$SwitchMap$com$google$ai$edge$litert$TensorType$ElementType[type.ordinal()]) {
                case 1:
                    int[] ints = buffer.readInt();
                    widened = new float[ints.length];
                    for (int j = 0; j < widened.length; j++) {
                        widened[j] = ints[j];
                    }
                    break;
                case 2:
                    byte[] bytes = buffer.readInt8();
                    widened = new float[bytes.length];
                    for (int j = 0; j < widened.length; j++) {
                        widened[j] = bytes[j];
                    }
                    break;
                case 3:
                    long[] longs = buffer.readLong();
                    widened = new float[longs.length];
                    for (int j = 0; j < widened.length; j++) {
                        widened[j] = longs[j];
                    }
                    break;
                default:
                    widened = buffer.readFloat();
            }
            // Results keep the output order, so index 0 is always the main output.
            results.add(widened);
        }
        return results;
    }
}
