/*
 * Singleton Handler2 whose accept always throws; loading the class first hands an eight-link Tag
 * chain around TagValue(1) to Checks.retain.
 */
package app.component;

public final class ChainRegistrar8 implements handlers.Handler2 {
    public static final ChainRegistrar8 INSTANCE = new ChainRegistrar8();

    static {
        // Eight links deep around TagValue(1); tags 2 through 8 go on the seven inner links,
        // innermost first, leaving the outermost untagged.
        common.Checks.retain(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class, new TagValue(1)), 2)), 3)), 4)), 5)), 6)),
                7)), 8)));
    }

    @Override
    public final void accept(Object componentsByPriority, Object appContainer) {
        // A null componentsByPriority leads to the cast and then a NullPointerException from throw
        // null; any other value gives ClassCastException.
        if (componentsByPriority == null) {
            // the cast still checks the context's type
            handlers.HandlerContext context = (handlers.HandlerContext) appContainer;
            throw null;
        }
        throw new ClassCastException();
    }
}
