/*
 * Contract for a function taking three Objects and returning an Object.
 */
package util.functional;

import function.FunctionMarker;

public interface TernaryFunction extends FunctionMarker {
    Object apply(Object first, Object second, Object third);
}
