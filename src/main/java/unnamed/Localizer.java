package unnamed;

/** Texts shown to the user; the program ships in one language, so they stand as written. */
public final class Localizer
{
    public static String translate(String s)
    {
        return s;
    }

    // marks a text that is never translated
    public static String keep(String s)
    {
        return s;
    }
}
