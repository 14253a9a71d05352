// Stands in for LiteRT's CompiledModel (the on-device model runtime): loads a model file and runs it.
package com.google.ai.edge.litert;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/*
 * The stand-in's model format, plain text; blank lines and lines starting with '#' are skipped:
 *   litert-text                 first line, names the format
 *   input D0 D1 ...             shape of the single FLOAT input
 *   output TYPE D0 D1 ...       one per output: FLOAT, INT, INT8, BOOLEAN or INT64, then its shape,
 *   V V V ...                   followed by exactly D0*D1*... values over any number of lines
 * run() returns these values whatever the input. Any other file (a real .tflite) fails to load.
 */
public final class CompiledModel {
    public static final String MAGIC = "litert-text";

    public enum Accelerator { CPU, GPU }

    public static final class CpuOptions {
        public final int numThreads;

        public CpuOptions(int numThreads) {
            this.numThreads = numThreads;
        }
    }

    public static final class Options {
        public final Accelerator[] accelerators;
        public CpuOptions cpuOptions;

        public Options(Accelerator... accelerators) {
            this.accelerators = accelerators;
        }
    }

    private final List<TensorType> inputTypes = new ArrayList<>();
    private final List<TensorType> outputTypes = new ArrayList<>();
    private final List<double[]> outputValues = new ArrayList<>();

    private CompiledModel() {}

    /**
     * Neither the options argument nor its accelerator list or CPU thread count is ever read here,
     * so every choice loads and runs the model the same way, whereas LiteRT compiles the model for
     * the accelerators it is given.
     */
    public static CompiledModel create(String filePath, Options options) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(filePath), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read model " + filePath, e);
        }
        if (lines.isEmpty() || !lines.get(0).trim().equals(MAGIC)) {
            throw new IllegalArgumentException("Not a model in the " + MAGIC + " format: " + filePath);
        }
        CompiledModel model = new CompiledModel();
        int filled = 0;
        try {
            for (String line : lines.subList(1, lines.size())) {
                String[] words = line.trim().split("\\s+");
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                if (words[0].equals("input")) {
                    model.inputTypes.add(new TensorType(TensorType.ElementType.FLOAT, dims(words, 1)));
                } else if (words[0].equals("output")) {
                    model.checkFilled(filled);
                    TensorType type = new TensorType(TensorType.ElementType.valueOf(words[1]), dims(words, 2));
                    model.outputTypes.add(type);
                    model.outputValues.add(new double[count(type.dimensions)]);
                    filled = 0;
                } else {
                    double[] values = model.outputValues.get(model.outputValues.size() - 1);
                    for (String word : words) {
                        values[filled++] = Double.parseDouble(word);
                    }
                }
            }
            model.checkFilled(filled);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Malformed model " + filePath + ": " + e, e);
        }
        if (model.inputTypes.size() != 1 || model.outputTypes.isEmpty()) {
            throw new IllegalArgumentException("Model " + filePath + " needs one input and at least one output");
        }
        return model;
    }

    private static int[] dims(String[] words, int from) {
        int[] dims = new int[words.length - from];
        for (int i = 0; i < dims.length; i++) {
            dims[i] = Integer.parseInt(words[from + i]);
        }
        return dims;
    }

    private static int count(int[] dims) {
        int n = 1;
        for (int d : dims) {
            n *= d;
        }
        return n;
    }

    private void checkFilled(int filled) {
        if (!outputValues.isEmpty() && filled != outputValues.get(outputValues.size() - 1).length) {
            throw new IllegalStateException("output " + outputValues.size() + " has " + filled + " values");
        }
    }

    public List<TensorBuffer> createInputBuffers() {
        List<TensorBuffer> buffers = new ArrayList<>();
        for (TensorType type : inputTypes) {
            buffers.add(new TensorBuffer(count(type.dimensions)));
        }
        return buffers;
    }

    public List<TensorBuffer> createOutputBuffers() {
        List<TensorBuffer> buffers = new ArrayList<>();
        for (TensorType type : outputTypes) {
            buffers.add(new TensorBuffer(count(type.dimensions)));
        }
        return buffers;
    }

    public void run(List<TensorBuffer> inputs, List<TensorBuffer> outputs) {
        for (int i = 0; i < outputs.size(); i++) {
            double[] values = outputValues.get(i);
            System.arraycopy(values, 0, outputs.get(i).data, 0, values.length);
        }
    }

    public TensorType getInputTensorType(int index) {
        return inputTypes.get(index);
    }

    public TensorType getOutputTensorType(int index) {
        return outputTypes.get(index);
    }

    public void close() {
        // Plain Java memory: nothing native to free.
    }
}
