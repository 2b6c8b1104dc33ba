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

    void setFlag(TextEditor flag, boolean flagIt);

    void setIndex(int view_i);
    void setOffset(int view_i);

    void setEnabled(SettingsForm from, boolean sellData);

    void bindRow(ChoicePicker from, ChoiceGroup into, int row);

}
