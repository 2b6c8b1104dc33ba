/*
 * Abstract full-screen list canvas: subclasses supply the item count, per-item heights, painting
 * and activation, and this class stacks the items one after another between a top title bar and a
 * bottom soft-key bar. Presses and releases go to the shared key handler, which maps them to
 * command codes and calls back handleKey, so handleCommand can move or activate the selection;
 * taps are resolved through indexAt. The pixel scroll offset top is shared by setSelectedIndex,
 * indexAt and paint, and each of them finds item positions by summing heights. open records the
 * screen it replaces so back can restore it.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * List screen: a title bar, which shows the status while there is one, the items
 * that the subclass paints with its own heights, and the soft-key bar. UP and DOWN
 * move the selection, SELECT activates it, the help key shows help.
 */
public abstract class BaseScreen extends DisplayManager
{
    // 0: list with a selection bar, 1: form with a focus mark at the left
    protected int mode;
    /**
     * The same array object as GraphicsContext.fonts; entry 0 sets the bar height and the bar
     * text.
     */
    protected Font[] fonts = GraphicsContext.fonts;
    protected int selectedIndex;

    /**
     * Only setSelectedIndex changes it; item i sits at itemTop(i) - top in list coordinates.
     */
    private int top; // scrolled pixels
    private String status;
    private String[] captions;
    private boolean showCaptions;
    /**
     * Only entries 0 (left) and 1 (right) are painted, and only while showCaptions is false.
     */
    private ItemFormat[] softKeys;
    private Displayable previous;

    public BaseScreen(String title)
    {
        setTitle(title);
        setFullScreenMode(true);
    }

    // --- hooks

    protected abstract int getItemCount();

    protected abstract int getItemHeightAt(int index);

    protected abstract void activateItem();

    protected abstract void paintItem(GraphicsContext gc, int index, int y, int w, int h,
        int state, int x);

    protected boolean isSelectable(int index)
    {
        return true;
    }

    // whether the item lies wholly in the list area
    protected boolean isItemVisible(int index)
    {
        int y = itemTop(index);
        // Example: bars of 16 on a 320-pixel canvas leave a 288-pixel list; with top 0, an item at
        // 280 of height 20 ends at 300, so it is not visible.
        return y >= top && y + getItemHeightAt(index) <= top + listHeight();
    }

    protected void paintEmpty(GraphicsContext gc, int y) {}

    /**
     * Runs after the translation below the top bar, so the default clip is the list area and rows
     * are cut at its bottom.
     */
    protected void paintIndent(GraphicsContext gc, int w, int h)
    {
        gc.setClip(0, 0, w, h);
    }

    protected void initView() {}

    protected void processPending() {}

    protected void showHelp() {}

    // a tap on the selected item activates it
    protected void itemSelectedAt(int index, int x)
    {
        activateItem();
    }

    protected void pointerPressed(int port, int key, int x, int y) {}

    protected void pointerReleased(int port, int key, int x, int y) {}

    // --- screen

    public void setup(String left, String right, String select, boolean showText)
    {
        // Stored left, right, select; paint draws entry 2 in the centre and entry 1 at the right.
        captions = new String[] { left, right, select };
        showCaptions = showText;
    }

    public void setSoftKeys(ItemFormat[] icons)
    {
        softKeys = icons;
        repaint();
    }

    public void showStatus(String text)
    {
        status = text;
        repaint();
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        // An index at or past the count is stored without scrolling, and paint then highlights no
        // row.
        if (index < getItemCount() && !isItemVisible(index))
        {
            int y = itemTop(index);
            // Scrolls just enough: an item above the view moves to the list top, and one below
            // gets its bottom aligned with the list bottom; with a 288 list, an item at 300 of
            // height 20 sets top to 32.
            top = y < top ? y : y + getItemHeightAt(index) - listHeight();
        }
        repaint();
    }

    public void open()
    {
        previous = display().getCurrent();
        shown = this;
        display().setCurrent(this);
    }

    protected void back()
    {
        // shown is not changed here; showNotify of the restored screen sets it if that screen is a
        // BaseScreen.
        display().setCurrent(previous);
    }

    public static void show(ChoiceGroup choices)
    {
        if (null != choices)
        {
            new ChoicePicker(choices).open();
        }
    }

    /**
     * Synchronized like paint, so processPending never runs during a paint of this screen.
     */
    public synchronized void refresh()
    {
        processPending();
        repaint();
    }

    public void relayout()
    {
        repaint();
    }

    public void refreshDisplay()
    {
        refresh();
    }

    public void refreshHelp()
    {
        initView();
        refresh();
    }

    protected void showNotify()
    {
        shown = this;
        refreshHelp();
    }

    // --- keys and pointer

    protected void keyPressed(int keyCode)
    {
        // Port 1 marks a press and 3 a release; the key handler maps keyCode to a command code and
        // calls handleKey with it.
        AppContext.keyHandler().key(this, keyCode, 1);
    }

    protected void keyReleased(int keyCode)
    {
        AppContext.keyHandler().key(this, keyCode, 3);
    }

    // port: 1 pressed, 2 repeated, 3 released
    protected void handleKey(int trigger, int key, int port)
    {
        // The command code arrives as both trigger and key, and the port becomes handleCommand's
        // trigger.
        handleCommand(trigger, key, port);
    }

    protected void handleCommand(int cmd, int state, int trigger)
    {
        // Releases do nothing; repeats (trigger 2) still move the selection, but SELECT and help
        // act only on a press.
        if (3 == trigger)
        {
            return;
        }
        switch (cmd)
        {
            case 1048581: // UP
                move(-1);
                break;
            case 1048582: // DOWN
                move(1);
                break;
            case 1048580: // SELECT
                if (1 == trigger) activateItem();
                break;
            case 1048583: // help
                if (1 == trigger) showHelp();
                break;
        }
    }

    private void move(int step)
    {
        // Searches from the neighbour in the step's direction and skips unselectable items,
        // without wrapping; if none is found the selection stays, e.g. at 2 when items 3 and 4 of
        // 5 are unselectable.
        for (int i = selectedIndex + step; 0 <= i && i < getItemCount(); i += step)
        {
            if (isSelectable(i))
            {
                setSelectedIndex(i);
                return;
            }
        }
    }

    protected void pointerPressed(int x, int y)
    {
        int index = indexAt(x, y);
        // Taps on a bar or below the last item give -1 and change nothing, but the pointer hook at
        // the end still runs.
        if (0 <= index && isSelectable(index))
        {
            setSelectedIndex(index);
            itemSelectedAt(index, x);
        }
        pointerPressed(1, 0, x, y);
    }

    protected void pointerReleased(int x, int y)
    {
        pointerReleased(3, 0, x, y);
    }

    // the item under the point, -1 for none
    protected int indexAt(int x, int y)
    {
        int bar = barHeight();
        if (y < bar || y >= getHeight() - bar)
        {
            return -1;
        }
        // Converts to content coordinates; e.g. bar 16, top 0 and heights of 20: y 50 becomes 34,
        // passes item 0 leaving 14, and returns 1. x is not used.
        y += top - bar;
        for (int i = 0, n = getItemCount(); i < n; ++i)
        {
            int h = getItemHeightAt(i);
            if (y < h)
            {
                return i;
            }
            y -= h;
        }
        return -1;
    }

    // --- painting

    private int barHeight()
    {
        // The plain font's height plus one pixel above and below the text, which paint draws at y
        // 1.
        return fonts[0].getHeight() + 2;
    }

    private int listHeight()
    {
        return getHeight() - 2 * barHeight();
    }

    private int itemTop(int index)
    {
        // Sums the heights before index, so the cost grows with the index.
        int y = 0;
        for (int i = 0; i < index; ++i)
        {
            y += getItemHeightAt(i);
        }
        return y;
    }

    protected synchronized void paint(Graphics g)
    {
        GraphicsContext gc = new GraphicsContext(g);
        int w = getWidth(), h = getHeight(), bar = barHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        g.setColor(0x203060);
        g.fillRect(0, 0, w, bar);
        g.fillRect(0, h - bar, w, bar);
        g.setColor(0xFFFFFF);
        g.setFont(fonts[0]);
        gc.drawText(null == status ? getTitle() : status, 2, 1, Graphics.TOP | Graphics.LEFT);
        if (showCaptions)
        {
            gc.drawText(captions[0], 2, h - bar + 1, Graphics.TOP | Graphics.LEFT);
            gc.drawText(captions[2], w / 2, h - bar + 1, Graphics.TOP | Graphics.HCENTER);
            gc.drawText(captions[1], w - 2, h - bar + 1, Graphics.TOP | Graphics.RIGHT);
        }
        else
        {
            // Left icon at x 2, right icon flush to w - 2, both centred in the bar.
            for (int k = 0; null != softKeys && k < 2; ++k)
            {
                ItemFormat f = softKeys[k];
                if (null != f)
                {
                    gc.drawPlaceholder(0 == k ? 2 : w - 2 - f.width, h - bar + (bar - f.height) / 2,
                        f.width, f.height);
                }
            }
        }

        // From here y 0 is the list top; the translation is undone after the rows.
        g.translate(0, bar);
        int listH = h - 2 * bar;
        paintIndent(gc, w, listH);
        int n = getItemCount();
        int y = -top;
        // y starts at -top so scrolled-off rows sit above 0; rows wholly above are skipped but
        // still advance y, and the loop ends once y reaches the list bottom.
        for (int i = 0; i < n && y < listH; ++i)
        {
            int ih = getItemHeightAt(i);
            if (y + ih > 0)
            {
                int state = i == selectedIndex ? 1 : 0;
                // Style 0 or 1 picks the row fill that gc.fillRect uses and sets black text.
                gc.setStyle((byte) state);
                if (1 == state)
                {
                    // Mode 0 fills the whole row, any other mode a 3-pixel mark at the left.
                    gc.fillRect(0, y, 0 == mode ? w : 3, ih);
                }
                paintItem(gc, i, y, w - 2, ih, state, 0);
            }
            y += ih;
        }
        if (0 == n)
        {
            paintEmpty(gc, 0);
        }
        g.translate(0, -bar);
        // Restores the full clip that paintIndent narrowed.
        g.setClip(0, 0, w, h);
    }

    // --- Item, for the screens that are items

    public void bindItem(Leaf leaf) {}
    public ChoiceGroup findView(Node from) { return null; }
    public void setSlots(ItemFormat[] slots) {}
    public void setExtras(ItemFormat[] slots) {}
    public int getCount() { return getItemCount(); }
    public void setStatus(String text) { showStatus(text); }
    public void setHint(String hintText) {}
    public void loadData(byte[] data) {}
    public void setListener(Config listener) {}
    public void markDirty() { repaint(); }
    /**
     * Goes through setSelectedIndex, so the item is also scrolled into view.
     */
    public void setIndex(int index) { setSelectedIndex(index); }
    public void onItemChanged(int id) {}
    public void onFormClosed(SettingsForm form, boolean accepted) {}
}
