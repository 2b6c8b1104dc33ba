/*
 * Checks DisplayTicker's status-line messages and its repaint of the shown screen, reading a
 * screen's title bar as the first string it paints.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** DisplayTicker as the program starts it: messages, and the shown screen refreshed. */
public class TickerTest
{
    private static String titleBar(BaseScreen s)
    {
        return (String) Phone.drawn(s).elementAt(0);
    }

    @Test
    public void messageBlinksOnTheStatusLineThenClears() throws Exception
    {
        TreeScreen tree = Phone.main().tree;
        DisplayTicker.show(tree, "Saved");
        assertEquals("Saved", titleBar(tree));
        boolean blinked = false;
        // Samples every 50 ms for up to 7.5 seconds until the " KB" status returns, noting whether
        // a blank title was seen on the way.
        for (int i = 0; i < 150 && !titleBar(tree).endsWith(" KB"); ++i)
        {
            blinked |= " ".equals(titleBar(tree));
            Thread.sleep(50);
        }
        assertTrue(blinked);
        assertTrue(titleBar(tree).endsWith(" KB"));
    }

    @Test
    public void messageOnAnEditorTakesItFromTheScreen() throws Exception
    {
        Main main = Phone.main();
        TextEditor editor = (TextEditor) main.findEditor((Leaf) main.tree.getCurrent().leaves.elementAt(0));
        DisplayTicker.show(main.tree, "One");
        // A message on the editor goes to its title and leaves the tree's status line; the next
        // tree message puts the leaf's label back on the editor.
        DisplayTicker.show(editor, "Two");
        assertEquals("Two", editor.getTitle());
        assertTrue(titleBar(main.tree).endsWith(" KB"));
        DisplayTicker.show(main.tree, "Three");
        assertEquals("Grace", editor.getTitle());
    }

    @Test
    public void shownScreenIsRefreshedByTheTicker() throws Exception
    {
        TreeScreen tree = Phone.main().tree;
        Settings.setEnabled(136, false);
        tree.markDirty();
        // The test calls no refresh(), leaving the ticker to rebuild the rows within 600 ms.
        Thread.sleep(600);
        assertEquals("Alice", Phone.drawn(tree).elementAt(1));
    }
}
