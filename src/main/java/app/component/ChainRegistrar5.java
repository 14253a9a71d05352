/*
 * Singleton Handler2 whose accept always throws; loading the class first hands a two-link Tag
 * chain around TagValue(1) to Checks.retain.
 */
package app.component;

public final class ChainRegistrar5 implements handlers.Handler2 {
    public static final ChainRegistrar5 INSTANCE = new ChainRegistrar5();

    static {
        // Two links deep around TagValue(1); only the inner link carries a tag, 2.
        common.Checks.retain(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class, new TagValue(1)), 2)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        if (obj == null) {
            // the cast still checks the context's type
            handlers.HandlerContext context = (handlers.HandlerContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
