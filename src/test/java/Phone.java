import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator, headless, as the handset would: keys go in
 * through the host's DisplayAccess, and the game's state is read through the
 * class loader that MicroEmulator loaded the MIDlet with.
 */
public class Phone {
    /**
     * Raw key codes passed straight to the canvas through DisplayAccess.
     */
    public static final int LEFT_SOFT = -1;
    public static final int RIGHT_SOFT = -4;
    public static final int UP = -59;
    public static final int DOWN = -60;
    public static final int LEFT = -61;
    public static final int RIGHT = -62;
    public static final int FIRE = -5;

    public static MIDlet midlet;

    /** Starts the MIDlet in the emulator (extra host arguments first) and waits for the enable-sound question. */
    public static void start(String... extra) {
        String[] args = {"--device", "org/microemu/device/default/siemens.xml", "GameMidlet"};
        // Host options go before the device and the MIDlet class name, which has to be the last
        // argument.
        String[] all = new String[extra.length + args.length];
        System.arraycopy(extra, 0, all, 0, extra.length);
        System.arraycopy(args, 0, all, extra.length, args.length);
        Headless.main(all);
        // Headless.main has started the MIDlet by the time it returns, so the current MIDlet is
        // the game.
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor("screenState", 17);
    }

    /** Pauses the MIDlet through the host, which stops its thread, then destroys it. */
    public static void stop() {
        // A MIDlet that has already ended, as after Exit, has no context and is left alone.
        if (MIDletBridge.getMIDletContext(midlet) != null) {
            MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
            // Pausing first stops the game thread, so destroying the MIDlet does not race with a
            // running frame.
            access.pauseApp();
            try {
                access.destroyApp(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the MIDlet, turns the sound off and goes on to the main menu. */
    public static void startToMenu(String... extra) {
        start(extra);
        press(RIGHT_SOFT);
        waitFor("screenState", 11);
        press(FIRE);
        waitFor("screenState", 0);
    }

    /** From the main menu: New game, the game at the given place in the list, then its intro. */
    public static void newGame(int game) {
        press(FIRE);
        waitFor("screenState", 2);
        for (int i = 0; i < game; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("currentMode", 6);
    }

    /** Starts to the main menu and plays the first game, its intro skipped. */
    public static void playCatch(String... extra) {
        startToMenu(extra);
        newGame(0);
        press(RIGHT_SOFT);
        waitFor("currentMode", 0);
    }

    /** Presses a key long enough for the slowest screen (85 ms a frame) to see it. */
    public static void press(int keyCode) {
        hold(keyCode, 150);
    }

    /** A short press that a game frame (35 ms) sees once. */
    public static void tap(int keyCode) {
        hold(keyCode, 70);
    }

    private static void hold(int keyCode, long millis) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(keyCode);
        pause(millis);
        display.keyReleased(keyCode);
        // The gap after the release lets the game see the key up, so a following press counts as a
        // new one.
        pause(60);
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The game's engine: the GameScreen that the canvas drives. */
    public static Object engine() {
        // Reads gameScreen on the MIDlet and engine on that object.
        return get(get(midlet, "gameScreen"), "engine");
    }

    public static Class type(String name) {
        try {
            // The MIDlet's own class loader has to be used: the same class loaded from the test's
            // class path would be a separate class with its own static fields.
            return midlet.getClass().getClassLoader().loadClass(name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class type, String name) throws NoSuchFieldException {
        // Only fields declared by the class itself are found, not inherited ones.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A field of the given object. */
    public static Object get(Object owner, String name) {
        try {
            return field(owner.getClass(), name).get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner.getClass(), name).set(owner, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A static field of GameScreen, or of the class named before a dot. */
    public static Object get(String name) {
        try {
            int dot = name.indexOf('.');
            // With no dot, substring(dot + 1) is substring(0), the whole name;
            // "GameScreen2.gameThread" reads gameThread of GameScreen2.
            Class type = type(dot < 0 ? "GameScreen" : name.substring(0, dot));
            return field(type, name.substring(dot + 1)).get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(String name, Object value) {
        try {
            int dot = name.indexOf('.');
            Class type = type(dot < 0 ? "GameScreen" : name.substring(0, dot));
            field(type, name.substring(dot + 1)).set(null, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int num(String name) {
        return ((Number) get(name)).intValue();
    }

    public static int num(Object owner, String name) {
        return ((Number) get(owner, name)).intValue();
    }

    /**
     * Only for methods that take a single int.
     */
    public static Object call(Object owner, String name, int arg) {
        try {
            Method m = owner.getClass().getDeclaredMethod(name, int.class);
            m.setAccessible(true);
            return m.invoke(owner, arg);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits up to ten seconds for a static int field of GameScreen to reach a value. */
    public static void waitFor(String name, int value) {
        waitFor(null, name, value);
    }

    /**
     * Waits up to ten seconds for an int field of the owner (static of GameScreen if null)
     * to reach a value, then as long as a person would before the next key, so that the
     * new screen has run its first frame (which clears the keys).
     */
    public static void waitFor(Object owner, String name, int value) {
        long end = System.currentTimeMillis() + 10000;
        // Reads the field again every 20 ms; a missing field or a non-number fails at once instead
        // of waiting.
        while ((owner == null ? num(name) : num(owner, name)) != value) {
            if (System.currentTimeMillis() > end) {
                // The message reads the field once more, so it shows the latest value.
                throw new AssertionError(name + " is " + (owner == null ? num(name) : num(owner, name)) + ", expected " + value);
            }
            pause(20);
        }
        // After the value is reached, waits 150 ms more so that the new screen has run its first
        // frame before the next key.
        pause(150);
    }
}
