package app.component;

public final class ChainRegistrar19 implements handlers.Handler2 {
    public static final ChainRegistrar19 INSTANCE = new ChainRegistrar19();

    static {
        // Four links deep around TagValue(1); tags run 2, 3, 4 from inner to outer, one per
        // link.
        common.Checks.retain(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class, new TagValue(1)), 2)), 3)), 4)));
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
