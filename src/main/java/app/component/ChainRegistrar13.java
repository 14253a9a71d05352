package app.component;

public final class ChainRegistrar13 implements handlers.Handler2 {
    public static final ChainRegistrar13 INSTANCE = new ChainRegistrar13();

    static {
        // Five links deep around TagValue(1), tagged 2 to 5 from inner to outer.
        common.Checks.retain(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class,
                support.TagChain.tag(support.TagChain.link(Tag.class, new TagValue(1)), 2)), 3)), 4)), 5)));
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
