/*
 * Checks the start-up sound question and each main-menu entry: the answers to the question,
 * highlight wrapping, the instructions and about pages, sound options, score reset, the high-score
 * tables and exit. Each test starts its own MIDlet and the teardown stops it, so menu state and
 * sound do not carry between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenusTest {
    @After
    public void stop() {
        Phone.stop();
    }

    private static Player tune() {
        // The first player holds the splash tune, which the sound answer either starts or leaves
        // unstarted.
        return ((Player[]) Phone.get("players"))[0];
    }

    @Test
    public void yesTurnsSoundOnAndPlaysTheSplashTune() {
        Phone.start();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("screenState", 11);
        assertEquals(1, Phone.num("soundOn"));
        // LEFT_SOFT answers yes, so sound is on and the tune plays during the splash.
        assertEquals(Player.STARTED, tune().getState());
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("screenState", 0);
    }

    @Test
    public void noShowsTheSplashSilentThenFireOpensTheMenu() {
        Phone.start();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("screenState", 11);
        assertEquals(0, Phone.num("soundOn"));
        assertTrue(tune().getState() != Player.STARTED);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 0);
        // FIRE leaves the splash for the main menu, which is mode 4 with screen state 0.
        assertEquals(4, Phone.num("currentMode"));
    }

    @Test
    public void menuHighlightWrapsRoundAtBothEnds() {
        Phone.startToMenu();
        // UP from the first of six items wraps to the last, index 5, and DOWN from there wraps
        // back to 0.
        Phone.press(Phone.UP);
        Phone.waitFor("menuIndex", 5);
        Phone.press(Phone.DOWN);
        Phone.waitFor("menuIndex", 0);
        Phone.press(Phone.DOWN);
        Phone.waitFor("menuIndex", 1);
    }

    @Test
    public void instructionsPageAndAboutGoBackToTheMenu() {
        Phone.startToMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 10);
        String[] lines = (String[]) Phone.get(Phone.engine(), "lines");
        assertEquals("Instructions", lines[0]);
        assertTrue(lines.length > 8);
        Phone.press(Phone.DOWN);
        // One DOWN scrolls by eight lines. A second DOWN leaves the offset at 8, so scrolling
        // stops at the end of the text.
        Phone.waitFor("scrollOffset", 8);
        Phone.press(Phone.DOWN);
        Phone.pause(100);
        assertEquals(8, Phone.num("scrollOffset"));
        Phone.press(Phone.UP);
        Phone.waitFor("scrollOffset", 0);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 4);

        // Four DOWN presses from the top highlight the fifth item, which opens the About page.
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 10);
        assertEquals("About", ((String[]) Phone.get(Phone.engine(), "lines"))[0]);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 4);
        assertEquals(0, Phone.num("screenState"));
    }

    @Test
    public void optionsSwitchSoundAndShowItsState() {
        Phone.startToMenu();
        // Three DOWN presses from the top reach Options.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 4);
        String[][] items = (String[][]) Phone.get("menuItems");
        // The label shows the current state: Sound Off while sound is off, then Sound On after
        // FIRE switches it.
        assertEquals("Sound Off", items[4][0]);
        Phone.press(Phone.FIRE);
        Phone.waitFor("soundOn", 1);
        // The wait gives the menu a frame to rebuild its labels after the switch.
        Phone.pause(100);
        assertEquals("Sound On", items[4][0]);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("screenState", 0);
    }

    @Test
    public void resetScoresAsksAndYesPutsBackTheStartingTables() throws Exception {
        Phone.startToMenu();
        // a changed table, placed through the game's own field
        ((int[][]) Phone.get("scores"))[0][0] = 1;
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        // The second Options item asks whether to reset the scores.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 14);
        // RIGHT_SOFT answers no, and the changed entry stays at 1.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("screenState", 4);
        assertEquals(1, ((int[][]) Phone.get("scores"))[0][0]);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 14);
        // LEFT_SOFT answers yes. The table's top goes back to 680, and the reset is written as one
        // record in the pub store by the time the message shows.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("currentMode", 9);
        assertEquals(7, Phone.num(Phone.engine(), "menuId"));
        assertEquals(680, ((int[][]) Phone.get("scores"))[0][0]);
        assertEquals(1, MIDletBridge.getRecordStoreManager().openRecordStore("pub", false).getNumRecords());
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 4);
    }

    @Test
    public void highScoresShowEachGamesTable() {
        Phone.startToMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 6);
        // The high-score list has three games, so UP from the first wraps to the third, index 2.
        Phone.press(Phone.UP);
        Phone.waitFor("menuIndex", 2);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 7);
        assertEquals(2, Phone.num("selectedLevel"));
        // LEFT_SOFT on a table returns to the list with the highlight back on the first game.
        // RIGHT_SOFT later returns to the main menu.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("currentMode", 4);
        assertEquals(6, Phone.num("screenState"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 7);
        assertEquals(0, Phone.num("selectedLevel"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 4);
        assertEquals(0, Phone.num("screenState"));
    }

    @Test
    public void exitAsksAndYesSavesAndEndsTheMidlet() throws Exception {
        Phone.startToMenu();
        // UP from the first item wraps to Exit, the last one.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 8);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("screenState", 0);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("screenState", 8);
        Phone.press(Phone.LEFT_SOFT);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds, since the MIDlet ends some time after yes is pressed.
        while (MIDletBridge.getCurrentMIDlet() == Phone.midlet && System.currentTimeMillis() < end) {
            Phone.pause(20);
        }
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        // The store holds one record after exit, so the scores were saved on the way out.
        assertEquals(1, MIDletBridge.getRecordStoreManager().openRecordStore("pub", false).getNumRecords());
    }
}
