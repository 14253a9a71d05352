// Stands in for ML Kit's SDK shared-preferences state.
package shared;

public final class SdkState {
}
