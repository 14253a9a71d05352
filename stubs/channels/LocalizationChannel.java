// Stands in for Flutter's LocalizationChannel: holds the attached localization handler (null when none).
package channels;

import systemchannels.LocalizationStore;

public final class LocalizationChannel {
    public LocalizationStore handler;
}
