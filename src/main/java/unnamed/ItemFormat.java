package unnamed;

/** Size of an icon; its art is missing, so it is drawn as a blank placeholder. */
public final class ItemFormat
{
    public int width;
    public int height;

    public ItemFormat(int w, int h)
    {
        width = w;
        height = h;
    }
}
