/*
 * Builder that records a Handler2 per class in factories and clears that class from
 * removedFactories, returning itself so calls can chain.
 */
package app.component;

import java.io.Serializable;
import java.util.HashMap;

public final class FactoryRegistry implements registry.Builder {
    public static final DefaultHandler DEFAULT_HANDLER = new DefaultHandler(1);
    public Object factories;
    public Serializable removedFactories;
    public Object extra;

    /**
     * Both fields must already hold HashMaps or the casts throw; registering a class again
     * replaces its earlier handler.
     */
    @Override
    public registry.Builder register(Class cls, handlers.Handler2 handler) {
        ((HashMap) factories).put(cls, handler);
        ((HashMap) removedFactories).remove(cls);
        return this;
    }
}
