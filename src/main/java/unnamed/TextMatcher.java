package unnamed;

/** Texts that a layout shows as their icons, such as smileys; it holds those it is given. */
public final class TextMatcher
{
    public static TextMatcher instance = new TextMatcher(new String[0], new ItemFormat[0]);

    private final String[] texts;
    private final ItemFormat[] formats;

    public TextMatcher(String[] matchTexts, ItemFormat[] matchFormats)
    {
        texts = matchTexts;
        formats = matchFormats;
    }

    public boolean enabled()
    {
        return texts.length > 0;
    }

    // index of the text that starts at pos, -1 when none does
    public int matchAt(String s, int pos)
    {
        for (int i = 0; i < texts.length; ++i)
        {
            if (s.startsWith(texts[i], pos))
            {
                return i;
            }
        }
        return -1;
    }

    public ItemFormat formatAt(int index)
    {
        return formats[index];
    }

    public String textOf(int index)
    {
        return texts[index];
    }
}
