package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns the phone's keys into the commands of the screens: SOFT1 1048576, SOFT2 1048577,
 * '*' 1048578, '#' 1048579, SELECT 1048580, UP 1048581, DOWN 1048582, '0' 1048583 (help),
 * RIGHT 1048585, LEFT 1048586; a held key repeats on poll().
 */
public final class KeyHandler
{
    private BaseScreen screen;
    private int held;
    private int polls;

    // hot keys of a node or leaf: none are defined, so every command goes on to the screen
    public static boolean handle(Node node, Leaf leaf, int cmd, int trigger)
    {
        return false;
    }

    // port: 1 pressed, 3 released
    public synchronized void key(BaseScreen target, int keyCode, int port)
    {
        int code = codeOf(target, keyCode);
        screen = target;
        held = 1 == port ? code : 0;
        polls = 0;
        if (0 != code)
        {
            target.handleKey(code, code, port);
        }
    }

    // from the second poll on, a held key repeats
    public synchronized void poll()
    {
        if (0 != held && ++polls > 1)
        {
            screen.handleKey(held, held, 2);
        }
    }

    public synchronized void reset()
    {
        held = 0;
    }

    private static int codeOf(Canvas canvas, int keyCode)
    {
        switch (keyCode)
        {
            case -6: return 1048576;
            case -7: return 1048577;
            case Canvas.KEY_STAR: return 1048578;
            case Canvas.KEY_POUND: return 1048579;
            case Canvas.KEY_NUM0: return 1048583;
        }
        switch (canvas.getGameAction(keyCode))
        {
            case Canvas.FIRE: return 1048580;
            case Canvas.UP: return 1048581;
            case Canvas.DOWN: return 1048582;
            case Canvas.RIGHT: return 1048585;
            case Canvas.LEFT: return 1048586;
        }
        return 0;
    }
}
