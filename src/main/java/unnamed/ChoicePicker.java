/*
 * Lists a choice group's entries on a screen that starts at the group's scroll index, and sends
 * every outcome back through the group's dispatch, either an entry's key value or the cancel value
 * -10001.
 */
package unnamed;

/** Screen over a choice group's entries: SELECT hands the entry's key to the group, SOFT2 cancels. */
public final class ChoicePicker extends BaseScreen
{
    private final ChoiceGroup group;
    private final ItemFormat[] icon = new ItemFormat[1];

    public ChoicePicker(ChoiceGroup choices)
    {
        super("");
        group = choices;
        setup("", "Back", "Select", true);
        setSelectedIndex(choices.scrollIndex);
    }

    protected int getItemCount()
    {
        return group.entries.size();
    }

    protected int getItemHeightAt(int index)
    {
        ItemFormat f = group.getEntry(index).format;
        // Row height is the larger of the plain font and the entry's icon, plus 2; for example, a
        // 14-pixel font with a 20-pixel icon gives 22.
        return Math.max(fonts[0].getHeight(), null == f ? 0 : f.height) + 2;
    }

    protected void activateItem()
    {
        group.dispatch(this, group.getKeyValue(selectedIndex));
    }

    protected void handleCommand(int cmd, int state, int trigger)
    {
        // Only SOFT2 with trigger 1 cancels; every other command goes on to the base handler.
        if (1048577 == cmd && 1 == trigger)
        {
            group.dispatch(this, -10001);
            return;
        }
        super.handleCommand(cmd, state, trigger);
    }

    protected void paintItem(GraphicsContext gc, int index, int y, int w, int h, int state, int x)
    {
        NamedValue entry = group.getEntry(index);
        // One slot array is refilled for each row; a null format draws no icon, so the text starts
        // at the left edge.
        icon[0] = entry.format;
        gc.setFont(fonts[0]);
        gc.drawItem(icon, entry.name, null, 2, y, w, h);
    }

    public void close()
    {
        back();
    }

    public void dismiss()
    {
        back();
    }
}
