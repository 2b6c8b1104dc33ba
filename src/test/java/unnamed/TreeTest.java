/*
 * Drives the tree screen through its keys and checks what it paints against the data file the
 * program loads: grouped and flat views, hidden leaves, two-line rows, the state menu, the hint
 * editor, reload and the help form. Each test starts from Phone.main(), which resets settings and
 * selection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The tree as the program starts it: views, keys, reload, menu, leaf editor and help. */
public class TreeTest
{
    private Main main;
    private TreeScreen tree;

    @Before
    public void start() throws Exception
    {
        main = Phone.main();
        tree = main.tree;
    }

    // the rows painted below the title bar
    private String rows()
    {
        Vector texts = Phone.drawn(tree);
        // Strings after the title bar, in List form such as "[Family, Work, Old, General]".
        return texts.subList(1, texts.size()).toString();
    }

    private void follow()
    {
        // Rebuilds the rows at once rather than waiting for the ticker's repaint.
        tree.markDirty();
        tree.refresh();
    }

    private Leaf leaf(String label)
    {
        Vector leaves = tree.getCurrent().leaves;
        // The loop has no end test, so a label missing from the node's leaves ends in an exception
        // from elementAt.
        for (int i = 0; ; ++i)
        {
            if (label.equals(((Leaf) leaves.elementAt(i)).getLabel()))
            {
                return (Leaf) leaves.elementAt(i);
            }
        }
    }

    @Test
    public void startShowsTheNodeOfTheDataFile()
    {
        assertSame(tree, Phone.current());
        assertEquals("Friends", tree.getCurrent().title);
        assertTrue(((String) Phone.drawn(tree).elementAt(0)).endsWith(" KB"));
        assertEquals("[Family, Work, Old, General]", rows());
    }

    @Test
    public void groupsAsTreeOrFlatListSortedByKey()
    {
        Phone.select(tree);
        // Selecting the first group opens it, listing Bob and Alice under Family; with 136 off,
        // the same leaves come as one flat list.
        assertEquals("[Family, Bob, Alice, Work, Old, General]", rows());
        Settings.setEnabled(136, false);
        follow();
        assertEquals("[Alice, Bob, Carol, Dave, Erin, Grace]", rows());
    }

    @Test
    public void onlyVisibleLeavesDropEmptyGroups()
    {
        Settings.setEnabled(130, true);
        Phone.select(tree);
        // With 130 on, Bob and Erin drop out, and the Old group is no longer listed.
        assertEquals("[Family, Alice, Work, General]", rows());
        Settings.setEnabled(136, false);
        follow();
        assertEquals("[Alice, Carol, Dave, Grace]", rows());
    }

    @Test
    public void twoLineRowsShowHintSlotTextDescriptionOrStateName()
    {
        Settings.setEnabled(136, false);
        Settings.setEnabled(177, true);
        follow();
        // Each leaf gets a second row; Carol's reads Work while the node has a valueSource.
        assertEquals("[Alice, Back at six, Bob, Brother, Carol, Work, Dave, Busy, Erin, Offline,"
            + " Grace, Online]", rows());
        tree.getCurrent().valueSource = null;
        follow();
        // Without the valueSource, Carol's second row falls back to Away.
        assertEquals("[Alice, Back at six, Bob, Brother, Carol, Away, Dave, Busy, Erin, Offline,"
            + " Grace, Online]", rows());
    }

    @Test
    public void keysMoveAndSelectTogglesAGroup()
    {
        Phone.select(tree);
        Phone.pressGame(tree, Canvas.DOWN);
        Phone.pressGame(tree, Canvas.DOWN);
        assertEquals(2, tree.selectedIndex);
        Phone.pressGame(tree, Canvas.UP);
        Phone.pressGame(tree, Canvas.UP);
        Phone.pressGame(tree, Canvas.UP);
        // Three UP presses from 2 stop at 0 rather than wrap, and FIRE there closes the group
        // again.
        assertEquals(0, tree.selectedIndex);
        Phone.select(tree);
        assertEquals("[Family, Work, Old, General]", rows());
    }

    @Test
    public void soft1ReloadsTheDataFile()
    {
        Node before = tree.getCurrent();
        // Emptying the node's groups leaves only General listed; the soft key then brings a new
        // Node with all four groups.
        before.groups.removeAllElements();
        follow();
        assertEquals("[General]", rows());
        Phone.press(tree, Phone.SOFT1);
        assertNotSame(before, tree.getCurrent());
        assertEquals("[Family, Work, Old, General]", rows());
    }

    @Test
    public void menuChoosesTheLeafStateOrCancels() throws Exception
    {
        Phone.select(tree);
        tree.setSelectedIndex(2);
        Phone.press(tree, Phone.SOFT2);
        ChoicePicker picker = (ChoicePicker) Phone.waitFor(ChoicePicker.class);
        // The picker paints two empty strings, Select and Back, then the four states; it opens at
        // 1, and two DOWN presses pick 3, which is stored as Alice's name key.
        assertEquals("[, , Select, Back, Offline, Online, Away, Busy]", Phone.drawn(picker).toString());
        assertEquals(1, picker.selectedIndex);
        Phone.pressGame(picker, Canvas.DOWN);
        Phone.pressGame(picker, Canvas.DOWN);
        Phone.select(picker);
        Phone.waitFor(TreeScreen.class);
        assertEquals(3, leaf("Alice").getNameKey());

        Phone.press(tree, Phone.SOFT2);
        picker = (ChoicePicker) Phone.waitFor(ChoicePicker.class);
        // SOFT2 on the picker returns to the tree with the key unchanged.
        Phone.press(picker, Phone.SOFT2);
        assertSame(tree, Phone.waitFor(TreeScreen.class));
        assertEquals(3, leaf("Alice").getNameKey());

        // a group has nothing to choose; a locked node has no menu
        tree.setSelectedIndex(0);
        // On the group row SOFT2 opens nothing, and once the node is locked, neither does Alice's
        // row; the pause lets any screen switch happen before the check.
        Phone.press(tree, Phone.SOFT2);
        tree.setSelectedIndex(2);
        tree.getCurrent().locked = true;
        Phone.press(tree, Phone.SOFT2);
        Thread.sleep(300);
        assertSame(tree, Phone.current());
    }

    @Test
    public void starEditsTheHintOfACheckedLeaf() throws Exception
    {
        Phone.select(tree);
        tree.setSelectedIndex(2);
        Phone.press(tree, Canvas.KEY_STAR);
        TextEditor editor = (TextEditor) Phone.waitFor(TextEditor.class);
        // The editor is titled with the leaf's label and holds its hint; OK stores the edited text
        // back as the hint.
        assertEquals("Alice", editor.getTitle());
        assertEquals("Back at six", editor.getText());
        editor.setText("Home");
        editor.commandAction(TextEditor.OK, editor);
        Phone.waitFor(TreeScreen.class);
        assertEquals("Home", leaf("Alice").getHintText());

        tree.setSelectedIndex(1); // Bob is not checked
        Phone.press(tree, Canvas.KEY_STAR);
        Thread.sleep(300);
        assertSame(tree, Phone.current());
    }

    @Test
    public void helpFormStoresTheSettingsOnAcceptOnly() throws Exception
    {
        Phone.press(tree, Canvas.KEY_NUM0);
        SettingsForm form = (SettingsForm) Phone.waitFor(SettingsForm.class);
        // Toggling the second entry and leaving with SOFT2 stores nothing, so 130 stays off.
        Phone.pressGame(form, Canvas.DOWN);
        Phone.select(form);
        Phone.press(form, Phone.SOFT2);
        Phone.waitFor(TreeScreen.class);
        assertFalse(Settings.isEnabled(130));

        Phone.press(tree, Canvas.KEY_NUM0);
        form = (SettingsForm) Phone.waitFor(SettingsForm.class);
        // Toggling the first entry and accepting with SOFT1 stores 136 off, and the tree comes
        // back flat.
        Phone.select(form);
        Phone.press(form, Phone.SOFT1);
        Phone.waitFor(TreeScreen.class);
        assertFalse(Settings.isEnabled(136));
        assertEquals("[Alice, Bob, Carol, Dave, Erin, Grace]", rows());
    }
}
