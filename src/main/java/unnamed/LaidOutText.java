package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text laid out by TextLayout: rowData[0] is the total height, then each line
 * has its height and its rows; objects holds the texts and icons the rows name.
 */
public final class LaidOutText
{
    public int id;
    public short[] rowData;
    public Object[] objects;

    public LaidOutText(int fromId)
    {
        id = fromId;
    }

    public String getText()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < objects.length; ++i)
        {
            if (objects[i] instanceof String)
            {
                text.append((String) objects[i]);
            }
        }
        return text.toString();
    }

    // paints the lines from top down, those that fit in height
    public void paint(Font[] fonts, GraphicsContext gc, int x, int y, int top, int height)
    {
        short[] d = rowData;
        int lineY = y - top;
        for (int i = 1; i < d.length && lineY < y + height;)
        {
            int lineHeight = d[i++];
            int cx = x;
            for (boolean endOfLine = false; !endOfLine && i < d.length;)
            {
                switch (d[i])
                {
                    case 0: // text run: item, start, length, font, alignment (0 top, 1 middle, 2 bottom), width
                    {
                        Font f = fonts[d[i + 4]];
                        gc.setFont(f);
                        gc.drawText(((String) objects[d[i + 1]]).substring(d[i + 2], d[i + 2] + d[i + 3]),
                            cx, lineY + (lineHeight - f.getHeight()) * d[i + 5] / 2, Graphics.TOP | Graphics.LEFT);
                        cx += d[i + 6];
                        i += 7;
                        break;
                    }
                    case 1: // matched text shown as its icon
                    case 2: // widget, with a pixel either side
                    {
                        ItemFormat f = (ItemFormat) objects[d[i + 1]];
                        int margin = 2 == d[i] ? 1 : 0;
                        gc.drawPlaceholder(cx + margin, lineY + (lineHeight - f.height) / 2, f.width, f.height);
                        cx += f.width + 2 * margin;
                        i += 3 - margin;
                        break;
                    }
                    case 5: // spacer
                        cx += d[i + 2];
                        i += 4;
                        break;
                    default: // line or paragraph break
                        endOfLine = true;
                        ++i;
                }
            }
            lineY += lineHeight;
        }
    }
}
