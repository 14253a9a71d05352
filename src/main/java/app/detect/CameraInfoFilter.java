/*
 * Narrows a list of camera infos against one stored CameraInfo, with the behaviour picked by the
 * mode given at construction. Modes 0 and 1 return a new list of the entries that areEqual matches
 * to the stored info, in input order. Any other mode ignores the input and returns a one-element
 * list of the stored info.
 */
package app.detect;

import camera.CameraFilter;
import camera.CameraInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CameraInfoFilter implements CameraFilter {
    public final int mode;

    public final CameraInfo cameraInfo;

    public CameraInfoFilter(int mode, CameraInfo cameraInfo) {
        this.mode = mode;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public final List filter(List cameraInfos) {
        // The mode never changes after construction, so an instance always takes the same branch.
        // For example, mode 0 with infos [a, b, a], where only a matches cameraInfo, returns [a,
        // a].
        switch (this.mode) {
            case 0:
                checks.Preconditions.checkNotNullParameter("infos", cameraInfos);
                ArrayList matching = new ArrayList();
                for (Object info : cameraInfos) {
                    if (checks.Preconditions.areEqual((CameraInfo) info, this.cameraInfo)) {
                        matching.add(info);
                    }
                }
                return matching;
            case 1:
                checks.Preconditions.checkNotNullParameter("cameraInfos", cameraInfos);
                ArrayList matchingInfos = new ArrayList();
                for (Object candidate : cameraInfos) {
                    if (checks.Preconditions.areEqual((CameraInfo) candidate, this.cameraInfo)) {
                        matchingInfos.add(candidate);
                    }
                }
                return matchingInfos;
            default:
                // An empty input still yields this single-element, unmodifiable list.
                return Collections.singletonList(this.cameraInfo);
        }
    }
}
