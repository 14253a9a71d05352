/*
 * Field-less value type: any two instances are equal, all share one constant hash code, and
 * toString returns a fixed description of the logging settings.
 */
package app.component;

public final class LoggingOptions {
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LoggingOptions)) {
            return false;
        }
        LoggingOptions loggingOptions = (LoggingOptions) obj;
        loggingOptions.getClass();
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant keeps hashCode consistent with equals, which treats every instance as equal.
        return -828057495;
    }

    @Override
    public final String toString() {
        return "MLKitLoggingOptions{libraryName=image-labeling-custom, enableFirelog=true, firelogEventType=1}";
    }
}
