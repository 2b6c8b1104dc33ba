package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task ticking every 250ms. It blinks transient status messages,
 * polls the key handler, refreshes the current display while it is shown
 * and refreshes its help once a minute.
 */

public final class DisplayTicker extends TimerTask {
    /**
     * Minute number (milliseconds / 60000) of the last help refresh.
     */
    private long lastMinute = 0L;
    /**
     * The text editor or screen hosting the transient message.
     */
    private Object pendingItem = null;
    /**
     * Message text to be shown in the status area.
     */
    private String pendingText = null;
    /**
     * Number of remaining blink frames.
     */
    private int blinkCount;
    /**
     * Countdown before the next blink frame.
     */
    private int countdown;
    /**
     * A single static timer. start() cancels any earlier one, so only one ticker runs.
     */
    private static Timer sTimer;
    private static DisplayTicker sInstance;

    /**
     * Start the background timer.
     */
    public static void start() {
        if (null != sTimer) {
            sTimer.cancel();
        }
        sTimer = new Timer();
        sInstance = new DisplayTicker();
        // Must follow the assignment of sInstance. Stamping the current minute keeps the first
        // tick from refreshing help a second time.
        touchMinute();
        sTimer.schedule(sInstance, 0, 250);
    }

    /**
     * Display a transient message for a designated location.
     * @param target text editor or screen to show the message.
     * @param message text to show.
     */
    public static synchronized void show(Object target, String message) {
        if (null == target || null == message) {
            return;
        }
        // Requires start() to have run. The previous target's message is cleared so it does not
        // stay stuck there.
        Object last = sInstance.pendingItem;
        sInstance.pendingItem = null;
        if (null != last) {
            DisplayTicker.sendText(last, null);
        }
        sendText(target, message);
        sInstance.pendingText = message;
        // One frame per 250ms tick: 48 frames is about 12 s and 16 about 4 s. Only BaseScreen
        // targets blink; a TextEditor keeps its text until the frames run out.
        sInstance.blinkCount = target instanceof TextEditor ? 48 : 16;
        sInstance.countdown = 250; // Hold for 250ms before start blinking.
        sInstance.pendingItem = target;
    }

    private static void sendText(Object target, String text) {
        if (target instanceof TextEditor) {
            ((TextEditor) target).showText(text);
            return;
        }
        if (target instanceof BaseScreen) {
            ((BaseScreen) target).showStatus(text);
        }
    }

    public final void run() {
        // Everything is swallowed, including OutOfMemoryError, because an exception escaping a
        // TimerTask would end the Timer thread and stop all ticks.
        try {
            Object pendingWin;
            // show() may set a new message meanwhile
            synchronized (DisplayTicker.class) {
                if (null != (pendingWin = pendingItem)) {
                    countdown -= 250;
                    if (countdown <= 0) {
                        countdown = 250; // Fixed 250ms interval.
                        if (blinkCount > 0) {
                            if (pendingWin instanceof BaseScreen) {
                                // An even count shows the text and an odd count shows a blank.
                                // Starting from 16, the first frame shows the text.
                                DisplayTicker.sendText(pendingWin, 0 == (blinkCount & 1) ?
                                    pendingText : " ");
                            }
                            blinkCount -= 1;
                        } else {
                            // Frames used up: the message is cleared and the target released.
                            DisplayTicker.sendText(pendingWin, null);
                            pendingItem = null;
                        }
                    }
                }
            }
            AppContext.keyHandler().poll();
            DisplayManager manager = DisplayManager.current();
            if (manager.isShown()) {
                manager.refreshDisplay();
                // Help refreshes at most once per minute, and only while shown with a nonzero
                // display state.
                if (0 != DisplayManager.getDisplayState())
                {
                    long cm = System.currentTimeMillis() / 60000L;
                    if (lastMinute < cm) {
                        lastMinute = cm;
                        DisplayManager.current().refreshHelp();
                    }
                }
            }
        }
        catch (OutOfMemoryError err)
        {
        }
        catch (Exception issue)
        {
        }
    }

    public static void touchMinute() {
        sInstance.lastMinute = System.currentTimeMillis() / 60000L;
        DisplayManager.current().refreshHelp();
    }
}
