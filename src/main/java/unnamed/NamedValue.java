/*
 * Groups a name string, an ItemFormat and an int key, which the constructor stores unchanged in
 * public mutable fields.
 */
package unnamed;

final class NamedValue
{
    public String name;
    public ItemFormat format;
    public int key;

    public NamedValue(String captionText, ItemFormat fmt, int k)
    {
        name = captionText;
        format = fmt;
        key = k;
    }
}
