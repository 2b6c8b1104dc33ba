/*
 * Builds a scrollable settings list from FormItem rows and, as a BaseScreen, handles their input
 * and painting. Each add method creates a row through createItem, which lays out its label and
 * text to the screen width; addItem then measures the row, appends it and calls relayout. Left and
 * right key codes step sliders and choices in place. Activating a row opens a TextEditor or
 * ChoicePicker, and their callbacks write into whichever row is selected when they fire. Value
 * changes go through notifyChanged, which reports the row id and calls relayout. Getters look rows
 * up by id and fall back to defaults when none matches.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Settings view, arranged as a list of items and serving as both
 * input-handler and painter for that list.
 */
public final class SettingsForm extends BaseScreen implements Item
{
    /**
     * Setting items.
     */
    private Vector items;
    private Font selectedFont;
    private Font normalFont;
    private Font[] fonts;
    /**
     * Receives onFormClosed for port-1 triggers; when null, those triggers call back() instead.
     */
    private Item listener;
    /**
     * Told the id of each row changed through notifyChanged; may be null.
     */
    private Item changeListener;
    /**
     * Editor opened for an edit row; onTextEdited ignores callbacks from any other editor and
     * clears this field after an accepted edit.
     */
    private TextEditor editor;
    /**
     * Group behind the open picker, rebuilt each time a choice row is activated.
     */
    private ChoiceGroup choices;
    /**
     * Horizontal inset in pixels used by layout widths, slider hit-testing and painting.
     */
    private int padding;
    private int itemSpacing;

    public SettingsForm(String title, String backCaption,
        String selectCaption, Item callback)
    {
        super(Localizer.translate(title));
        padding = 3;
        itemSpacing = 3;
        items = new Vector();
        listener = callback;
        fonts = GraphicsContext.fonts;
        selectedFont = fonts[1];
        normalFont = fonts[0];
        mode = 1;
        setup(backCaption, backCaption, selectCaption, true);
    }

    public final void setChangeListener(Item value)
    {
        changeListener = value;
    }

    protected final void handleKey(int trigger, int key, int port)
    {
        boolean consumed = false;
        // Port-3 events skip in-place stepping and go straight to trigger handling.
        if (3 != port)
        {
            // Left and right keys step sliders and choices in place.
            FormItem item;
            // Hidden rows, such as uneditable edit rows, ignore stepping.
            if (!(item =
                    (FormItem) items.elementAt(selectedIndex)).hidden)
            {
                if (4 == item.kind)
                {
                    // Move slider.
                    int sliderValue = item.sliderValue;
                    if (1048586 == key)
                    {
                        // The slider is clamped to 0..10, so key 1048586 at 0 gives -1, clamped
                        // back to 0; key 1048585 at 10 stays at 10.
                        item.sliderValue = Math.max(0, Math.min(--sliderValue,
                            10));
                        notifyChanged(item);
                        consumed = true;
                    }

                    else if (1048585 == key)
                    {
                        item.sliderValue = Math.max(0, Math.min(++sliderValue,
                            10));
                        notifyChanged(item);
                        consumed = true;
                    }

                }

                else if (3 == item.kind)
                {
                    if (1048586 == key)
                    {
                        // Adding the option count keeps the operand non-negative: with 3 options
                        // at index 0, (0 - 1 + 3) % 3 = 2 wraps to the last option.
                        item.selectedIndex = (item.selectedIndex - 1 + item.options.length) % item.options.length;
                        notifyChanged(item);
                        consumed = true;
                    }

                    else if (1048585 == key)
                    {
                        // With 3 options at index 2, (2 + 1) % 3 = 0 wraps to the first option.
                        item.selectedIndex = (item.selectedIndex + 1) % item.options.length;
                        notifyChanged(item);
                        consumed = true;
                    }

                }

            }
        }
        // A consumed step reaches neither trigger handling nor the base class.
        if (consumed)
        {
            return;
        }
        // On port 1, trigger 1048576 closes the form with true and 1048577 to 1048579 close it
        // with false; without a listener all four call back().
        if (1 == port)
        {
            switch (trigger)
            {
                case 1048576:
                    if (null == listener)
                    {
                        back();
                    }
                    else
                    {
                        listener.onFormClosed(this, true);
                    }
                    return;
                case 1048577:
                case 1048578:
                case 1048579:
                    if (null == listener)
                    {
                        back();
                    }
                    else
                    {
                        listener.onFormClosed(this, false);
                    }
                    return;
            }
        }
        // Everything else, including left or right keys on rows that are not sliders or choices,
        // goes to BaseScreen.
        super.handleKey(trigger, key, port);
    }

    protected final void pointerPressed(int port, int key, int x,
        int y)
    {
        // A press is handled like a release, so the slider also follows the first touch.
        pointerReleased(port, key, x, y);
    }

    protected final void pointerReleased(int port, int key, int x,
        int y)
    {
        int n;
        // A negative index means the point hit no row.
        if ((n = indexAt(x, y)) < 0)
        {
            return;
        }
        FormItem item;
        if ((item = (FormItem) items.elementAt(n)).hidden)
        {
            return;
        }
        // Only slider rows respond to the pointer here.
        if (4 == item.kind)
        {
            updateSlider(item, x);
        }
    }

    protected final void itemSelectedAt(int index, int x)
    {
        // Acts only when the tapped row is already the selected one.
        if (index != selectedIndex)
        {
            return;
        }
        FormItem item;
        if ((item = (FormItem) items.elementAt(index)).hidden)
        {
            return;
        }
        if (4 == item.kind)
        {
            updateSlider(item, x);
        }
    }

    private void updateSlider(FormItem item, int cx)
    {
        // The inner width is split into 11 columns, one per level: width 240 and padding 3 give
        // 234 and columns of 21, so x 110 maps to (110 - 3) / 21 = 5. The change listener is not
        // called on this path; only relayout runs.
        int width = getWidth() - 2 * padding;
        item.sliderValue = Math.max(0, Math.min((cx - padding) / (width / 11),
            10));
        relayout();
    }

    public final FormItem createItem(int id, byte kind, String label,
        String text)
    {
        FormItem item;
        (item = new FormItem()).id = id;
        item.kind = kind;
        // A row with neither label nor text gets no layout, and measureItem then counts zero text
        // height.
        if (null != label || null != text)
        {
            int width = getWidth() - Config.borderWidth -
                (padding << 1);
            if (2 == kind)
            {
                // Check rows lose one font height plus padding so the text sits right of the box,
                // matching the x shift in paintItem.
                width -= (getItemHeight() + padding);
            }
            TextLayout layout = new TextLayout(-1, fonts, width);
            if (null != label)
            {
                // The label goes on its own line, above the text.
                layout.addText(label, (byte) 1, (byte) 1);
                layout.addLineBreak();
            }
            if (null != text)
            {
                layout.addText(text, (byte) 1, (byte) 0);
            }
            item.layout = layout.getPage();
        }
        return item;
    }

    public final void clearItems()
    {
        setSelectedIndex(0);
        items.removeAllElements();
    }

    public static void noop()
    {
    }

    public final void addChoiceItem(int id, String label, String options, int
                                    selected)
    {
        FormItem item;
        (item = createItem(id, (byte) 3, null, Localizer.translate((null
                    == label) ? " " : label))).options = ListUtil.split(options, '|');
        for (int i = 0; i < item.options.length; ++i)
        {
            item.options[i] = Localizer.translate(item.options[i]);
        }
        // An out-of-range selection wraps, e.g. 5 with 3 options selects index 2.
        item.selectedIndex = selected % item.options.length;
        addItem(item);
    }

    public final void addGaugeItem(String label, int value)
    {
        FormItem item;
        (item = createItem(67, (byte) 4, null, Localizer.translate(
                               (null == label) ? " " : label))).sliderValue =
            value / 10;
        addItem(item);
    }

    public final void addCheckItem(int id, String label, boolean checked)
    {
        FormItem item;
        (item = createItem(id, (byte) 2, null, Localizer.translate(
                               (null == label) ? " " : label))).checked = checked;
        addItem(item);
    }

    public final void addTextItem(String title, String text)
    {
        addItem(createItem(-1, (byte) 0, Localizer.translate(title), text));
    }

    public final void addCommandItem(String command)
    {
        // Command rows all get id 2, and their text is not translated.
        addItem(createItem(2, (byte) 6, null, command));
    }

    public final void addEditItem(int id, String label, String text,
        int maxLength, int style)
    {
        FormItem item = createItem(id, (byte) 1, null,
            Localizer.translate((null == label) ? " " : label));
        String tmp = StringUtil.sanitize(text);
        // Sanitized text is cut to maxLength, e.g. 12 characters with a limit of 8 keeps the first
        // 8.
        item.text = ((tmp.length() > maxLength) ? tmp.substring(0, maxLength) :
            tmp);
        item.style = style;
        item.maxLength = maxLength;
        // An uneditable style hides the row: keys, pointer and activation skip it, and its text
        // paints with style 46.
        if (TextField.UNEDITABLE == style)
        {
            item.hidden = true;
        }
        addItem(item);
    }

    public final void removeFirstItem()
    {
        try
        {
            // Removes only the first row whose id is 1 and calls relayout; any exception is
            // swallowed.
            for (int i = 0; i < items.size(); ++i)
            {
                if (((FormItem) items.elementAt(i)).id == 1)
                {
                    items.removeElementAt(i);
                    relayout();
                    break;
                }
            }
        }
        catch (Exception ignore)
        {
        }
    }

    private FormItem findItem(int id)
    {
        // Linear scan by id; the earliest row wins on duplicates, and null is returned when none
        // matches.
        int i = 0;
        while (true)
        {
            if (i < items.size())
            {
                if (((FormItem) items.elementAt(i)).id == id)
                {
                    break;
                }
                ++i;
                continue;
            }
            return null;
        }
        return (FormItem) items.elementAt(i);
    }

    public final void setSummaryText(String newText)
    {
        FormItem item;
        // Works on the row with id 1012. A null text keeps the old layout but still remeasures.
        // The width here subtracts the border but not the padding.
        byte kind = (item = findItem(1012)).kind;
        if (null != newText)
        {
            int width = getWidth() - Config.borderWidth;
            if (2 == kind)
            {
                width -= getItemHeight();
            }
            TextLayout layout = new TextLayout(-1, fonts, width);
            if (null != newText)
            {
                layout.addText(newText, (byte) 1, (byte) 0);
            }
            item.layout = layout.getPage();
        }
        item.height = measureItem(item);
        relayout();
    }

    private int readGaugeLevel()
    {
        int result = 0;
        try
        {
            // A missing gauge row leaves the level at 0 through the caught exception.
            result = findItem(67).sliderValue;
        }
        catch (Exception ignore)
        {
        }
        return result;
    }
    public final int getGaugeValue()
    {
        return 10 * readGaugeLevel();
    }

    public final String getItemText(int id)
    {
        String value = null;
        try
        {
            value = findItem(id).text;
        }
        catch (Exception ignore)
        {
        }
        return value;
    }
    public final int getItemIndex(int id)
    {
        int value = 0;
        try
        {
            value = findItem(id).selectedIndex;
        }
        catch (Exception ignore)
        {
        }
        return value;
    }

    public final String getItemValue(int id)
    {
        String value = null;
        try
        {
            // Returns the option text rather than its index; null when the row or option is
            // missing.
            value = findItem(id).options[findItem(id).selectedIndex];
        }
        catch (Exception ignore)
        {
        }
        return value;
    }

    public final boolean isItemChecked(int id)
    {
        boolean value = false;
        try
        {
            value = findItem(id).checked;
        }
        catch (Exception ignore)
        {
        }
        return value;
    }

    private void notifyChanged(FormItem item)
    {
        if (null != changeListener)
        {
            changeListener.onItemChanged(item.id);
        }
        relayout();
    }
    private int getItemHeight()
    {
        return fonts[0].getHeight();
    }

    private int measureItem(FormItem item)
    {
        int height;
        // rowData[0] is used as the height of the text block.
        height = ((null == item.layout) ? (0) : item.layout.rowData[0]);
        switch (item.kind)
        {
            case 0:
            case 2:
            case 6:
                height += itemSpacing;
                break;
            case 4:
                // A slider reserves three font heights, or the minimum row height if that is
                // larger.
                height += Math.max(Config.minItemHeight, 3 * getItemHeight());
                break;
            case 1:
            case 3:
                // Edit and choice rows add one line for the value box, e.g. 30 text + 16 font + 3
                // spacing = 49 before the minimum and the final 2 are applied.
                height += (normalFont.getHeight() + itemSpacing);
                break;
            case 5:
                height += ((Image) null).getHeight() + 2;
                break;
        }
        // Kind-0 text rows and kind-5 rows are not raised to the minimum row height.
        if (item.kind != 0 && 5 != item.kind)
        {
            height = Math.max(height, Config.minItemHeight);
        }
        return height + 2;
    }

    public final void addItem(FormItem item)
    {
        item.height = measureItem(item);
        items.addElement(item);
        relayout();
    }

    protected final int getItemCount()
    {
        return items.size();
    }

    protected final int getItemHeightAt(int index)
    {
        return ((FormItem) items.elementAt(index)).height;
    }

    protected final boolean isSelectable(int id)
    {
        // The argument is a row position; kind-0 text rows cannot be selected.
        return id >= 0 && items.size() > id && ((FormItem) items.elementAt(id)).kind !=
               0;
    }

    protected final boolean isItemVisible(int id)
    {
        return id >= 0 && items.size() > id && ((FormItem) items.elementAt(id)).kind !=
               0 && super.isItemVisible(id);
    }

    protected final void activateItem()
    {
        FormItem item;
        if ((item = (FormItem) items.elementAt(selectedIndex)).hidden)
        {
            return;
        }
        switch (item.kind)
        {
            case 1:
                // The editor is titled with the row's laid-out text and seeded with its current
                // value.
                editor = new TextEditor(item.layout.getText(), item.maxLength,
                    item.style);
                editor.setListener(this);
                editor.setText(item.text);
                editor.open();
                break;
            case 2:
                // The toggle falls through into the notification, so check rows and command rows
                // both report their id.
                item.checked = !item.checked;
            case 6:
                notifyChanged(item);
                break;
            case 3:
            {
                // Each option's key is its position, so the key onChoice receives is directly the
                // new selectedIndex.
                choices = new ChoiceGroup();
                for (int i = 0; i < item.options.length; ++i)
                {
                    choices.addEntry(item.options[i], null, i);
                }
                choices.setScrollIndex(item.selectedIndex);
                choices.listener = this;
                new ChoicePicker(choices).open();
                break;
            }
            case 4:
                break;
        }
    }

    public final void onTextEdited(TextEditor target, boolean accepted)
    {
        // Cancelled edits leave the row text and the editor field as they are. The result goes to
        // the row selected now, so the selection must not move while the editor is open.
        if (editor == target && accepted)
        {
            FormItem item;
            (item = (FormItem) items.elementAt(selectedIndex)).text =
                editor.getText();
            editor = null;
            notifyChanged(item);
            refresh();
        }
    }

    public final void onChoice(ChoicePicker picker, ChoiceGroup choices, int key)
    {
        FormItem item;
        (item = (FormItem) items.elementAt(selectedIndex)).selectedIndex = key;
        notifyChanged(item);
        picker.dismiss();
    }

    protected final void paintItem(GraphicsContext gc, int index, int py, int
                                   width, int height, int state, int hiliteX)
    {
        FormItem item = (FormItem) items.elementAt(index);
        // The painted area excludes the spacing that measureItem added.
        int rowHeight = height - itemSpacing;
        int x = 2 + padding;
        int innerWidth = width - 2 * padding;
        int y;

        if (2 == item.kind)
        {
            // Check box.
            int k = getItemHeight();
            int py2 = py;
            int px2 = x;
            // The box side is the font height minus 4, rounded down to even, e.g. 17 gives 13,
            // which becomes 12.
            int box = getItemHeight() - 4 & (~1);
            px2 += 2;
            py2 += 2;
            gc.setStyle((byte) 48);
            gc.fillRect(px2 + 1, py2 + 1, box - 2, box - 2);
            gc.setStyle((byte) 47);
            gc.drawRect(px2, py2, box, box);
            if (item.checked)
            {
                gc.setStyle((byte) 47);
                // The check mark is inset 3 pixels and is 5 pixels smaller than the box.
                px2 += 3;
                py2 += 3;
                box -= 5;
                gc.fillRect(px2, py2, box, box);
            }
            // Text shifts right past the box plus padding.
            x += k + padding;
        }

        if (4 == item.kind)
        {
            // Slider drawn as 11 rising bars, the filled ones up to its value.
            int k = innerWidth / 11;
            gc.setStyle((byte) 46);
            // Bar z is z * sh / 11 pixels tall, at least 1, so sh 22 makes bar 5 10 pixels tall.
            // Bars start at x 0, not at the padded x.
            int sh = rowHeight - selectedFont.getHeight();
            for (int z = 0; z < 11; ++z)
            {
                int zk = Math.max(1, z * sh / 11);
                gc.fillRect(z * k, py + rowHeight - zk - 1, k, zk);
            }
            gc.setStyle((byte) 45);
            // Filled bars overdraw the grey ones from 0 through sliderValue, so even level 0 fills
            // the first bar.
            for (int z = 0; z < item.sliderValue + 1; ++z)
            {
                int zk = Math.max(1, z * sh / 11);
                gc.fillRect(z * k, py + rowHeight - zk - 1, k, zk);
            }
        }

        int cy = 0;
        if (null != item.layout)
        {
            item.layout.paint(fonts, gc, x, py, 0, rowHeight);
            // cy becomes the text height, so the value box starts below the text.
            cy += item.layout.rowData[0];
        }
        if (1 == item.kind || 3 == item.kind)
        {
            y = py;
            int boxHeight = rowHeight - 3 - cy;
            gc.setStyle((byte) 48);
            gc.fillRect(x + 1, y + cy, innerWidth - 1, boxHeight);
            gc.setStyle((byte) 47);
            gc.drawRect(x, y + cy, innerWidth, boxHeight);
            String s = (3 == item.kind) ? item.options[item.selectedIndex] : item.text;
            x += padding;
            innerWidth -= (padding << 1);
            if (!StringUtil.isEmpty(s))
            {
                if (TextField.PASSWORD == item.style)
                {
                    // Passwords always show six stars, whatever their length.
                    s = "******";
                }
                gc.setStyle(item.hidden ? (byte) 46 : (byte) 45);
                gc.setFont(normalFont);
                int i = innerWidth;
                if (3 == item.kind)
                {
                    // Choice text is narrowed to leave room for the arrow.
                    i -= (getItemHeight() - padding);
                }
                gc.drawString(s, x, y + cy, i, normalFont.getHeight());
            }

            if (3 == item.kind)
            {
                // Drop-down arrow at the right edge of the box.
                gc.setStyle((byte) 46);
                int dy = y + cy;
                int cz = x + innerWidth - getItemHeight();
                gc.setStyle((byte) 47);
                int n;
                // The arrow width n is forced odd, and each line is 2 shorter and one pixel lower
                // and to the right, forming a downward triangle: font height 16 gives n 13 and
                // best 7, starting 2 pixels above the box middle.
                int best = ((n = getItemHeight() - 4 | 1) + 1) / 2;
                int py2 = dy + (boxHeight / 2 - best / 3);
                cz += 2;
                while (n > 0)
                {
                    gc.drawLine(cz, py2, cz + n, py2);
                    n -= 2;
                    ++cz;++py2;
                }
            }

        }
        if (5 == item.kind)
        {
            gc.drawPlaceholder(x, py + cy, innerWidth, ((Image) null).getHeight());
        }
    }
}
