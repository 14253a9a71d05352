// Stands in for Guava's ListenableFuture (a Future that runs listeners when it completes).
package S2;

public interface r_2 extends Completer {}
