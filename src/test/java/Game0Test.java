/*
 * Drives the first game, Catch, through the emulator. Each test starts a fresh round and sets
 * static fields of GameScreen so a rare moment happens at once. It then presses keys and checks
 * the score, counters and mode that follow. Setup and teardown bracket every test, so no state
 * carries from one test to the next.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class Game0Test {
    @Before
    public void play() {
        Phone.playCatch();
    }

    @After
    public void stop() {
        Phone.stop();
    }

    /**
     * Places a throw right above the catcher, both standing still, with the
     * thrower away at the left edge: waiting for a throw to land there takes long.
     */
    private static void placeThrowOverCatcher() {
        Phone.set("attackState", 1);
        Phone.set("attackPhase", 0);
        Phone.set("birdSpeed", 0);
        Phone.set("speedScale", 0);
        Phone.set("playerX", 12);
        Phone.set("birdX", 62);
        Phone.set("targetX", 80);
        // The pause gives the game loop frames to take up the placed values before any key goes
        // in.
        Phone.pause(100);
    }

    @Test
    public void aCatchScoresTen() {
        placeThrowOverCatcher();
        Phone.tap(Phone.FIRE);
        Phone.waitFor("catches", 1);
        // Starting from 500, one catch adds ten: 500 + 10 = 510.
        assertEquals(510, Phone.num("balance"));
    }

    @Test
    public void anEmptyFireCostsFiveAndALostThrowTwenty() {
        placeThrowOverCatcher();
        // With no throw in the air and the next one held off, FIRE catches nothing.
        Phone.set("attackState", 0);
        Phone.set("attackCountdown", 1000);
        Phone.tap(Phone.FIRE);
        Phone.waitFor("misses", 1);
        // The empty fire costs five: 500 − 5 = 495.
        assertEquals(495, Phone.num("balance"));

        Phone.set("armed", true);
        Phone.set("playerX", 80);
        Phone.set("attackCountdown", 0);
        Phone.set("attackState", 2);
        Phone.waitFor("drops", 1);
        // A lost throw costs twenty more: 495 − 20 = 475, and no catch was counted.
        assertEquals(475, Phone.num("balance"));
        assertEquals(0, Phone.num("catches"));
    }

    @Test
    public void theFifthCatchBringsABonusRoundThatAddsAStage() {
        // four catches already made, placed
        Phone.set("comboCount", 4);
        placeThrowOverCatcher();
        Phone.tap(Phone.FIRE);
        Phone.waitFor("currentMode", 11);
        Phone.waitFor("effectPhase", 2);
        // The stage goes from 16, the value the last-stage test sees after play again, up to 17.
        assertEquals(17, Phone.num("stage"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 0);
        assertEquals(9, Phone.num("wins"));
        // Leaving the bonus round with FIRE returns to play and clears the run of catches, so the
        // next bonus needs five new ones.
        assertEquals(0, Phone.num("comboCount"));
    }

    @Test
    public void theCameraScrollsAsFarDownAsItCanBePlaced() throws Exception {
        MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
        Phone.pause(200); // the game thread has stopped: the camera is the test's alone
        Object map = Phone.get("painter");
        Class[] point = {int.class, int.class};
        // setCamera is given a y of 1000, and the y it keeps is read back as the lowest the camera
        // can be placed.
        map.getClass().getMethod("setCamera", point).invoke(map, 0, 1000);
        int bottom = Phone.num(map, "cameraY");
        map.getClass().getMethod("scrollTo", point).invoke(map, 0, bottom);
        // Scrolling to that lowest y must leave the camera where it is.
        assertEquals(bottom, Phone.num(map, "cameraY"));
    }

    @Test
    public void theLastStageEndsTheGameWithTheTallyAndPlayAgain() {
        // some catches and the last stage, placed: playing up to it takes long
        Phone.set("catches", 3);
        Phone.set("stage", 22);
        Phone.waitFor("currentMode", 8);
        // A fresh round's balance is under the table's lowest entry, so no slot opens for a name.
        assertEquals(-1, Phone.num(Phone.engine(), "cursorSlot"));
        assertEquals("All stages", ((String[]) Phone.get(Phone.engine(), "lines"))[1]);
        // LEFT_SOFT on the tally plays again, and catches, stage and energy go back to their
        // starting values.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("currentMode", 0);
        assertEquals(0, Phone.num("catches"));
        assertEquals(16, Phone.num("stage"));
        assertEquals(30, Phone.num("energy"));
    }
}
