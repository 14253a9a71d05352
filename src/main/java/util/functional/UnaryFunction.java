/*
 * Contract for a function taking one Object and returning an Object.
 */
package util.functional;

import function.FunctionMarker;

public interface UnaryFunction extends FunctionMarker {
    Object invoke(Object input);
}
