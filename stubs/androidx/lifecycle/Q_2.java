// Stands in for an androidx.lifecycle internal state holder: keeps a packed int and a flag.
package androidx.lifecycle;

public class Q_2 {
    public final int packedData;
    public final boolean flag;

    public Q_2(int packedData, boolean flag) {
        this.packedData = packedData;
        this.flag = flag;
    }
}
