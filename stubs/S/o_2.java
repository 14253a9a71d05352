// Stands in for a CameraX internal that builds a use case's value for a camera.
package S;

import I.F_2;

public interface o_2 {
    Object d(F_2 camera, boolean flag);
}
