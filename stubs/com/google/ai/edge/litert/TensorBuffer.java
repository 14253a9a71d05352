// Stands in for LiteRT's TensorBuffer: one tensor's memory, written and read by element type.
package com.google.ai.edge.litert;

public final class TensorBuffer {
    // Doubles hold every element type's values exactly enough for the stand-in's small models.
    final double[] data;

    TensorBuffer(int size) {
        this.data = new double[size];
    }

    public void writeFloat(float[] values) {
        if (values.length != data.length) {
            throw new IllegalArgumentException("Tensor holds " + data.length + " values, got " + values.length);
        }
        for (int i = 0; i < values.length; i++) {
            data[i] = values[i];
        }
    }

    public float[] readFloat() {
        float[] values = new float[data.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) data[i];
        }
        return values;
    }

    public int[] readInt() {
        int[] values = new int[data.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = (int) data[i];
        }
        return values;
    }

    public byte[] readInt8() {
        byte[] values = new byte[data.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = (byte) data[i];
        }
        return values;
    }

    public long[] readLong() {
        long[] values = new long[data.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = (long) data[i];
        }
        return values;
    }

    public void close() {
        // Plain Java memory: nothing native to free.
    }
}
