package unnamed;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the tree of the node read from /node.txt. It is the tree's
 * data source, the listener of the leaf menus and of the help form.
 */
public final class Main extends MIDlet implements Item
{
    public static Main instance;

    // the settings the help form offers
    private static final int[] SETTINGS = { 136, 130, 177 };
    /**
     * SETTING_NAMES[i] labels SETTINGS[i], so both arrays must keep the same length and order.
     */
    private static final String[] SETTING_NAMES = { "Groups as a tree", "Only visible leaves",
        "Two-line rows" };

    final TreeScreen tree;
    private Leaf bound;

    public Main()
    {
        // Set in the constructor, so display() works before startApp. Tests also treat a non-null
        // instance as the sign that the program has started.
        instance = this;
        tree = new TreeScreen();
    }

    protected void startApp()
    {
        tree.setDataSource(this);
        refresh(); // the node is in before the first paint
        tree.open();
        // Started after the tree is current, so its first refresh finds a shown screen.
        DisplayTicker.start();
    }

    protected void pauseApp() {}

    protected void destroyApp(boolean unconditional) {}

    public void openHelp()
    {
        SettingsForm form = new SettingsForm("Settings", "Back", "Toggle", this);
        for (int i = 0; i < SETTINGS.length; ++i)
        {
            form.addCheckItem(SETTINGS[i], SETTING_NAMES[i], Settings.isEnabled(SETTINGS[i]));
        }
        form.open();
    }

    public ModalEditor findEditor(Leaf leaf)
    {
        // At most 256 characters, with constraints 0, TextField.ANY.
        TextEditor editor = new TextEditor(leaf.getLabel(), 256, 0);
        // OK goes to this leaf's onTextEdited, which stores the text as its hint.
        editor.setListener(leaf);
        editor.setText(leaf.getHintText());
        return editor;
    }

    // --- Item

    public void bindItem(Leaf leaf)
    {
        bound = leaf;
    }

    // reads the data file again into the tree
    public void refresh()
    {
        try
        {
            // On IOException the previous node stays and the error goes to the ticker. The tree is
            // marked dirty and refreshed either way.
            tree.getModel().current = new Node(getClass().getResourceAsStream("/node.txt"));
        }
        catch (IOException e)
        {
            DisplayTicker.show(tree, e.toString());
        }
        tree.markDirty();
        tree.refresh();
    }

    // the help form: accept stores its settings
    public void onFormClosed(SettingsForm form, boolean accepted)
    {
        // On cancel no setting is written, but the form still closes.
        for (int i = 0; accepted && i < SETTINGS.length; ++i)
        {
            Settings.setEnabled(SETTINGS[i], form.isItemChecked(SETTINGS[i]));
        }
        form.back();
    }

    // a leaf menu: the chosen state goes to the bound leaf
    public void onChoice(ChoicePicker picker, ChoiceGroup choices, int key)
    {
        // bindItem must have bound a leaf first. key is the entry key, which is the state index.
        bound.setIndex(key);
        picker.dismiss();
    }

    public String getTitle()
    {
        return tree.getTitle();
    }

    public ChoiceGroup findView(Node from) { return null; }
    public void setSlots(ItemFormat[] slots) {}
    public void setExtras(ItemFormat[] slots) {}
    public int getCount() { return 0; }
    public void setStatus(String status) {}
    public void setHint(String hintText) {}
    public void loadData(byte[] data) {}
    public void setListener(Config listener) {}
    public void markDirty() {}
    public void onTextEdited(TextEditor editor, boolean accepted) {}
    public void setIndex(int index) {}
    public void onItemChanged(int id) {}
}
