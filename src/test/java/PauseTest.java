/*
 * Checks the in-game pause menu of Catch: resuming where play stopped, its sound item, the tune it
 * restarts, leaving for the main menu, and a pause that comes from the host. Two helpers read the
 * running game from outside. One counts threads inside the game loop, and the other checks that
 * the timer still moves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest {
    @Before
    public void play() {
        Phone.playCatch();
    }

    @After
    public void stop() {
        Phone.stop();
    }

    private static String soundItem() {
        // The pause menu's second item is the sound switch, read here through its label.
        return ((String[][]) Phone.get("menuItems"))[1][1];
    }

    /** The threads that are inside the game's loop. */
    private static int gameLoops() {
        int loops = 0;
        // Each frame of GameScreen2.run on any thread's stack adds one, so a thread still inside
        // an old loop raises the total.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (int i = 0; i < stack.length; i++) {
                if (stack[i].getClassName().equals("GameScreen2") && stack[i].getMethodName().equals("run")) {
                    loops++;
                }
            }
        }
        return loops;
    }

    private static void assertGameRuns() {
        int ticks = Phone.num("timerTicks");
        Phone.pause(300);
        // The timer counts down, so a lower value after 300 ms means frames are running.
        assertTrue(Phone.num("timerTicks") < ticks);
    }

    @Test
    public void resumeGoesBackToTheGameWhereItWas() {
        Phone.set("catches", 3); // placed: catches made before the pause
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 5);
        assertEquals(1, Phone.num("screenState"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 0);
        // FIRE on Resume returns to play and keeps the placed catches.
        assertEquals(10, Phone.num("screenState"));
        assertEquals(3, Phone.num("catches"));
        assertGameRuns();
    }

    @Test
    public void theSoundItemSwitchesSound() {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 5);
        assertEquals("Sound Off", soundItem());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("soundOn", 1);
        Phone.pause(100);
        assertEquals("Sound On", soundItem());
        Phone.press(Phone.FIRE);
        Phone.waitFor("soundOn", 0);
    }

    @Test
    public void resumingWithSoundClosesTheTuneThatItReplaces() {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 5);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("soundOn", 1);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 0);
        // The second player is the game tune started on resume with sound on.
        Player tune = ((Player[]) Phone.get("players"))[1];
        assertEquals(Player.STARTED, tune.getState());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 5);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 0);
        // The second resume replaces that player and leaves it closed.
        assertEquals(Player.CLOSED, tune.getState());
    }

    @Test
    public void mainMenuAsksAndYesGoesToTheMenu() {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 5);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // The third item, Main menu, asks first, and RIGHT_SOFT answers no and returns to the
        // pause menu.
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 7);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("screenState", 1);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 7);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("currentMode", 4);
        assertEquals(0, Phone.num("screenState"));
    }

    @Test
    public void theHostsPauseShowsThePauseMenuAndItsResumeRunsTheGameAgain() throws Exception {
        MIDletAccess host = MIDletBridge.getMIDletAccess(Phone.midlet);
        host.pauseApp();
        // The host's pause changes the mode at once and clears the game thread, with no frame
        // needed.
        assertEquals(5, Phone.num("currentMode"));
        assertNull(Phone.get("GameScreen2.gameThread"));
        host.startApp();
        assertNotNull(Phone.get("GameScreen2.gameThread"));
        // The wait lets the new thread run before FIRE resumes the game.
        Phone.pause(150);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 0);
        assertGameRuns();
        // the thread from before the pause has left the loop: one thread drives the game
        assertEquals(1, gameLoops());
    }
}
