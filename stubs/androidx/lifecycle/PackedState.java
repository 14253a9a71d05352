// Stands in for an androidx.lifecycle internal state holder: keeps a packed int and a flag.
package androidx.lifecycle;

public class PackedState {
    public final int packedData;
    public final boolean flag;

    public PackedState(int packedData, boolean flag) {
        this.packedData = packedData;
        this.flag = flag;
    }
}
