package app.detect;

import C.t_2;
import I.D_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CameraInfoFilter implements t_2 {
    public final int mode;

    public final D_2 cameraInfo;

    public CameraInfoFilter(int mode, D_2 cameraInfo) {
        this.mode = mode;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public final List a(List cameraInfos) {
        // Modes 0 and 1 both keep only the given infos that match cameraInfo; any other mode
        // ignores the input and returns cameraInfo alone.
        switch (this.mode) {
            case 0:
                checks.Preconditions.checkNotNullParameter("infos", cameraInfos);
                ArrayList matching = new ArrayList();
                for (Object info : cameraInfos) {
                    if (checks.Preconditions.areEqual((D_2) info, this.cameraInfo)) {
                        matching.add(info);
                    }
                }
                // If nothing matches, the result is an empty list, not cameraInfo.
                return matching;
            case 1:
                checks.Preconditions.checkNotNullParameter("cameraInfos", cameraInfos);
                ArrayList matchingInfos = new ArrayList();
                for (Object candidate : cameraInfos) {
                    if (checks.Preconditions.areEqual((D_2) candidate, this.cameraInfo)) {
                        matchingInfos.add(candidate);
                    }
                }
                return matchingInfos;
            default:
                return Collections.singletonList(this.cameraInfo);
        }
    }
}
