package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/** Text box with OK and Back; OK hands the text to its listener's onTextEdited. */
public final class TextEditor extends TextBox implements ModalEditor, CommandListener
{
    static final Command OK = new Command("OK", Command.OK, 1);
    static final Command BACK = new Command("Back", Command.BACK, 2);

    private final String title;
    private Item listener;
    private Displayable previous;

    // style: TextField constraints
    public TextEditor(String title, int maxLength, int style)
    {
        // Starts empty. TextBox rejects a maxLength below 1.
        super(title, null, maxLength, style);
        this.title = title;
        addCommand(OK);
        addCommand(BACK);
        setCommandListener(this);
    }

    public void setListener(Item item)
    {
        listener = item;
    }

    public void setText(String text)
    {
        setString(text);
    }

    public String getText()
    {
        return getString();
    }

    // a message from the ticker in place of the title, null clears it
    public void showText(String text)
    {
        // The constructor's title is kept here so it can come back after a message.
        setTitle(null == text ? title : text);
    }

    public void open()
    {
        previous = DisplayManager.display().getCurrent();
        DisplayManager.display().setCurrent(this);
    }

    public void commandAction(Command c, Displayable d)
    {
        // The previous screen is current again before the listener runs. Only OK needs a listener;
        // Back just returns.
        DisplayManager.display().setCurrent(previous);
        if (OK == c)
        {
            listener.onTextEdited(this, true);
        }
    }
}
