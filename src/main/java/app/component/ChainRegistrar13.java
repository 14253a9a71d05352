package app.component;

public final class ChainRegistrar13 implements handlers.Handler2 {
    public static final ChainRegistrar13 INSTANCE = new ChainRegistrar13();

    static {
        Class<Tag> level1 = Tag.class;
        Class<Tag> level2 = Tag.class;
        Class<Tag> level3 = Tag.class;
        Class<Tag> level4 = Tag.class;
        // Five links deep around TagValue(1), tagged 2 to 5 from inner to outer; level1 is the
        // innermost class.
        common.Checks.retain(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(level4,
                support.TagChain.tag(support.TagChain.link(level3,
                support.TagChain.tag(support.TagChain.link(level2,
                support.TagChain.tag(support.TagChain.link(level1, new TagValue(1)), 2)), 3)), 4)), 5)));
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
