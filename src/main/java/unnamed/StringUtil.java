/*
 * String helpers: a null-or-empty test, size text in whole kilobytes, and one-line cleaning.
 */
package unnamed;

public final class StringUtil
{
    public static boolean isEmpty(String s)
    {
        return null == s || 0 == s.length();
    }

    public static String formatSize(int bytes)
    {
        // Integer division truncates, so 1536 bytes shows "1 KB".
        return (bytes / 1024) + " KB";
    }

    // one line of text: no null, control characters become spaces
    public static String sanitize(String s)
    {
        if (null == s)
        {
            return "";
        }
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; ++i)
        {
            // Tabs, newlines and every other character below space become spaces, so the length is
            // unchanged.
            if (chars[i] < ' ')
            {
                chars[i] = ' ';
            }
        }
        return new String(chars);
    }
}
