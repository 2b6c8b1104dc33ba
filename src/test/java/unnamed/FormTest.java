/*
 * JUnit tests of SettingsForm, driven through the Phone helper's key, select and pointer calls.
 * Before each test a form is built with, in order, a text item, an edit (id 5), a check (6), a
 * choice (7), a gauge and a command item, and then opened. One recorder collects the form's
 * listener calls and another its change reports, as strings in two Vectors. Each test checks those
 * sequences, the item values and which screen is current.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** SettingsForm through its keys and pointer, with its picker and text editor. */
public class FormTest
{
    private final Vector calls = new Vector();
    private final Vector changes = new Vector();
    private SettingsForm form;

    @Before
    public void open() throws Exception
    {
        Phone.main();
        form = new SettingsForm("Form", "Back", "OK", Phone.recorder(calls));
        form.setChangeListener(Phone.recorder(changes));
        form.addTextItem("Caption", "Some text");
        // Its text holds a newline, which the editor is expected to show as a space.
        form.addEditItem(5, "Name", "Bob\nSmith", 10, 0);
        form.addCheckItem(6, "Check", false);
        form.addChoiceItem(7, "Pick", "Red|Green|Blue", 4);
        form.addGaugeItem("Level", 30);
        form.addCommandItem("Run");
        form.open();
        Phone.waitFor(SettingsForm.class);
    }

    private void down()
    {
        Phone.pressGame(form, Canvas.DOWN);
    }

    @Test
    public void itemsByKeysAndAcceptOrCancelToTheListener() throws Exception
    {
        assertTrue(Phone.drawn(form).contains("Some text"));
        // One DOWN from the opening selection reaches the edit item.
        down();
        Phone.select(form);
        TextEditor editor = (TextEditor) Phone.waitFor(TextEditor.class);
        assertEquals("Name", editor.getTitle());
        assertEquals("Bob Smith", editor.getText());
        editor.setText("Ann");
        editor.commandAction(TextEditor.OK, editor);
        Phone.waitFor(SettingsForm.class);
        assertEquals("Ann", form.getItemText(5));

        down();
        Phone.select(form);
        assertTrue(form.isItemChecked(6));

        down();
        // The test expects index 1 after the choice was added with 4.
        assertEquals(1, form.getItemIndex(7));
        Phone.pressGame(form, Canvas.RIGHT);
        Phone.pressGame(form, Canvas.RIGHT);
        // Two RIGHT presses step 1 to 2 and then wrap to 0; LEFT then wraps back to 2, which is
        // Blue.
        assertEquals(0, form.getItemIndex(7));
        Phone.pressGame(form, Canvas.LEFT);
        assertEquals("Blue", form.getItemValue(7));
        Phone.select(form);
        ChoicePicker picker = (ChoicePicker) Phone.waitFor(ChoicePicker.class);
        // The picker opens on the current choice; UP and select then set the choice to 1.
        assertEquals(2, picker.selectedIndex);
        Phone.pressGame(picker, Canvas.UP);
        Phone.select(picker);
        assertSame(form, Phone.waitFor(SettingsForm.class));
        assertEquals(1, form.getItemIndex(7));

        down();
        down();
        Phone.select(form);
        // Expected: the edit, the check, four choice changes (two RIGHT, one LEFT, the pick) and
        // the report of the command item.
        assertEquals("[onItemChanged 5, onItemChanged 6, onItemChanged 7, onItemChanged 7, onItemChanged 7, onItemChanged 7,"
            + " onItemChanged 2]", changes.toString());

        Phone.press(form, Phone.SOFT1);
        Phone.press(form, Phone.SOFT2);
        Phone.press(form, Canvas.KEY_STAR);
        // SOFT1 closes with true; SOFT2 and the star key close with false.
        assertEquals("[onFormClosed true, onFormClosed false, onFormClosed false]", calls.toString());
    }

    @Test
    public void gaugeStepsHeldKeyRepeatsAndPointerSetsIt() throws Exception
    {
        form.setSelectedIndex(4);
        Phone.pressGame(form, Canvas.RIGHT);
        // The gauge starts at 30 and RIGHT adds 10.
        assertEquals(40, form.getGaugeValue());
        form.keyPressed(form.getKeyCode(Canvas.LEFT));
        Thread.sleep(900);
        form.keyReleased(form.getKeyCode(Canvas.LEFT));
        int held = form.getGaugeValue();
        // Held for 900 ms, LEFT repeats, so the value drops at least two steps of 10 below 40.
        assertTrue(held <= 20);
        Thread.sleep(600);
        // After the release the value stays the same, so repeats stop with the key.
        assertEquals(held, form.getGaugeValue());

        int y = 0;
        // Scans down to the first y that indexAt maps to the gauge row.
        while (form.indexAt(0, y) != 4)
        {
            ++y;
        }
        form.pointerPressed(form.getWidth() - 1, y);
        // A tap at the right edge sets the maximum, 100, and one at x 0 the minimum, 0.
        assertEquals(100, form.getGaugeValue());
        form.pointerPressed(0, y);
        assertEquals(0, form.getGaugeValue());
    }

    @Test
    public void summaryRemovalClearingAndEditStyles() throws Exception
    {
        form.addItem(form.createItem(1012, (byte) 0, null, "old summary"));
        form.setSummaryText("new summary");
        form.setSelectedIndex(6);
        // The summary item added with id 1012 shows the text set after it was added.
        assertTrue(Phone.drawn(form).contains("new summary"));
        form.addItem(form.createItem(1, (byte) 6, null, "first"));
        form.removeFirstItem();
        // Six items, the summary and "first" make eight; removing the first leaves seven.
        assertEquals(7, form.getCount());

        form.clearItems();
        form.addEditItem(8, null, "secret", 10, TextField.PASSWORD);
        form.addEditItem(9, "Fixed", "ro", 10, TextField.UNEDITABLE);
        // The password's six characters are drawn as six asterisks.
        assertTrue(Phone.drawn(form).contains("******"));
        form.setSelectedIndex(1);
        Phone.select(form);
        // Selecting the uneditable item opens no editor, so the form is still current.
        Thread.sleep(300);
        assertSame(form, Phone.current());
        form.setSelectedIndex(0);
        Phone.select(form);
        TextEditor editor = (TextEditor) Phone.waitFor(TextEditor.class);
        // The editor of an item without a label gets a title of one space and keeps the PASSWORD
        // constraint.
        assertEquals(" ", editor.getTitle());
        assertEquals(TextField.PASSWORD, editor.getConstraints());
        editor.commandAction(TextEditor.BACK, editor);
        Phone.waitFor(SettingsForm.class);
        // BACK leaves the item's text unchanged.
        assertEquals("secret", form.getItemText(8));
    }

    @Test
    public void withoutListenerAcceptGoesBack() throws Exception
    {
        SettingsForm plain = new SettingsForm("Plain", "Back", "OK", null);
        plain.addCommandItem("Run");
        plain.open();
        Phone.waitFor(SettingsForm.class);
        assertSame(plain, Phone.current());
        Phone.press(plain, Phone.SOFT1);
        // With no listener, SOFT1 goes back to the screen that was current before plain opened,
        // the form from the setup.
        assertSame(form, Phone.waitFor(SettingsForm.class));
    }
}
