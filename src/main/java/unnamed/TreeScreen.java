/*
 * Displays the current node of a ModelHolder as a selectable list of groups and leaves, and reacts
 * to commands on the selected entry. Changes only mark the screen dirty. processPending then
 * rebuilds the list, either tree-style (each group followed by its leaves when expanded, with the
 * root group last) or as the node's flat leaf list. Each rebuild goes into whichever of two
 * vectors is not shown, and the previous one is cleared afterwards. pendingItem carries a
 * selection across a rebuild so it can be found again by identity. paintItem draws expander
 * triangles for groups and one or two text lines with slot icons for leaves.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TreeScreen extends BaseScreen
{
    /**
     * All rows share one height, computed at the end of processPending.
     */
    protected final int getItemHeightAt(int viewIndex)
    {
        return rowHeight;
    }

    protected final void paintIndent(GraphicsContext gc, int w, int h)
    {
        // The indent is a percentage of the width; e.g. width 200 at 10 percent clips off 20
        // pixels on the left.
        int indentPixels =
                w * model.current.indentPercent / 100;
        gc.setStyle((byte) 0);
        gc.setClip(indentPixels, 0, w - indentPixels, h - 1);
    }

    protected final int getItemCount()
    {
        return items.size();
    }

    public TreeScreen()
    {
        super("");
        model = new ModelHolder();

        // Reads the display flags before the first rebuild.
        reloadSettings();
    }

    public final ModelHolder getModel()
    {
        return model;
    }

    public final void setDataSource(Item source)
    {
        dataSource = source;
    }

    protected final void initView()
    {
        // Marks dirty so the first processPending builds the list.
        setup("H1", "V", "V", false);
        fonts = GraphicsContext.fonts;

        this.dirty = true;
    }

    // --------------- model-related stuff

    private void refreshNow()
    {
        dirty = true;
        // Sets dirty before refresh so the rebuild is not skipped.
        refresh();
    }

    public final void markDirty()
    {
        dirty = true;
    }

    public final void invalidate()
    {
        dirty = true;
    }

    /**
     * Refresh is only requested when something marked the screen dirty.
     */
    public final void refreshIfDirty()
    {
        if (dirty)
            refresh();
    }

    public final void addPendingItem(Group g)
    {
        // Groups are queued at most once.
        if (-1 == ListUtil.indexOf(pendingItems, g))
        {
          pendingItems.addElement(g);
        }
    }

    // rebuilds the display list when it has been marked dirty
    protected final void processPending()
    {
        // Nothing is rebuilt unless dirty, and the queued groups are drained first.
        if (this.dirty)
        {
            while (!pendingItems.isEmpty())
            {
                Group g = (Group)pendingItems.firstElement();
                pendingItems.removeElementAt(0);
                // In tree mode each queued group is reset and told its expansion changed.
                if (treeMode)
                {
                    g.reset();
                    g.onExpandChanged();
                    continue;
                }

                // Outside tree mode the node's leaves are normalized for each queued group. The
                // second pass reaches normalize even when the group is not among the node's
                // groups.
                for (int i = 0; i <= 1; ++i)
                {
                    Node cp = model.current;
                    if (i > 0 || -1 != ListUtil.indexOf(cp.groups, g))
                    {
                        ListUtil.normalize(cp.leaves);
                        break;
                    }
                }
            }
            this.dirty = false;

        try
        {
            // Reread the flags so the list below follows the current settings.
            reloadSettings();

            Vector list;
            // i means old selection
            int i = selectedIndex;
            {
                // A pending item is taken once and cleared. Without one, the entry at the old
                // index is used, so the selection follows that entry.
                Item pcur = this.pendingItem;
                this.pendingItem = null;

                if (pcur != null)
                {
                    // expand the group that holds the pending leaf
                    if ((pcur instanceof Leaf) && this.treeMode)
                    {
                        // In tree mode, the group holding the pending leaf is expanded so the leaf
                        // appears in the new list. If no expandable matches the leaf key, the root
                        // is expanded.
                        Leaf l = (Leaf) pcur;
                        Node cp;
                        if ((cp = findOwner(l)) != null)
                        {
                            ExpandableItem g = cp.findExpandable(l.getKey());
                            if (g == null) g = cp.root;
                            g.setExpanded(true);
                        }
                    }
                }
                else
                    pcur = itemOrNull(i);

                // build into the list that is not currently shown
                listIndex ^= 1;
                (list = displayLists[listIndex]).removeAllElements();

                {
                    // Runs once on the list just switched to. The node's lock is held while its
                    // groups and leaves are read.
                    for (int j = 0; j <= 0; ++j)
                    {
                        Node c = model.current;
                        synchronized (c.lock)
                        {
                            if (treeMode)
                            {
                                // With the details flag off, every leaf counts; with it on, only
                                // visible leaves do.
                                final boolean noDetails = !Settings.isEnabled(130);

                                Vector gs = c.groups;
                                for (int gi = 0; gi < gs.size(); ++gi)
                                {
                                    Group g = (Group)gs.elementAt(gi);
                                    // Counts leaves that pass the filter even when collapsed, so a
                                    // collapsed group with hidden content is kept.
                                    int leavesSeen = 0;
                                    list.addElement(g); // add the group
                                    Vector ls = g.leaves;
                                    for (int k = 0; k < ls.size(); ++k)
                                    {
                                        Leaf l = (Leaf)(ls.elementAt(k));
                                        // Leaves are listed under their group only when it is
                                        // expanded.
                                        if (noDetails || l.isVisible())
                                        {
                                            if (g.expanded)
                                                list.addElement(l);
                                            ++leavesSeen;
                                        }
                                    }

                                // drop an empty group when details are shown
                                if (showDetails && leavesSeen == 0)
                                    list.removeElementAt(list.size() - 1);
                                }

                                {
                                    // same for the root group
                                    Group g = c.root;
                                    list.addElement(g); // add the group
                                    Vector vs = g.leaves;
                                    // The root group is dropped whenever no leaf passes the
                                    // filter; for the other groups this happens only when details
                                    // are shown.
                                    int leavesSeen = 0;
                                    for (int k = 0; k < vs.size(); ++k)
                                    {
                                        Leaf l = (Leaf)(vs.elementAt(k));
                                        if (noDetails || l.isVisible())
                                        {
                                            if (g.expanded)
                                                list.addElement(l);
                                            ++leavesSeen;
                                        }
                                    }

                                    // drop the root group when empty
                                    if (leavesSeen == 0)
                                        list.removeElementAt(list.size() - 1);

                                }
                            }

                            else
                            {
                                // Flat mode lists the node's leaves directly, without group rows.
                                final boolean noDetails = !Settings.isEnabled(130);
                                Vector ls = c.leaves;
                                for (int k = 0; k < ls.size(); ++k)
                                {
                                   Leaf l = (Leaf)ls.elementAt(k);
                                    if (noDetails || l.isVisible())
                                        list.addElement(l);
                                }
                            }
                        }
                    }
                }

                // The new list becomes the shown one; the one that was shown before is cleared
                // below.
                this.items = list;

                {
                    int index;
                    // Reselects the remembered item by identity if it moved, e.g. from index 3 to
                    // 5 after a group above it expanded.
                    if (pcur != null)
                        if (
                            (i != (index = ListUtil.indexOf(this.items, pcur))) &&
                             -1 != index
                        )
                            this.setSelectedIndex(index);
                }

                // A selection past the end of a shorter list falls back to the first row.
                if (this.items.size() <= this.selectedIndex)
                    this.setSelectedIndex(0);

                // clear the list that is no longer shown
                displayLists[listIndex ^ 1].removeAllElements();
            }

            // Free memory or the node title may have changed, so the title and soft keys are
            // redone too.
            updateTitle();

	          {
                int midH = 0;
                // Rows must fit the namer's format 1 item with a 2-pixel margin.
                ItemFormat f = model.current.namer.formatFor((byte) 1);
                if (null != f)
                {
                    midH = f.height + 2;
                }
                // With icons shown, a row holds the label line plus a second line in labelFont.
                int h = fonts[0].getHeight();
                if(showIcons)
                    h += GraphicsContext.labelFont.getHeight();
                rowHeight = Math.max(Math.max(midH, h), Config.minHeight);
                // Example: rowHeight 20 gives 10, made odd as 9. The triangles then shrink 9, 7,
                // 5, 3, 1 and end on a one-pixel tip.
                indentSize = Math.max(rowHeight / 2, 7);

                // keep the indent size odd
                if (0 == (indentSize & 1))
                    --indentSize;
            }

            return;
        }

        catch (Exception e)
        {
            // Any exception during the rebuild is swallowed, and the method returns.
            return;
        }

        }
    }

// --- utils

    private final Item itemAt(int index)
    {
        return (Item)items.elementAt(index);
    }

    private final Item currentItem()
    {
        return itemOrNull(selectedIndex);
    }

    private final Item itemOrNull(int k)
    {
        // Returns null for any index outside the list, negative included.
        return k < items.size() ? (k >= 0 ? itemAt(k) : null) : null;
    }

    private void reloadSettings()
    {
        boolean oldTreeMode = treeMode;
        // Setting flags 136, 177 and 130 set treeMode, showIcons and showDetails.
        treeMode = Settings.isEnabled(136);
        showIcons = Settings.isEnabled(177);
        showDetails =
            Settings.isEnabled(130);

        // Width added before leaves in tree mode: a quarter of the font height, at least 2.
        indentWidth =
            Math.max(fonts[0].getHeight() / 4, 2);

        // Leaving tree mode normalizes the node's leaves, as processPending does in flat mode.
        if (oldTreeMode && !treeMode)
        {
            ListUtil.normalize(model.current.leaves);
        }
    }

    private Node findOwner(Leaf w)
    {
        // Only the current node is checked; the single pass returns it if it owns the leaf.
        for (int i = 0; i <= 0; ++i)
        {
            Node c = model.current;
            if (c.owns(w)) return c;
        }
        return null;
    }

    private final void setPending(Item item)
    // save the selection
    {
        // A null is ignored, so an earlier pending selection survives.
        if (item != null) pendingItem = item;
    }

    private final void toggleAndRefresh(ExpandableItem g, boolean expanded)
    {
        // The selected entry is remembered so processPending can select it again after expanding
        // or collapsing moves rows.
        setPending(currentItem());
        g.setExpanded(expanded);
        refreshNow();
    }

// --- command responses

    protected final void activateItem()
    {
        Item c;
        // A leaf gets its owning node (null if the current node does not own it). Groups and other
        // expandables toggle their expansion.
        if ((c = currentItem()) == null) return;
        else
        if (c instanceof Leaf)
        {
            ((Leaf)c).setOwner(findOwner((Leaf)c));
        }
        else
        if (c instanceof Group)
        {
            ExpandableItem g = (ExpandableItem)c;
            toggleAndRefresh(g, !g.expanded);
        }
        else
        if (c instanceof ExpandableItem)
        {
            ExpandableItem g = (ExpandableItem)c;
            toggleAndRefresh(g, !g.expanded);
        }
    }

    public final void selectItem(Leaf leaf)
    {
        setPending(leaf);
        refreshNow();
    }

    protected final void showHelp()
    {
        Main.instance.openHelp();
    }

    public final void updateTitle()
    {
        String title = "";

        Node c = model.current;

        // Both soft keys are cleared first, so the right one stays empty when the node has no
        // valueSource.
        softKeyItems[SOFTKEY_LEFT] = softKeyItems[SOFTKEY_RIGHT] = null;

        if (c != null)
        {
            // A custom node that is not locked uses the format at its info index; any other node
            // uses format 0.
            softKeyItems[SOFTKEY_LEFT] =
                (c.isCustom() && !c.isLocked()) ?
                    c.namer.formatFor(c.info.index) :
                    c.namer.formatFor((byte) 0);

            if (c.valueSource != null)
            {
                softKeyItems[SOFTKEY_RIGHT] = c.valueSource.itemFor(
                    c.info.count);
            }

        }
        setSoftKeys(softKeyItems);

        final int sp = App.get().getFreeMemory();
        // Free memory of 1024 or more takes the title. Otherwise the node title is used, and an
        // empty result becomes one space.
        if (1024 <= sp) title = StringUtil.formatSize(sp);

        if (StringUtil.isEmpty(title) && c != null) title = c.title;

        title = StringUtil.isEmpty(title) ? " " : title;
        setTitle(title);
    }

    protected final void handleCommand(int cmd, int state, int trigger)
    {
        Item c;
        Leaf w = (c = currentItem()) instanceof Leaf ? (Leaf)c : null;

        // For trigger 1 the data source is bound to the selected leaf (null for a group) before
        // the three command codes below. Each of these returns without reaching KeyHandler.
        if (1 == trigger)
        {
            dataSource.bindItem(w);

            switch (cmd)
            {
                case 1048576:
                {
                    dataSource.refresh();
                }
                return;
                case 1048577:
                {
                    Node n = model.current;
                    if (c != null && !n.isLocked())
                    {
                        // Opens the view the item finds for the node; nothing opens when nothing
                        // is selected or the node is locked.
                        BaseScreen.show(c.findView(n));
                        return;
                    }
                }
                return;
                case 1048578:
                {
                    // Only a checked leaf opens its editor.
                    if (c instanceof Leaf && ((Leaf)c).isChecked())
                    {
                        Main.instance.findEditor(
                            (Leaf)c).open();
                    }
                }
                return;

                default:
                {
                    break;
                }
            }
        }

        // Other commands go to KeyHandler first and reach the base screen only if it declines
        // them.
        if (KeyHandler.handle(model.current, w, cmd, trigger))
            return;

        super.handleCommand(cmd, state, trigger);
    }

    public final Node getCurrent()
    {
        currentItem();
        Node c;
        // Returns the model's current node, or null when none is set.
        if ((c = model.current) != null && c.info == null)
            c = model.current;
        return c;
    }

    protected final void paintEmpty(GraphicsContext gc, int y)
    {
    }

    protected final void paintItem(
        GraphicsContext gc, int index, int y, int w, int h, int state,
            int hiliteX)
    {
        Item item = itemAt(index);

        // Slots are cleared before the item fills them, so icons from the previous row are never
        // drawn again.
        for (int k = 0; k < slots.length; ++k)
            slots[k] = null;
        extraSlots[0] = null;

        item.setSlots(slots);
        item.setExtras(extraSlots);

        int x = GUTTER;
        if (treeMode)
        {
            if (item instanceof ExpandableItem)
            {
                gc.setStyle((byte) 39);
                gc.setFont(fonts[0]);

                // draw the expander triangle
                ExpandableItem g2 = (ExpandableItem)item;

                int h2 = y + h;
                int x2 = GUTTER;
                int size = indentSize;
                // Example: indentSize 9 gives r = ((10 / 2) + 1) / 2 = 3, and y2 centres the
                // 9-pixel shape in the row.
                int r = ((size + 1) / 2 + 1) / 2;

                int y2 = (y + h2 - size) / 2;
                Graphics gfx = gc.getGraphics();
                // Without children: a vertical line with short strokes stepping right at top and
                // bottom, outlining the shape.
                if (!g2.hasChildren())
                {
                    int lx = GUTTER + r;
                    gfx.drawLine(lx, y2, lx, y2 + size);
                    for (; size > 0; size -= 2, ++y2, ++lx)
                    {
                        gfx.drawLine(lx, y2, lx, y2 + 1);
                        gfx.drawLine(lx, y2 + size - 1, lx,
                                                y2 + size);
                    }
                }
                else
                if (g2.expanded)
                {
                    // Expanded: horizontal lines shrinking by 2 and moving down, forming a
                    // downward-pointing triangle.
                    int ly = y2 + r;
                    for (; size > 0; size -= 2, ++ly, ++x2)
                    {
                        gfx.drawLine(x2, ly, x2 + size, ly);
                    }
                }
                else
                {
                    // Collapsed: vertical lines shrinking by 2 and moving right, forming a
                    // right-pointing triangle.
                    int lx = GUTTER + r;
                    for (; size > 0; size -= 2, ++y2, ++lx)
                    {
                        gfx.drawLine(lx, y2, lx, y2 + size);
                    }
                }

                // The group title starts just past the triangle and the gutter.
                x = GUTTER + (indentSize + 2);
                gc.drawItem(slots, item.getTitle(), extraSlots, x, y, w + 2 - x, h);
                return;
            }
            // In tree mode leaves sit one indentWidth further right than groups.
            x += indentWidth;
        }

        // -------------

        Leaf leaf = (Leaf)item;

        gc.setColor(leaf.getStyle());
        // Checked leaves use font 1.
        gc.setFont(fonts[leaf.isChecked() ? 1 : 0]);

        if (showIcons)
        {
            {
                // Example: w 100, x 2, slots 20 and extras 10 become 21 and 11 with gaps. Extras
                // start at 91, the label area is 68 wide and starts at 23.
                int localContentWidth = w + 2 - x;
                int slotWidth = gc.drawSlots(slots, x, y, h);
                if (slotWidth > 0) ++slotWidth;
                {
                    int extWidth = GraphicsContext.measureSlots(extraSlots);
                    if (extWidth > 0) ++extWidth;
                    gc.drawSlots(extraSlots, x + localContentWidth - extWidth, y, h);
                    localContentWidth -= (slotWidth + extWidth);
                    x += slotWidth;
                }
                gc.fillRect(x, y, localContentWidth, h);

                gc.drawText(leaf.getLabel(), x, y, Graphics.TOP | Graphics.LEFT);
            }

            Font sf = GraphicsContext.labelFont;

            gc.setFont(sf);
            gc.setStyle((byte) 42);
            int lh = sf.getHeight();
            {
                // second line: hint text, then the value source's text, then the description, then the name
                String text = null;
                String code;
                Namer namer;

                // Runs once so break can end the search. A leaf with a slot prefers its hint, then
                // the value source's text, before description or name.
                for (int j = 0; j <= 0; ++j)
                {
                    Node c = model.current;
                    if (-1 != leaf.getSlot())
                    {
                        if (!StringUtil.isEmpty(
                                (code = leaf.getHintText())))
                        {
                            text = code;
                            break;
                        }
                        if (null != c.valueSource
                            && !StringUtil.isEmpty((code = c.valueSource.textFor(leaf.getSlot()))))
                        {
                            text = code;
                            break;
                        }
                    }

                    if (!StringUtil.isEmpty((code = leaf.getDescription())))
                    {
                        text = code;
                    }
                    else
                    {
                        namer = c.namer;
                        text = namer.nameOf(leaf.getNameKey());
                    }
                }

                // The second line sits one labelFont height below the row top.
                gc.drawText(text, x, y + lh, Graphics.TOP | Graphics.LEFT);
            }
        }
        else
        {
            gc.drawItem(slots, leaf.getLabel(), extraSlots, x, y, w + 2 - x, h);
        }
    }


    private static final int GUTTER = 2,
        SOFTKEY_LEFT = 0,
        SOFTKEY_RIGHT = 1;

    private ModelHolder model;

    private int indentSize, indentWidth;
    private boolean treeMode, showIcons, showDetails;

    /**
     * Two display lists, swapped on each rebuild. items always refers to the one shown.
     */
    private Vector displayLists[] = new Vector[] { new Vector(), new Vector() },
        items = new Vector();

    private boolean dirty = false;

    /**
     * Picks the display list filled by the latest rebuild; the other is kept empty.
     */
    private int listIndex = 0;
    // indexes displayLists

    private Item pendingItem = null;

    private int rowHeight = 0;

    private ItemFormat[] slots = new ItemFormat[5], extraSlots = new ItemFormat[1];

    /**
     * Groups queued for processPending, in order of arrival.
     */
    private Vector pendingItems = new Vector();

    private Item dataSource;

    /**
     * Index 0 is the left soft key and index 1 the right.
     */
    private ItemFormat[] softKeyItems = new ItemFormat[2];
}
