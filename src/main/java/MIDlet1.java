/*
 * Holds the start menu and game canvases and switches the shared Display between them. The
 * constructor builds both and publishes the static instance, which SendScreen uses to reach the
 * game. showGame stops and drops the menu, so afterwards startApp shows the game and showMenu
 * shows nothing new. Pausing or quitting ends the application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MIDlet1 extends MIDlet
{

    /**
     * Set in the constructor and cleared by pauseApp and quit.
     */
    public static MIDlet1 instance;
    public GameScreen gameScreen;
    public StartMenuCanvas menuScreen;
    public Display display;

    public MIDlet1()
    {

        gameScreen = new GameScreen();
        menuScreen = new StartMenuCanvas(true);
        instance = this;
        display = Display.getDisplay(this);
    }

    public void startApp()
    {
        if (menuScreen != null)
        {
            display.setCurrent(menuScreen);
        } else
        {
            display.setCurrent(gameScreen);
        }
    }

    public final void showGame()
    {

        if (gameScreen == null)
        {
            gameScreen = new GameScreen();
        }
        display.setCurrent(gameScreen);
        menuScreen.running = false;
        menuScreen = null;
        gameScreen.resume();
    }

    public final void showMenu()
    {
        // Drops the game canvas, so the next showGame builds a fresh one.
        gameScreen = null;

        if (menuScreen != null)
        {
            display.setCurrent(menuScreen);
        }
    }

    public void pauseApp()
    {
        // Pausing ends the application rather than suspending it.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public static void quit()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public final void showSendScreen(byte mode)
    {

        display.setCurrent(new SendScreen(this, mode));
    }
}
