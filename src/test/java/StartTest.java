/*
 * Starts the MIDlet and checks that it stops at the sound question, with its labels, menus and
 * tile table loaded to the expected sizes.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void loadsToTheEnableSoundQuestion() {
        Phone.start();
        assertEquals(4, Phone.num("currentMode"));
        assertEquals(17, Phone.num("screenState"));
        String[] labels = (String[]) Phone.get("labels");
        assertEquals(36, labels.length);
        assertEquals("Enable", labels[34]);
        String[][] menus = (String[][]) Phone.get("menuItems");
        assertEquals("New game", menus[0][0]);
        assertEquals(3, menus[2].length);
        // The tile table is read through the painter object, since it is not a GameScreen static.
        byte[][] tileInfo = (byte[][]) Phone.get(Phone.get("painter"), "tileInfo");
        assertEquals(82, tileInfo.length);
    }
}
