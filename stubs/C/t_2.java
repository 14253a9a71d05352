// Stands in for CameraX's CameraFilter: narrows the cameras a use case may bind to.
package C;

import java.util.List;

public interface t_2 {
    List a(List cameraInfos);
}
