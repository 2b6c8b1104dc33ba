/*
 * Checks how TextLayout wraps text, widgets and spacers to a width, reading the LaidOutText back
 * through rows(), which turns rowData into tokens. Widths are counted in 'a' characters of the
 * first font, so the expected rows read as character counts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

/** TextLayout into LaidOutText: as the form uses it, then its rules. */
public class TextLayoutTest
{
    private Font[] fonts;
    /**
     * Pixel width of 'a' in the first font; layout() scales it by a character count.
     */
    private int cw;

    @Before
    public void start() throws Exception
    {
        Phone.main();
        fonts = GraphicsContext.fonts;
        cw = fonts[0].charWidth('a');
    }

    // the rows joined by '/': texts, <m> matched, <w> widget, <s> spacer, | break, || paragraph
    private static String rows(LaidOutText t)
    {
        StringBuffer out = new StringBuffer();
        short[] d = t.rowData;
        boolean lineStart = true;
        // rowData[0] is the total height, so records start at 1, and each line opens with one
        // short that the loop skips. Each record's code decides the step: 7 for text, 3 for
        // matched, 2 for a widget, 4 for a spacer, 1 for a break or paragraph.
        for (int i = 1; i < d.length;)
        {
            if (lineStart)
            {
                lineStart = false;
                ++i;
                continue;
            }
            switch (d[i])
            {
                case 0: out.append(((String) t.objects[d[i + 1]]).substring(d[i + 2], d[i + 2] + d[i + 3])); i += 7; break;
                case 1: out.append("<m>"); i += 3; break;
                case 2: out.append("<w>"); i += 2; break;
                case 5: out.append("<s>"); i += 4; break;
                default: out.append(3 == d[i] ? "|" : "||"); lineStart = true; ++i;
            }
            out.append('/');
        }
        return out.toString();
    }

    private TextLayout layout(int id, int chars)
    {
        return new TextLayout(id, fonts, chars * cw);
    }

    @Test
    public void formCaptionAndTextWrapToTheWidth()
    {
        SettingsForm form = new SettingsForm("Form", "Back", "OK", null);
        String text = "one two three four five six seven eight nine ten eleven twelve thirteen";
        FormItem item = form.createItem(-1, (byte) 0, "Title", text);
        assertEquals("Title" + text, item.layout.getText());
        String rows = rows(item.layout);
        assertTrue(rows, rows.startsWith("Title/||/one two "));
        // Splitting on the | or || tokens counts the lines, and rowData[0] must be that count
        // times the font height.
        int lines = rows.split("\\|+/").length;
        assertTrue(rows, lines > 3);
        assertEquals(lines * fonts[0].getHeight(), item.layout.rowData[0]);
        form.addItem(item);
        // The form's row is the layout height plus 5 pixels.
        assertEquals(item.layout.rowData[0] + 3 + 2, form.getItemHeightAt(0));
    }

    @Test
    public void wordWiderThanTheLineIsCut()
    {
        TextLayout t = layout(-1, 10);
        t.addText("ab aaaaaaaaaaaaaaaaaaaaaaaaa", (byte) 0, (byte) 0);
        // At 10 characters, "ab " fills the first row, and the 25 a's are cut into rows of 9, 9
        // and 7.
        assertEquals("ab /|/aaaaaaaaa/|/aaaaaaaaa/|/aaaaaaa/", rows(t.getPage()));
    }

    @Test
    public void newlineWidgetSpacerAndMatchedText()
    {
        TextLayout t = layout(-1, 10);
        t.addText("ab\naa", (byte) 0, (byte) 0);
        t.addText("aaaa", (byte) 0, (byte) 0);
        t.addWidget(new ItemFormat(4 * cw, 5));
        t.addSpacer();
        // The newline gives a paragraph, the two addText calls share a row as two records, and the
        // widget and the spacer each get a row of their own.
        assertEquals("ab/||/aa/aaaa/|/<w>/|/<s>/", rows(t.getPage()));

        TextMatcher plain = TextMatcher.instance;
        ItemFormat smile = new ItemFormat(30, 30);
        // The global matcher is swapped and put back in finally, so other tests keep the plain
        // one.
        TextMatcher.instance = new TextMatcher(new String[] { ":)" }, new ItemFormat[] { smile });
        try
        {
            t = layout(-1, 40);
            t.addTextDefault("hi :) yo", (byte) 0);
            t.addText("no :)", (byte) 0, (byte) 0);
            LaidOutText page = t.getPage();
            // Only addTextDefault turns ":)" into a matched token; addText keeps it as text, and
            // the one row takes the smiley's 30-pixel height.
            assertEquals("hi /<m>/ yo/no :)/", rows(page));
            assertEquals(smile, page.objects[1]);
            assertEquals(30, page.rowData[0]);
        }
        finally
        {
            TextMatcher.instance = plain;
        }
    }

    @Test
    public void defaultHeightUnlessIdIsMinusOne()
    {
        TextLayout t = layout(0, 10);
        t.applyDefaultHeight();
        assertEquals(Config.minHeight, t.getPage().rowData[0]);
        t = layout(-1, 10);
        t.applyDefaultHeight();
        assertEquals(0, t.getPage().rowData[0]);
    }
}
