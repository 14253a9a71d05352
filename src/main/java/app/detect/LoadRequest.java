/*
 * Bundles the untyped arguments of one model-load call so they can be handed on together; nothing
 * here checks their types.
 */
package app.detect;

/** What one load call carries: the instance id, the caller's ModelInfo and its result sink. */
public final class LoadRequest {
    public final Object instanceId;
    public final Object modelInfo;
    public final Object result;

    public LoadRequest(Object instanceId, Object modelInfo, Object result) {
        this.instanceId = instanceId;
        this.modelInfo = modelInfo;
        this.result = result;
    }
}
