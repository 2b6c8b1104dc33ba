package unnamed;

/** An editor shown over the current screen until it is closed. */
public interface ModalEditor
{
    public void open();
}
