package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Graphics with the program's fonts and style colours; icons without art are blank placeholders. */
public final class GraphicsContext
{
    // plain and bold, and the small font of a row's second line
    public static final Font[] fonts = {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM) };
    public static final Font labelFont =
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private final Graphics g;
    private int fill;

    public GraphicsContext(Graphics graphics)
    {
        g = graphics;
    }

    public static int measureSlots(ItemFormat[] slots)
    {
        return drawSlots(null, slots, 0, 0, 0);
    }

    // 39 group titles, 45 filled bars: dark blue; 42 second lines, 46 empty bars and
    // greyed text: grey; 48 box fill: white; 0 and 47 text and frames: black.
    // Rows of style 0, and 1 when selected, are filled with their background.
    public void setStyle(byte style)
    {
        int color = 39 == style || 45 == style ? 0x203060 :
            42 == style || 46 == style ? 0x808080 : 48 == style ? 0xFFFFFF : 0x000000;
        g.setColor(color);
        fill = 0 == style ? 0xFFFFFF : 1 == style ? 0xC8D8F0 : color;
    }

    // the colour of text and lines; fills keep the style's
    public void setColor(int rgb)
    {
        g.setColor(rgb);
    }

    public void setFont(Font font)
    {
        g.setFont(font);
    }

    public void setClip(int x, int y, int w, int h)
    {
        g.setClip(x, y, w, h);
    }

    public void fillRect(int x, int y, int w, int h)
    {
        int color = g.getColor();
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(color);
    }

    public void drawRect(int x, int y, int w, int h)
    {
        g.drawRect(x, y, w, h);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        g.drawLine(x1, y1, x2, y2);
    }

    public Graphics getGraphics()
    {
        return g;
    }

    // slots at the left, extras at the right, the text between them
    public void drawItem(ItemFormat[] slots, String text, ItemFormat[] extras, int x, int y,
        int w, int h)
    {
        int left = drawSlots(slots, x, y, h);
        if (left > 0) ++left;
        int right = measureSlots(extras);
        drawSlots(extras, x + w - right, y, h);
        drawString(text, x + left, y + (h - g.getFont().getHeight()) / 2, w - left - right - 1, h);
    }

    // returns the width drawn
    public int drawSlots(ItemFormat[] slots, int x, int y, int h)
    {
        return drawSlots(this, slots, x, y, h);
    }

    private static int drawSlots(GraphicsContext gc, ItemFormat[] slots, int x, int y, int h)
    {
        int w = 0;
        for (int i = 0; null != slots && i < slots.length; ++i)
        {
            ItemFormat f = slots[i];
            if (null != f)
            {
                if (w > 0) ++w;
                if (null != gc) gc.drawPlaceholder(x + w, y + (h - f.height) / 2, f.width, f.height);
                w += f.width;
            }
        }
        return w;
    }

    public void drawText(String text, int x, int y, int anchor)
    {
        if (null != text)
        {
            g.drawString(text, x, y, anchor);
        }
    }

    // text cut to the box
    public void drawString(String text, int x, int y, int w, int h)
    {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        drawText(text, x, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }

    public void drawPlaceholder(int x, int y, int w, int h)
    {
        int color = g.getColor();
        g.setColor(0xA0A0A0);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(color);
    }
}
