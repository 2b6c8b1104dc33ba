/*
 * Tree leaf filled from one pipe-separated record by loadData. Its state indexes the owner node's
 * namer, which supplies the icon put in the left slot and the entries of the menu that findView
 * builds, and its slot indexes the owner's value source for the right-hand icon. setOwner must run
 * before setSlots or setExtras, since both read the owner. The menu's listener is Main, whose
 * onChoice passes the chosen key to setIndex of the leaf it has bound, and a text editor's OK sets
 * the hint through onTextEdited.
 */
package unnamed;

/** A leaf of the tree: key|label|state|slot|hint|description|visible|checked in the data file. */
public final class Leaf implements Item
{
    private int key;
    private String label;
    private int state;
    private int slot;
    private String hint;
    private String description;
    private boolean visible;
    private boolean checked;
    private Node owner;

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setOwner(Node node)
    {
        owner = node;
    }

    // hidden leaves, shown when not only visible ones are, are grey
    public int getStyle()
    {
        return visible ? 0x000000 : 0x808080;
    }

    public String getLabel()
    {
        return label;
    }

    public int getSlot()
    {
        return slot;
    }

    public String getHintText()
    {
        return hint;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Returns the state, the same index the namer and the menu use.
     */
    public int getNameKey()
    {
        return state;
    }

    public int getKey()
    {
        return key;
    }

    public String getTitle()
    {
        return label;
    }

    // the menu: the node's states, its listener the data source bound to this leaf
    public ChoiceGroup findView(Node from)
    {
        ChoiceGroup view = new ChoiceGroup();
        // Stops at the first null name, which Namer returns past the end of its names, so a namer
        // with 3 names yields entries 0 to 2.
        for (int k = 0; null != from.namer.nameOf(k); ++k)
        {
            view.addEntry(from.namer.nameOf(k), from.namer.formatFor((byte) k), k);
        }
        // Opens the menu scrolled to the current state.
        view.setScrollIndex(state);
        view.listener = Main.instance;
        return view;
    }

    public void setSlots(ItemFormat[] slots)
    {
        // Only slot 0 is written, so the array needs at least one element.
        slots[0] = owner.namer.formatFor((byte) state);
    }

    public void setExtras(ItemFormat[] slots)
    {
        slots[0] = null == owner.valueSource ? null : owner.valueSource.itemFor(slot);
    }

    public void setHint(String hintText)
    {
        hint = hintText;
    }

    public void loadData(byte[] data)
    {
        // Needs at least eight fields; the four numeric ones throw NumberFormatException when they
        // are not integers, and the two flags are true only for exactly "1".
        String[] f = ListUtil.split(new String(data), '|');
        key = Integer.parseInt(f[0]);
        label = f[1];
        state = Integer.parseInt(f[2]);
        slot = Integer.parseInt(f[3]);
        hint = f[4];
        description = f[5];
        visible = "1".equals(f[6]);
        checked = "1".equals(f[7]);
    }

    // the editor of findEditor: OK stores its text as the hint
    public void onTextEdited(TextEditor editor, boolean accepted)
    {
        if (accepted)
        {
            setHint(editor.getText());
        }
    }

    // the state chosen in the menu
    public void setIndex(int index)
    {
        state = index;
    }

    public int getCount()
    {
        return 0;
    }

    public void bindItem(Leaf leaf) {}
    public void refresh() {}
    public void setStatus(String status) {}
    public void setListener(Config listener) {}
    public void markDirty() {}
    public void onItemChanged(int id) {}
    public void onFormClosed(SettingsForm form, boolean accepted) {}
    public void onChoice(ChoicePicker picker, ChoiceGroup choices, int key) {}
}
