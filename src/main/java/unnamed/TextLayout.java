/*
 * Breaks text, embedded matches and widgets into a flat list of short-array row descriptors,
 * measured against a page width, then packs them into the page's rowData. Callers append content
 * through addText, addTextDefault, addWidget, addSpacer and addLineBreak. Each append updates
 * rowUsed, the width taken on the current row, which decides when a break row is inserted. build,
 * also run by getPage, turns the collected rows into one array: the total height first, then each
 * line's height followed by the rows on that line. Rows refer by index to the strings and formats
 * collected in items.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/** Lays out text into a LaidOutText
  * (takes note of word wrapping, formatted text runs within paragraphs,
  * and embedded items between the runs)
  */
public final class TextLayout
{
  /**
   * Lays out into an existing page; the width is truncated to short.
   */
  public TextLayout(LaidOutText from, Font[] fromFonts, int fromPageWidth)
    {
        page = from;
        pageWidth = (short)fromPageWidth;

        fonts = fromFonts;
    }

    /**
     * Starts a fresh page with the given id.
     */
    public TextLayout(int pageId, Font[] fromFonts, int fromPageWidth)
    {
        page = new LaidOutText(pageId);
        pageWidth = (short)fromPageWidth;

        fonts = fromFonts;
    }

    public final void applyDefaultHeight()
    // applies the configured minimum height unless the page id is -1
    {
        if (-1 != page.id)
        {
            // Only build reads minHeight, where it sets the lowest total height.
            minHeight = Config.minHeight;
        }
    }

    /**
     * Runs build on every call, so the page reflects all content added so far.
     */
    public final LaidOutText getPage()
    {
        build();
        return page;
    }

    // --- implementation

    private short addItem(Object item)
    {
        // The returned position is what rows store in their second slot to refer back to this
        // object.
        items.addElement(item);
        return (short)(items.size() - 1);
    }

    /**
     * Packs all rows into one array. Slot 0 holds the total height, and each line is its height
     * slot followed by the raw descriptors of its rows. The first pass sizes the array and the
     * second fills it.
     */
    public final void build()
    {
        // snapshot of the items referenced by the rows
        Object[] objects = new Object[items.size()];
        items.copyInto(objects);

        // one slot for the total height, one per line for its height, plus the row data
        int capacity = 1;
        boolean newRow = true;
        int rowCount = rows.size();
        for (int idx = 0; idx < rowCount; ++idx)
        {
            if (newRow)
            {
                newRow = false;
                ++capacity;
            }

            short[] row = (short[])rows.elementAt(idx);
            capacity += row.length;
            // A break row closes its line, so the next row opens a new line that needs its own
            // height slot. A break as the very last row opens no extra slot.
            if (3 == row[0] || 4 == row[0])
                newRow = true;
        }

        short[] rowDataCache = new short[capacity];
        rowDataCache[0] = 0;
        int writeIndex = 1;
        int totalHeight = 0;

        int rowHeight = 0;

        boolean markPendingNewline = false;
        // writeIndex is the height slot of the line being filled. i is the next free position,
        // starting past slot 0 and the first line's height slot.
        int i = 2;
        for (int idx = 0; idx < rowCount; idx++)
        {
            // The previous row was a break, so the finished line's height goes into its slot, and
            // the next position is reserved for the new line's height.
            if (markPendingNewline)
            {
                rowDataCache[writeIndex] = (short)rowHeight;

                totalHeight += rowHeight;
                rowHeight = 0;
                markPendingNewline = false;
                writeIndex = i++;
            }

            short[] rowData = (short[])rows.elementAt(idx);

            // Text rows use the height of their own font (slot 4). Embedded items (type 1) and
            // widgets (type 2) use their ItemFormat height. Breaks and spacers use the height of
            // font 0. The tallest row sets the line height.
            int lineHeight =
                (0 == rowData[0]) ?
                    fonts[rowData[4]].getHeight() :
                    (1 == rowData[0] || 2 == rowData[0]) ?
                        ((ItemFormat)items.elementAt(rowData[1])).height :
                        fonts[0].getHeight();
            rowHeight = Math.max(rowHeight, lineHeight);

            System.arraycopy(rowData, 0, rowDataCache, i, rowData.length);
            i += rowData.length;

            if (3 == rowData[0] || 4 == rowData[0])
                markPendingNewline = true;
        }

        // Stores the last line's height. With no rows the capacity is 1, so only the total is
        // written.
        if (writeIndex < rowDataCache.length)
        {
            rowDataCache[writeIndex] = (short)rowHeight;
            totalHeight += rowHeight;
        }

        // Example: no rows with minHeight 20 gives a total of 20.
        rowDataCache[0] = (short)Math.max(totalHeight, minHeight);
        page.rowData = rowDataCache;
        page.objects = objects;
    }

    private void addBreak(boolean isDoubleLineBreak)
    {
        // Type 4 for a double break and type 3 otherwise; both reuse shared arrays. Any break
        // starts a new row, so rowUsed restarts at 0.
        rows.addElement(isDoubleLineBreak ? ROW_RETURN_TWICE : ROW_RETURN);
        rowUsed = 0;
    }

    private void addTextRun(short itemIndex, int startIndex, int endIndex, byte alignment, byte fontIndex, int spanWidth)
    {
        // Text descriptor: type 0, index of the string in items, start offset, length, font,
        // alignment, pixel width.
        short[] desc = new short[] { 0, itemIndex, (short)startIndex, (short)(endIndex - startIndex), (short)fontIndex, (short)alignment, (short)spanWidth };
        addRow(desc, spanWidth);
    }

    private void addRow(short[] row, int width)
    {
        rows.addElement(row);
        rowUsed += width;
    }

    public final void addLineBreak()
    {
        addBreak(true);
    }

    public final void addWidget(ItemFormat widget)
    {
        short[] desc = new short[] { 2, addItem(widget) };
        // The widget takes 2 pixels more than its width. Example: pageWidth 100, rowUsed 90, width
        // 10 needs 12; 102 > 100, so it wraps first.
        int needed = 2 + widget.width;
        if (rowUsed + needed > pageWidth)
            addBreak(false);
        addRow(desc, needed);
    }

    public final void addSpacer()
    {
        addBreak(false);
        // Always starts on a fresh row and takes the full page width, so the next widget or text
        // also starts a new row.
        short[] desc = new short[] { 5, 1, pageWidth, 0 };
        addRow(desc, pageWidth);
    }

    public final void addText(String text, byte alignment, byte font)
    {
        // No matching of embedded items in this text.
        layoutText(text, alignment, font, false);
    }

    public final void addTextDefault(String text, byte alignment)
    {
        // Uses font 0, and embeds matched items if the matcher is enabled.
        layoutText(text, alignment, (byte)0, true);
    }

    private void layoutText(String content, byte alignment, byte font, boolean matchItems)
    {
        Font f = fonts[font];
        short itemIndex = addItem(content);

        int pw = pageWidth;

        // Pixels left on the current row, counting what earlier rows already used.
        int actualRowWidthWithPossibleWidgetSkip = pw - rowUsed;

        // Caps embedded matches per call; after 100, the rest of the text is laid out as plain
        // characters.
        int itemsLeft = 100;

        // start opens the pending run, lastBreak is just after the last space, runningWidth
        // measures start..i and breakWidth measures from lastBreak.
        int start = 0, lastBreak = 0, runningWidth = 0, breakWidth = 0,
            count = content.length();

        TextMatcher matcher = TextMatcher.instance;
        boolean matching = matchItems & matcher.enabled();

        for (int i = 0; i < count; i++)
        {
            char ch = content.charAt(i);
            // A newline closes the pending run and adds a type 4 break. The next row gets the full
            // page width.
            if ('\n' == ch)
            {
                addTextRun(itemIndex, start, i, alignment, font, runningWidth);
                addBreak(true);

                start = lastBreak = (i + 1);

                runningWidth = breakWidth = 0;
                actualRowWidthWithPossibleWidgetSkip = pw;
                continue;
            }

            int matchIndex = !matching ? -1 : matcher.matchAt(content, i);
            // The matcher reports a match starting at i, so it is laid out as a type 1 item
            // instead of text.
            if (-1 != matchIndex) // a widgety sort of thing
            {
                if (start < i)
                {
                    addTextRun(itemIndex, start, i, alignment, font, runningWidth);

                    // The text before the match already filled the row, so the item starts on a
                    // new one.
                    if (actualRowWidthWithPossibleWidgetSkip <= 0)
                    {
                        addBreak(false);
                        actualRowWidthWithPossibleWidgetSkip = pw;
                    }
                }

                ItemFormat format = matcher.formatAt(matchIndex);
                short[] desc = new short[] { 1, addItem(format), (short)matchIndex };
                int w = format.width;

                // Example: with 30 pixels left and w = 40, the remainder drops to -10, so a break
                // is added and the new row keeps pw - 40.
                if ((actualRowWidthWithPossibleWidgetSkip -= w) <= 0)
                {
                    addBreak(false);
                    actualRowWidthWithPossibleWidgetSkip = pw - w;
                }

                addRow(desc, w);

                // skip over the matched text
                i += matcher.textOf(matchIndex).length() - 1;
                // i was moved onto the last matched character, so the loop's increment resumes
                // right after the match.
                start = lastBreak = i + 1;
                breakWidth = 0;

                if (--itemsLeft == 0) // limits the embedded items per text
                    matching = false;

                // breakWidth is 0 here, so width counting restarts for the text after the item.
                runningWidth = breakWidth;
                continue;
            }

            int charWidth = f.charWidth(ch);
            breakWidth += charWidth;
            runningWidth += charWidth;
            actualRowWidthWithPossibleWidgetSkip -= charWidth;

            // A space is a wrap point. The run can end just after it, and breakWidth restarts for
            // the next word.
            if (' ' == ch)
            {
                lastBreak = i + 1;
                breakWidth = 0;
            }
            else if (actualRowWidthWithPossibleWidgetSkip <= 0)
            {
                {
                    // Case one, a space lies inside the pending run: the run is cut after the
                    // space and the unfinished word moves on. Example: pw 50, chars 10 wide, "ab
                    // cd": on 'd' the width left reaches 0, so "ab " is emitted at 50 - 20 = 30,
                    // and "cd" starts a row with 30 left.
                    if (start < lastBreak)
                    {
                        addTextRun(itemIndex, start, lastBreak,alignment, font, runningWidth - breakWidth);
                        addBreak(false);

                        start = lastBreak;

                        actualRowWidthWithPossibleWidgetSkip = pw - breakWidth;

                        runningWidth = breakWidth;
                    }
                    else if (breakWidth < pw)
                    {
                        // Case two, a single word that fits a full row: it moves whole to a new
                        // row, unless the current row is empty.
                        if (rowUsed > 0)
                            addBreak(false);

                        actualRowWidthWithPossibleWidgetSkip = pw - breakWidth;

                        runningWidth = breakWidth;
                    }
                    else
                    {
                        // Case three, a word wider than the page: it is cut before the current
                        // character, which then opens a new run of width charWidth.
                        addTextRun(itemIndex, start, i, alignment, font, runningWidth);
                        addBreak(false);

                        start = lastBreak = i;

                        runningWidth = breakWidth = charWidth;

                        actualRowWidthWithPossibleWidgetSkip = pw - breakWidth;
                    }
                }
            }
        }
        // Emits whatever text follows the last cut.
        if (start < content.length())
            addTextRun(itemIndex, start, content.length(), alignment, font, runningWidth);
    }


    // -----------------------
    private Vector items = new Vector();
    /**
     * Row descriptors in order of addition; slot 0 of each holds the row type.
     */
    private Vector rows = new Vector();
    /**
     * Width already taken on the current row. Breaks reset it, and added rows increase it.
     */
    private int rowUsed = 0;
    private short pageWidth;

    private LaidOutText page;

    private int minHeight = 0;

    private Font[] fonts;

    /**
     * Shared break rows; build only reads them.
     */
    private static final short[]
        ROW_RETURN_TWICE = new short[] { 4 }, ROW_RETURN = new short[] { 3 };
}
