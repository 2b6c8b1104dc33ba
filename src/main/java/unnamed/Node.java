/*
 * Reads the whole stream, decodes it as UTF-8 and parses it line by line into the node's title,
 * flags, indent, namers and groups. A root or group line becomes the current group, and each later
 * leaf line joins both the node's flat leaf list and that current group. Only group lines go into
 * the groups vector, so findExpandable never sees the root.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/** The node the tree shows: its groups and leaves, read from the data file. */
public final class Node
{
    /** The node's own icon (index into its namer) and value (index into its value source). */
    public static final class Info
    {
        public byte index;
        public int count;
    }

    public Vector groups = new Vector();
    public Vector leaves = new Vector();
    public Group root;
    public final Object lock = new Object();
    public Namer namer;
    public Namer valueSource;
    public Info info = new Info();
    public String title;
    public int indentPercent;
    boolean custom;
    boolean locked;

    // lines of name=value; leaves follow the root or group they belong to
    public Node(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; -1 != (b = in.read());)
        {
            out.write(b);
        }
        in.close();
        // Splitting on '\n' alone keeps any '\r'; values are trimmed but names are not, so a name
        // followed by spaces matches no key.
        String[] lines = ListUtil.split(new String(out.toByteArray(), "UTF-8"), '\n');
        Group group = null;
        for (int i = 0; i < lines.length; ++i)
        {
            // Only the first '=' splits a line, so a value may itself hold '='.
            int eq = lines[i].indexOf('=');
            if (eq < 0)
            {
                continue;
            }
            String name = lines[i].substring(0, eq);
            String value = lines[i].substring(eq + 1).trim();
            // Every value is split on '|', though only info, names and texts use the fields.
            String[] fields = ListUtil.split(value, '|');
            if ("title".equals(name))
                title = value;
            else if ("info".equals(name))
            {
                // An info value of "2|40" gives index 2 and count 40.
                info.index = Byte.parseByte(fields[0]);
                info.count = Integer.parseInt(fields[1]);
            }
            else if ("custom".equals(name))
                custom = "1".equals(value);
            else if ("locked".equals(name))
                locked = "1".equals(value);
            else if ("indent".equals(name))
                indentPercent = Integer.parseInt(value);
            else if ("names".equals(name))
                namer = new Namer(fields);
            else if ("texts".equals(name))
                valueSource = new Namer(fields);
            else if ("root".equals(name))
                root = group = new Group(value);
            else if ("group".equals(name))
                groups.addElement(group = new Group(value));
            else if ("leaf".equals(name))
            {
                // Each leaf is parsed from its value's bytes and owned by this node before it is
                // listed.
                Leaf l = new Leaf();
                l.loadData(value.getBytes());
                l.setOwner(this);
                leaves.addElement(l);
                group.leaves.addElement(l);
            }
        }
    }

    public boolean isCustom()
    {
        return custom;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public boolean owns(Leaf leaf)
    {
        return leaves.contains(leaf);
    }

    // the group holding the leaf with this key; null for the root's leaves
    public ExpandableItem findExpandable(int key)
    {
        // The first group holding the key wins when keys repeat, and a key held only by the root
        // gives null.
        for (int i = 0; i < groups.size(); ++i)
        {
            Group g = (Group) groups.elementAt(i);
            for (int k = 0; k < g.leaves.size(); ++k)
            {
                if (((Leaf) g.leaves.elementAt(k)).getKey() == key)
                {
                    return g;
                }
            }
        }
        return null;
    }
}
