/*
 * Holds the entries a choice picker offers, each a NamedValue pairing display text, an optional
 * format and an integer key, and routes the picker's result to a listener. The add methods run the
 * text through Localizer first. Lookups go by key with a linear scan. dispatch closes the picker
 * for -10001 and forwards an existing key or -10002 to listener.onChoice; it ignores other values,
 * and any exception dismisses the picker or resets the key handler.
 */
package unnamed;

import java.util.Vector;

/**
 * List of keyed entries offered by a choice picker, together with the
 * listener receiving the chosen entry.
 */
public final class ChoiceGroup
{
    public Vector entries;
    public Item listener;
    /**
     * Position of the entry to show first; clear resets it to 0 and setScrollIndex sets it from a
     * key.
     */
    int scrollIndex;

    public ChoiceGroup()
    {
        entries = new Vector();
    }

    public final void clear()
    {
        entries.removeAllElements();
        scrollIndex = 0;
    }

    public final void addEntry(String s, ItemFormat fmt, int val)
    {
        entries.addElement(new NamedValue(s, fmt, val));
    }

    public final void addEntryPlain(String s, int val)
    {
        addEntry(Localizer.keep(s), null, val);
    }

    public final void addEntryTranslated(String s, ItemFormat fmt, int val)
    {
        addEntry(Localizer.translate(s), fmt, val);
    }

    public final void addEntryTranslatedPlain(String s, int val)
    {
        addEntry(Localizer.translate(s), null, val);
    }

    public final void dispatch(ChoicePicker caller, int idx)
    {
        try
        {
            if (-10001 == idx)
            {
                caller.close();
                return;
            }
            // Keys are checked before -10002, so an entry whose key happens to be -10002 also
            // reaches the listener through this branch.
            if (0 <= indexOfKey(idx))
            {
                listener.onChoice(caller, this, idx);
                return;
            }
            if (-10002 == idx)
            {
                listener.onChoice(caller, this, idx);
            }
        }
        catch (Exception e)
        {
            // Any exception from closing or from the listener ends here; with no picker to
            // dismiss, the global key handler is reset instead.
            if (caller != null)
            {
                caller.dismiss();
            }
            else
            {
                AppContext.keyHandler().reset();
            }
        }
    }

    public final String getTextAt(int idx)
    {
        int pos = indexOfKey(idx);
        if (-1 == pos)
        {
            return null;
        }
        return getEntry(pos).name;
    }

    public final void setScrollIndex(int selection)
    {
        // An unknown key makes indexOfKey return -1, which is clamped to 0, so scrolling starts at
        // the first entry.
        scrollIndex = Math.max(0, indexOfKey(selection));
    }

    final NamedValue getEntry(int idx)
    {
        return (NamedValue) entries.elementAt(idx);
    }

    final int getKeyValue(int position)
    {
        if (position < 0 || position >= entries.size())
        {
            // -10000 marks a position outside the list rather than throwing.
            return -10000;
        }
        return getEntry(position).key;
    }

    final int indexOfKey(int val)
    {
        int sz = entries.size();
        for (int i = 0; i < sz; ++i)
        {
            if (getEntry(i).key == val)
            {
                return i;
            }
        }
        // -1 means no entry has the key; with duplicate keys the earliest entry wins.
        return -1;
    }
}
