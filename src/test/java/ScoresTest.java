/*
 * Checks the high-score table of Catch. A score that reaches the table opens name entry, where
 * letters and the cursor move within the four-letter name. New scores shift the table down. With
 * file record stores, a saved entry is read back on the next start.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;

public class ScoresTest {
    static {
        // the record store files of this JVM go to a folder of their own
        try {
            // This runs when the class loads, before the first test starts the emulator, and holds
            // for the rest of the JVM.
            System.setProperty("user.home", Files.createTempDirectory(Paths.get("target"), "home").toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void stop() {
        Phone.stop();
    }

    private static String name() {
        // Catch's table is row 0, and this reads its top name.
        return ((String[][]) Phone.get("names"))[0][0];
    }

    /** Ends a game of Catch with the given score: its timer is placed at zero. */
    private static void endCatchWith(int score, String... extra) {
        Phone.playCatch(extra);
        Phone.set("balance", score);
        // Energy at zero ends the round at once, with the placed balance as its score.
        Phone.set("energy", 0);
        Phone.waitFor("currentMode", 8);
    }

    @Test
    public void nameEntrySavesTheScoreAndTheNextStartReadsItBack() {
        endCatchWith(700, "--rms", "file");
        // 700 beats the top entry, 680, so it takes slot 0, and the name starts as the one there
        // before, ZACK.
        assertEquals(0, Phone.num(Phone.engine(), "cursorSlot"));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("currentMode", 7);
        // UP moves the first letter back by one, from Z to Y.
        Phone.press(Phone.UP);
        Phone.pause(100);
        assertEquals("YACK", name());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 4);
        // Exit, yes: the MIDlet ends, then the host starts it again
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT_SOFT);
        Phone.pause(500);

        Phone.start("--rms", "file");
        assertEquals(700, ((int[][]) Phone.get("scores"))[0][0]);
        assertEquals("YACK", name());
    }

    @Test
    public void lettersWrapBetweenAAndZAndTheCursorStaysInTheName() {
        endCatchWith(700);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("currentMode", 7);
        Phone.press(Phone.DOWN);
        Phone.pause(100);
        // DOWN from Z wraps to A, and UP from A wraps back to Z.
        assertEquals("AACK", name());
        Phone.press(Phone.UP);
        Phone.pause(100);
        assertEquals("ZACK", name());
        Phone.press(Phone.LEFT);
        Phone.waitFor(Phone.engine(), "cursorCol", 0);
        // Four RIGHT presses stop at column 3, the last letter, and DOWN there turns K into L.
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.waitFor(Phone.engine(), "cursorCol", 3);
        Phone.press(Phone.DOWN);
        Phone.pause(100);
        assertEquals("ZACL", name());
    }

    @Test
    public void aScoreTakesItsRankAndShiftsTheRestDown() {
        Phone.startToMenu();
        Object engine = Phone.engine();
        Phone.set("selectedLevel", 0);
        Phone.call(engine, "insertScore", 630);
        assertEquals(2, Phone.num(engine, "cursorSlot"));
        // 630 falls between 650 and 620, so it takes index 2, the rest move down, and 550 drops
        // out.
        assertArrayEquals(new int[] {680, 650, 630, 620, 580}, ((int[][]) Phone.get("scores"))[0]);
        // Slot 2 still reads DAVE, the name of the 620 entry moved down from it, until a name is
        // entered.
        assertArrayEquals(new String[] {"ZACK", "KATE", "DAVE", "DAVE", "SEAN"}, ((String[][]) Phone.get("names"))[0]);
    }

    @Test
    public void aScoreBelowTheTableGivesNoEntry() {
        endCatchWith(500);
        assertEquals(-1, Phone.num(Phone.engine(), "cursorSlot"));
        // 500 is under 550, the lowest entry, so the table is left as it was.
        assertArrayEquals(new int[] {680, 650, 620, 580, 550}, ((int[][]) Phone.get("scores"))[0]);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 4);
    }
}
