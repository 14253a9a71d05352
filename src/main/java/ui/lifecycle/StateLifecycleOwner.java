package ui.lifecycle;

import androidx.lifecycle.PackedState;

/**
 * Adds nothing to PackedState; both arguments pass unchanged to its constructor.
 */
public final class StateLifecycleOwner extends PackedState {
    public StateLifecycleOwner(int packedData, boolean flag) {
        super(packedData, flag);
    }
}
