// Stands in for okio's Buffer (renamed): a growing byte buffer.
package encoding;

import java.io.ByteArrayOutputStream;

public final class ByteSink {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    // Appends the low 8 bits.
    public void writeByte(int b) {
        out.write(b);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
