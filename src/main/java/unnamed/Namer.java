package unnamed;

/** Names and icons by index: the node's state names, or the texts of its value source. */
public final class Namer
{
    private final String[] names;
    private final ItemFormat icon = new ItemFormat(12, 12);

    public Namer(String[] fromNames)
    {
        names = fromNames;
    }

    public String nameOf(int key)
    {
        return 0 <= key && key < names.length ? names[key] : null;
    }

    public String textFor(int key)
    {
        return nameOf(key);
    }

    public ItemFormat formatFor(byte key)
    {
        return itemFor(key);
    }

    public ItemFormat itemFor(int key)
    {
        return null == nameOf(key) ? null : icon;
    }
}
