/*
 * Runs the program's MIDlet under MicroEmulator's headless mode inside the test JVM, where tests
 * reach it through Main.instance. main() starts it on the first call only, and on each call puts
 * the program back to a known state, so the tests share one running emulator yet start alike. The
 * other helpers send keys straight to a screen, wait on the emulator's Display, and collect what a
 * screen paints as strings.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.microemu.app.Headless;

/** Test helper: MicroEmulator headless in this JVM, started once with the program's MIDlet. */
final class Phone
{
    /**
     * Raw key codes that press() hands to a screen for its two soft keys.
     */
    static final int SOFT1 = -6, SOFT2 = -7;

    // the program as started, back at its tree with default settings and the data file
    static synchronized Main main() throws Exception
    {
        if (null == Main.instance)
        {
            Headless.main(new String[] { "--usesystemclassloader", "--quiet", "unnamed.Main" });
            // Polls every 20 ms for at most 250 tries, about 5 seconds, until the MIDlet has set
            // Main.instance and shown its tree.
            for (int i = 0; i < 250 && (null == Main.instance || !Main.instance.tree.isShown()); ++i)
            {
                Thread.sleep(20);
            }
        }
        Main main = Main.instance;
        // The settings the tests change are reset on each call before the tree is refreshed, so
        // its rows follow these values.
        Settings.setEnabled(136, true);
        Settings.setEnabled(130, false);
        Settings.setEnabled(177, false);
        show(main.tree);
        main.refresh();
        main.tree.setSelectedIndex(0);
        return main;
    }

    static Displayable current()
    {
        return Display.getDisplay(Main.instance).getCurrent();
    }

    static void show(Displayable d) throws Exception
    {
        Display.getDisplay(Main.instance).setCurrent(d);
        waitFor(d.getClass());
    }

    // the displayable on show once it is of this class
    static Displayable waitFor(Class c) throws Exception
    {
        // Matches by class, not identity; after about 5 seconds it returns whatever is current, so
        // a caller's cast fails instead.
        for (int i = 0; i < 250 && !(c.isInstance(current()) && current().isShown()); ++i)
        {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        return current();
    }

    static void press(BaseScreen s, int keyCode)
    {
        // Calls the key handlers directly on the test thread, not through the emulator's event
        // queue.
        s.keyPressed(keyCode);
        s.keyReleased(keyCode);
    }

    static void pressGame(BaseScreen s, int action)
    {
        press(s, s.getKeyCode(action));
    }

    static void select(BaseScreen s)
    {
        pressGame(s, Canvas.FIRE);
    }

    // the texts that the screen paints, from the top: the title bar first
    static Vector drawn(BaseScreen s)
    {
        final Vector texts = new Vector();
        // Only drawString records anything; the font is kept so that code which sets it and reads
        // it back sees its own choice.
        s.paint(new Graphics()
        {
            Font font = Font.getDefaultFont();
            public void drawString(String t, int x, int y, int a) { texts.addElement(t); }
            public void setFont(Font f) { font = f; }
            public Font getFont() { return font; }
            public void setColor(int rgb) {}
            public int getColor() { return 0; }
            public void fillRect(int x, int y, int w, int h) {}
            public void drawRect(int x, int y, int w, int h) {}
            public void drawLine(int x1, int y1, int x2, int y2) {}
            public void setClip(int x, int y, int w, int h) {}
            public void clipRect(int x, int y, int w, int h) {}
            public int getClipX() { return 0; }
            public int getClipY() { return 0; }
            public int getClipWidth() { return 0; }
            public int getClipHeight() { return 0; }
        });
        return texts;
    }

    // an Item that notes each call as "name arg"
    static Item recorder(final Vector calls)
    {
        return (Item) Proxy.newProxyInstance(Item.class.getClassLoader(), new Class[] { Item.class },
            new InvocationHandler()
            {
                public Object invoke(Object p, Method m, Object[] args)
                {
                    // Each method called must take an argument, and returning null fits only void
                    // or object results.
                    calls.addElement(m.getName() + " " + args[args.length - 1]);
                    return null;
                }
            });
    }
}
