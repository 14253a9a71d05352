package ui.lifecycle;

import androidx.lifecycle.Q_2;

/**
 * Adds nothing to Q_2; both arguments pass unchanged to its constructor.
 */
public final class StateLifecycleOwner extends Q_2 {
    public StateLifecycleOwner(int packedData, boolean flag) {
        super(packedData, flag);
    }
}
