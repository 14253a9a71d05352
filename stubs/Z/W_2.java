// Stands in for a CameraX use-case listener (gets the built value and a request).
package Z;

import I.a1_2;

public interface W_2 {
    void g(Object value, a1_2 request, boolean flag);
}
