package app.component;

public final class ChainRegistrar14 implements handlers.Handler2 {
    public static final ChainRegistrar14 INSTANCE = new ChainRegistrar14();

    static {
        // Six links deep around TagValue(1); tags 2 through 6 go on successive outer links, with
        // the innermost first.
        common.Checks.retain(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class, new TagValue(1)), 2)), 3)), 4)), 5)), 6)));
    }

    /**
     * Always throws; a null obj gives NullPointerException.
     */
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
