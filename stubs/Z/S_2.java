// Stands in for a CameraX use case (its bound camera and the value built for it).
package Z;

import I.F_2;

public abstract class S_2 {
    public Object w;

    public abstract F_2 e();

    public abstract void S();
}
