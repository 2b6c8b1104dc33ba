/*
 * Hands out one shared App instance and reports the runtime's free memory, cut to an int.
 */
package unnamed;

/** The running program's resources. */
public final class App
{
    private static final App app = new App();

    public static App get()
    {
        return app;
    }

    public int getFreeMemory()
    {
        return (int) Runtime.getRuntime().freeMemory();
    }
}
