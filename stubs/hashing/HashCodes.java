// Stands in for the Kotlin/R8 data-class hash helper: one step of a hash chain.
package hashing;

public final class HashCodes {
    private HashCodes() {}

    public static int mix(int value, int acc, int mult) {
        return (acc + value) * mult;
    }
}
