/*
 * Hosts a single GameScreen2 canvas on the display and passes start and pause events to it;
 * startApp clears its exitFlag, while quit sets the flag to 1 before ending the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    private GameScreen2 gameScreen = new GameScreen2(this);
    public Display display = Display.getDisplay(this);
    public boolean hostPaused;

    /**
     * Creates a new instance of GameMidlet
     */
    public GameMidlet() {
        display.setCurrent(gameScreen);
    }

    public void startApp() {
        if (gameScreen != null) {
            gameScreen.exitFlag = 0;
            gameScreen.showNotify();
        }
    }

    public void pauseApp() {
        if (gameScreen != null) {
            gameScreen.hideNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    public void quit() {
        try {
            gameScreen.exitFlag = 1;
            // Clearing the field makes the null checks in startApp and pauseApp skip the screen
            // once quitting has begun.
            gameScreen = null;

            destroyApp(true);
            notifyDestroyed();
        } catch (Exception te) {
        }
    }
}
