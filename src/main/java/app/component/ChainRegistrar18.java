/*
 * Singleton Handler2 whose accept always throws; loading the class first hands a three-link Tag
 * chain around TagValue(1) to Checks.retain.
 */
package app.component;

public final class ChainRegistrar18 implements handlers.Handler2 {
    public static final ChainRegistrar18 INSTANCE = new ChainRegistrar18();

    static {
        // Three links deep around TagValue(1); tags 2 and 3 go on the two inner links, innermost
        // first, and the outermost stays untagged.
        common.Checks.retain(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class, new TagValue(1)), 2)), 3)));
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
