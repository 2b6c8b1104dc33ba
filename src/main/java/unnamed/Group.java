/*
 * A group node whose children are the leaves in a Vector: hasChildren and getCount follow its
 * size, reset hands it to ListUtil.normalize, and the other Item calls do nothing, with findView
 * returning null so a group opens no menu.
 */
package unnamed;

import java.util.Vector;

/** A group of leaves; it offers nothing to choose. */
public final class Group extends ExpandableItem
{
    /**
     * Public, so callers add to it directly; only its size is read here.
     */
    public Vector leaves = new Vector();
    private final String title;

    public Group(String groupTitle)
    {
        title = groupTitle;
    }

    public void reset()
    {
        ListUtil.normalize(leaves);
    }

    public boolean hasChildren()
    {
        return !leaves.isEmpty();
    }

    public String getTitle()
    {
        return title;
    }

    public int getCount()
    {
        return leaves.size();
    }

    public ChoiceGroup findView(Node from)
    {
        return null;
    }

    public void bindItem(Leaf leaf) {}
    public void refresh() {}
    public void setSlots(ItemFormat[] slots) {}
    public void setExtras(ItemFormat[] slots) {}
    public void setStatus(String status) {}
    public void setHint(String hintText) {}
    public void loadData(byte[] data) {}
    public void setListener(Config listener) {}
    public void markDirty() {}
    public void onTextEdited(TextEditor editor, boolean accepted) {}
    public void setIndex(int index) {}
    public void onItemChanged(int id) {}
    public void onFormClosed(SettingsForm form, boolean accepted) {}
    public void onChoice(ChoicePicker picker, ChoiceGroup choices, int key) {}
}
