package app.component;

public final class ChainRegistrar14 implements handlers.Handler2 {
    public static final ChainRegistrar14 INSTANCE = new ChainRegistrar14();

    static {
        Class<Tag> level1 = Tag.class;
        Class<Tag> level2 = Tag.class;
        Class<Tag> level3 = Tag.class;
        Class<Tag> level4 = Tag.class;
        Class<Tag> level5 = Tag.class;
        // Six links deep around TagValue(1); tags 2 through 6 go on successive outer links, with
        // level1 innermost.
        common.Checks.retain(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(level5,
                support.TagChain.tag(support.TagChain.link(level4,
                support.TagChain.tag(support.TagChain.link(level3,
                support.TagChain.tag(support.TagChain.link(level2,
                support.TagChain.tag(support.TagChain.link(level1, new TagValue(1)), 2)), 3)), 4)), 5)), 6)));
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
