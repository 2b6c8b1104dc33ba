/*
 * Abstract item with an expanded flag; setExpanded stores it, then calls the onExpandChanged hook.
 */
package unnamed;

public abstract class ExpandableItem implements Item
{
    public boolean expanded = false;

    public final void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
        // Runs after the assignment, so overrides read the new value.
        onExpandChanged();
    }

    public void onExpandChanged() {}

    public abstract boolean hasChildren();

}
