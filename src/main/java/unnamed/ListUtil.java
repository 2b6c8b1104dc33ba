/*
 * Vector helpers: an index lookup, a stable sort of leaves by key, and a string split.
 */
package unnamed;

import java.util.Vector;

public final class ListUtil
{
    public static int indexOf(Vector v, Object o)
    {
        return v.indexOf(o);
    }

    // sorts leaves by key, keeping the order of equal keys
    public static void normalize(Vector leaves)
    {
        for (int i = 1; i < leaves.size(); ++i)
        {
            Leaf l = (Leaf) leaves.elementAt(i);
            int j = i;
            // The scan stops at an equal key, so equal keys keep their order; for example, keys 3,
            // 1, 3 become 1, 3, 3.
            while (j > 0 && ((Leaf) leaves.elementAt(j - 1)).getKey() > l.getKey())
            {
                --j;
            }
            leaves.removeElementAt(i);
            leaves.insertElementAt(l, j);
        }
    }

    public static String[] split(String s, char separator)
    {
        Vector parts = new Vector();
        int start = 0;
        // Every separator ends a part, so empty parts are kept: "a||b" gives "a", "", "b", and ""
        // gives one empty string.
        for (int i; -1 != (i = s.indexOf(separator, start)); start = i + 1)
        {
            parts.addElement(s.substring(start, i));
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
