import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Game2Test {
    private Object engine;

    /** From the main menu: the third game, its intro skipped and its two pages read. */
    @Before
    public void play() {
        Phone.startToMenu();
        Phone.newGame(2);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 9);
        engine = Phone.engine();
        assertEquals(18, Phone.num(engine, "menuId"));
        Phone.press(Phone.FIRE);
        Phone.waitFor(engine, "menuId", 19);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 2);
    }

    @After
    public void stop() {
        Phone.stop();
    }

    @Test
    public void aServedDrinkScoresAndClearingTheRoundBringsMoreCustomers() {
        Phone.tap(Phone.FIRE);
        Phone.waitFor("scoreTotal", 10);
        Phone.waitFor("scoreTotal", 210);
        Phone.waitFor(engine, "customerCount", 2);
        assertEquals(5, Phone.num(engine, "missesLeft"));
    }

    @Test
    public void aDrinkRunningOffTheBarCostsAMissAndTheLastMissEndsTheGame() {
        Phone.press(Phone.DOWN);
        Phone.waitFor(engine, "selectedLane", 1);
        Phone.tap(Phone.FIRE);
        Phone.waitFor(engine, "missesLeft", 4);
        assertEquals(0, Phone.num("scoreTotal"));

        // the next wave starts again from the first bar
        Phone.waitFor(engine, "eventType", 0);
        Phone.set(engine, "missesLeft", 1); // placed: one miss left
        Phone.press(Phone.DOWN);
        Phone.waitFor(engine, "selectedLane", 1);
        Phone.tap(Phone.FIRE);
        Phone.waitFor(engine, "missesLeft", 0);
        Phone.waitFor("currentMode", 9);
        int message = Phone.num(engine, "menuId");
        assertTrue(message >= 33 && message <= 35);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 4);
        assertEquals(0, Phone.num("screenState"));
    }
}
