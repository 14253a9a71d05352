// Stands in for CameraX's instance shutdown state (camera-pipe state, camera thread and executor).
package C;

import I2.PipelineState;

import android.os.HandlerThread;

import java.util.concurrent.Executor;

public class CameraPipeline {
    public PipelineState pipelineState;
    public HandlerThread handlerThread;
    public Executor executor;
}
