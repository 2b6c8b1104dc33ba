package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/** The screen on the display, which the ticker refreshes. */
public abstract class DisplayManager extends Canvas
{
    /**
     * Set by BaseScreen.open and showNotify; null until a screen has opened.
     */
    static DisplayManager shown;

    public static Display display()
    {
        return Display.getDisplay(Main.instance);
    }

    public static DisplayManager current()
    {
        return shown;
    }

    // 1 while the current screen is shown, else 0
    public static int getDisplayState()
    {
        // Throws NullPointerException if no screen has opened yet.
        return shown.isShown() ? 1 : 0;
    }

    // every 250 ms while shown
    public abstract void refreshDisplay();

    // at the start, then once a minute
    public abstract void refreshHelp();
}
