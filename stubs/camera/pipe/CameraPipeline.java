// Stands in for CameraX's instance shutdown state (camera-pipe state, camera thread and executor).
package camera.pipe;

import android.os.HandlerThread;

import java.util.concurrent.Executor;

public class CameraPipeline {
    public PipelineState pipelineState;
    public HandlerThread handlerThread;
    public Executor executor;
}
