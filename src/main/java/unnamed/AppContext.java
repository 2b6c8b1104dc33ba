package unnamed;

/** Holds the one key handler. */
public final class AppContext
{
    private static final KeyHandler keys = new KeyHandler();

    public static KeyHandler keyHandler()
    {
        return keys;
    }
}
