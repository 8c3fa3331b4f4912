/*
 * Drives the third game, serving drinks to customers on bars. The setup reads two intro pages to
 * reach play. The tests fire drinks, set up a paused board through the projectile arrays, and
 * follow the score and misses to the end of the game.
 */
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
        // A served drink gives 10, and the wait for 210 covers the rise that comes once the round
        // is cleared, before a second customer appears.
        Phone.waitFor("scoreTotal", 10);
        Phone.waitFor("scoreTotal", 210);
        Phone.waitFor(engine, "customerCount", 2);
        assertEquals(5, Phone.num(engine, "missesLeft"));
    }

    @Test
    public void aDrinkOverTwoCustomersServesOnlyOne() {
        // RIGHT_SOFT pauses the game, so the game loop does not touch the arrays while they are
        // replaced.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentMode", 5);
        // placed while the game is paused: two customers on the first bar and a drink over both
        int[][] placed = new int[32][7];
        placed[0] = new int[] {1, 1, 2560, 0, 80, 1, 0};
        placed[1] = new int[] {1, 1, 2560, 0, 80, 1, 0};
        placed[2] = new int[] {2, 2, 3000, 0, 520, 0, 0};
        // The order table holds the indices 0 to 31 in turn, so each queue slot points at its own
        // row.
        byte[] order = new byte[32];
        for (int i = 0; i < 32; i++) {
            order[i] = (byte) i;
        }
        Phone.set("projectiles", placed);
        Phone.set("projectileOrder", order);
        // Three rows are live, from tail 0 up to head 3: the two customers and the drink.
        Phone.set("projectileHead", 3);
        Phone.set("projectileTail", 0);
        Phone.set(engine, "totalCount", 2);
        Phone.set(engine, "activeCount", 1);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 2);
        assertEquals(10, Phone.num("scoreTotal"));
        // The second customer's row is unchanged and the tail has moved by one, so the drink
        // served a single customer for a single 10.
        assertEquals(1, placed[1][1]);
        assertEquals(1, Phone.num("projectileTail"));
    }

    @Test
    public void aDrinkRunningOffTheBarCostsAMissAndTheLastMissEndsTheGame() {
        Phone.press(Phone.DOWN);
        // On lane 1 a fired drink reaches no customer and runs off the bar, costing one of the
        // five misses with no score.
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
        // The game-over message is one of three, so any id in that range passes.
        assertTrue(message >= 33 && message <= 35);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentMode", 4);
        assertEquals(0, Phone.num("screenState"));
    }
}
