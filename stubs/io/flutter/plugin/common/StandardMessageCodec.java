// Stands in for the Flutter engine's StandardMessageCodec (host): decodes Flutter's standard binary message format.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only decodes, unlike Flutter's StandardMessageCodec, which also encodes and implements
 * MessageCodec.
 */
public class StandardMessageCodec {
    // A type byte, then the value, little-endian; typed arrays and doubles are aligned to their element size.
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = readValue(message);
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    // 0-253 as is; 254: the next 2 bytes; 255: the next 4 bytes.
    private static int readSize(ByteBuffer b) {
        int size = b.get() & 0xff;
        return size < 254 ? size : size == 254 ? b.getShort() & 0xffff : b.getInt();
    }

    private static void align(ByteBuffer b, int alignment) {
        int mod = b.position() % alignment;
        if (mod != 0) {
            b.position(b.position() + alignment - mod);
        }
    }

    /**
     * Private here, while Flutter's codec reads through a protected readValueOfType that
     * subclasses override for their own type bytes.
     */
    private Object readValue(ByteBuffer b) {
        switch (b.get()) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return b.getInt();
            case 4:
                return b.getLong();
            case 6:
                align(b, 8);
                return b.getDouble();
            case 7: {
                byte[] bytes = new byte[readSize(b)];
                b.get(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }
            case 8: {
                byte[] bytes = new byte[readSize(b)];
                b.get(bytes);
                return bytes;
            }
            case 9: {
                int[] values = new int[readSize(b)];
                align(b, 4);
                b.asIntBuffer().get(values);
                b.position(b.position() + 4 * values.length);
                return values;
            }
            case 10: {
                long[] values = new long[readSize(b)];
                align(b, 8);
                b.asLongBuffer().get(values);
                b.position(b.position() + 8 * values.length);
                return values;
            }
            case 11: {
                double[] values = new double[readSize(b)];
                align(b, 8);
                b.asDoubleBuffer().get(values);
                b.position(b.position() + 8 * values.length);
                return values;
            }
            case 12: {
                int size = readSize(b);
                ArrayList list = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(b));
                }
                return list;
            }
            case 13: {
                int size = readSize(b);
                HashMap map = new HashMap();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(b), readValue(b));
                }
                return map;
            }
            case 14: {
                float[] values = new float[readSize(b)];
                align(b, 4);
                b.asFloatBuffer().get(values);
                b.position(b.position() + 4 * values.length);
                return values;
            }
            // Type 5 ends here as corrupted, while Flutter's codec reads it as hex digits forming
            // a BigInteger.
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
