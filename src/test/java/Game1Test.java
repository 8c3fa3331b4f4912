/*
 * Drives the second game, where LEFT and RIGHT presses pump a runner along a distance bar against
 * a clock. The setup reads the intro, skips it and starts a round. Each test then pumps, or sets
 * the bar or the clock, and checks the engine's fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Game1Test {
    private Object engine;

    /** From the main menu: the second game, its intro read and skipped, a round started. */
    @Before
    public void play() {
        Phone.startToMenu();
        Phone.newGame(1);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 1);
        // The engine is taken after the mode switch and read directly for the fields that are not
        // static.
        engine = Phone.engine();
        Phone.waitFor(engine, "gameStage", 3);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(engine, "gameStage", 2);
    }

    @After
    public void stop() {
        Phone.stop();
    }

    @Test
    public void pumpingFillsTheDistanceBar() {
        Phone.press(Phone.LEFT);
        Phone.press(Phone.RIGHT);
        // One LEFT then RIGHT pair moves the runner, and the clock has begun counting down from
        // its start.
        assertTrue(Phone.num(engine, "runDistance") > 0);
        assertEquals(60, Phone.num(engine, "curRow"));
        assertTrue(Phone.num(engine, "timeLeft") < 6000);
    }

    @Test
    public void aFullBarClearsTheLevelAndTheNextIsFaster() {
        // the bar placed one pump short of its end
        Phone.set(engine, "runDistance", 995);
        Phone.press(Phone.LEFT);
        Phone.waitFor(engine, "speedLevel", 2);
        assertEquals(0, Phone.num(engine, "gameStage"));
        // The level is cleared: the speed level rises to 2 and the painter's camera moves across.
        assertEquals(160, Phone.num(Phone.get("painter"), "cameraX"));
        assertTrue(Phone.num(engine, "accumulated") > 0);
        Phone.waitFor(engine, "doneFlag", 1);
        // Once doneFlag is 1, LEFT_SOFT starts the next level, which keeps the higher speed.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(engine, "gameStage", 2);
        assertEquals(2, Phone.num(engine, "speedLevel"));
    }

    @Test
    public void runningOutOfTimeEndsTheRound() {
        // the clock placed at its last tick
        Phone.set(engine, "timeLeft", 5);
        Phone.waitFor(engine, "gameStage", 1);
        // The clock stops at zero, not below, when its last tick is taken.
        assertEquals(0, Phone.num(engine, "timeLeft"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 4);
        assertEquals(0, Phone.num("screenState"));
    }
}
