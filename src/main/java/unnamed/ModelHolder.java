package unnamed;

/** Holds the node currently shown. */
public final class ModelHolder
{
  public ModelHolder() {}

  public Node current = null;
}
