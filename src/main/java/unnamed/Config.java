package unnamed;

/** Sizes of the layout, in pixels. */
public final class Config
{
    public static final int minHeight = 14, minItemHeight = 20, borderWidth = 4;
}
