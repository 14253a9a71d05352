// Stands in for LiteRT's TensorType: a tensor's element type and shape.
package com.google.ai.edge.litert;

public final class TensorType {
    public enum ElementType { INT, FLOAT, INT8, BOOLEAN, INT64 }

    public final ElementType elementType;
    public final int[] dimensions;

    public TensorType(ElementType elementType, int[] dimensions) {
        this.elementType = elementType;
        this.dimensions = dimensions;
    }
}
