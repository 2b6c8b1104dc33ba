/*
 * Methods a list entry or data source must provide. TreeScreen binds the selected leaf, refreshes
 * the source, opens a node's view and fills formatting slots through these methods before painting
 * each row.
 */
package unnamed;

public interface Item
{
    public void bindItem(Leaf leaf);

    public void refresh();

    public ChoiceGroup findView(Node from);

    public String getTitle();

    public void setSlots(ItemFormat[] slots);
    public void setExtras(ItemFormat[] slots);

    public int getCount();

    public void setStatus(String status) throws ParseException;

    public void setHint(String hintText);

    public void loadData(byte[] data);

    void setListener(Config listener);

    public void markDirty();

    void onTextEdited(TextEditor editor, boolean accepted);

    void setIndex(int index);
    void onItemChanged(int id);

    void onFormClosed(SettingsForm form, boolean accepted);

    void onChoice(ChoicePicker picker, ChoiceGroup choices, int key);

}
