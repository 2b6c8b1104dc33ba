/*
 * Mutable record for one settings row: id, kind code, measured height, laid-out text and per-kind
 * value fields.
 */
package unnamed;

final class FormItem
{
    public int id;
    public byte kind;
    public boolean hidden;
    public int height;
    public LaidOutText layout;

    public int selectedIndex;
    public String[] options;
    public String text;
    public int style;
    int maxLength;
    public int sliderValue;
    public boolean checked;

    FormItem()
    {
    }
}
