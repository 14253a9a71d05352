/*
 * Builds an events.Event on demand; MlKitLabelingClient.log calls it only after its rate check
 * passes.
 */
package app.component;

public interface EventSupplier {
    events.Event getEvent();
}
