package unnamed;

import java.util.Vector;

/** Settings that are on: 130 only visible leaves, 136 groups as a tree, 177 two-line rows. */
public final class Settings
{
    private static final Vector enabled = new Vector();

    static
    {
        enabled.addElement(new Integer(136));
    }

    public static boolean isEnabled(int id)
    {
        return enabled.contains(new Integer(id));
    }

    public static void setEnabled(int id, boolean on)
    {
        enabled.removeElement(new Integer(id));
        if (on)
        {
            enabled.addElement(new Integer(id));
        }
    }
}
