// Stands in for CameraX's CameraFilter: narrows the cameras a use case may bind to.
package camera;

import java.util.List;

public interface CameraFilter {
    List filter(List cameraInfos);
}
