// Stands in for ML Kit's worker job that reads the SDK state.
package settings;

import java.util.concurrent.Callable;

public final class StateCallable implements Callable {
    private final shared.SdkState state;

    public StateCallable(shared.SdkState state, int kind) {
        this.state = state;
    }

    @Override
    public Object call() {
        return state;
    }
}
