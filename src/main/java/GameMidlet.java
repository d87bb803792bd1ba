import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows one GameCanvas and runs its loop on a thread of its own.
 */
public final class GameMidlet extends MIDlet
{
    private GameCanvas canvas;

    protected final void startApp()
    {
        // startApp runs again after a pause, when the game is already there.
        if (canvas == null)
        {
            // One canvas and one loop thread exist per MIDlet; the thread keeps ticking through
            // pauseApp.
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp(boolean unconditional)
    {
    }
}
