/*
 * Singleton Handler2 whose accept always throws; loading the class first hands one Tag link around
 * TagValue(1) to Checks.retain.
 */
package app.component;

public final class ChainRegistrar7 implements handlers.Handler2 {
    public static final ChainRegistrar7 INSTANCE = new ChainRegistrar7();

    static {
        common.Checks.retain(support.TagChain.link(Tag.class, new TagValue(1)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        if (obj == null) {
            // the cast still checks the context's type
            handlers.HandlerContext context = (handlers.HandlerContext) obj2;
            throw null;
        }
        // Any non-null first argument ends here.
        throw new ClassCastException();
    }
}
