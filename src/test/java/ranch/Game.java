package ranch;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the packaged MIDlet in MicroEmulator's headless device and drives it as a player does:
 * key codes of the emulator's default device and pointer taps. The game's classes live in the
 * MIDlet's own class loader, so its state is read and set by reflection through that loader.
 */
public class Game {
    /**
     * Key codes of the emulator's default device; 48, 42 and 35 are the characters '0', '*' and
     * '#'.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static final int KEY_0 = 48, STAR = 42, POUND = 35;

    static ClassLoader loader;
    static Class<?> canvas;

    /** Starts FieldMidlet on a 240x320 screen with its record stores in memory, or in the folder given. */
    public static void start(String rmsFolder) throws Exception {
        if (rmsFolder != null) {
            // Only the file record store needs a folder; memory mode leaves user.home untouched.
            System.setProperty("user.home", rmsFolder);
        }
        Headless.main(new String[] {"--rms", rmsFolder == null ? "memory" : "file", "--resizableDevice", "240", "320",
                "--appclasspath", System.getProperty("game.jar"),
                "--propertiesjad", System.getProperty("game.jad"), "com.mellerio.midlet.FieldMidlet"});
        // Game classes must come from the MIDlet's loader; the test's own loader would give
        // distinct classes.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        canvas = loader.loadClass("unnamed.FarmCanvas");
    }

    /** Starts a fresh game and walks it to the main menu (state 27) with music off. */
    public static void toMainMenu() throws Exception {
        toMainMenu(null);
    }

    /** The same with the record stores kept in a folder. */
    public static void toMainMenu(String rmsFolder) throws Exception {
        start(rmsFolder);
        // States 1, 25, 26, 27 in turn; the longer waits cover loading screens.
        waitState(1, 15000);
        key(SOFT_RIGHT);
        waitState(25, 5000);
        key(FIRE);
        waitState(26, 15000);
        key(FIRE);
        waitState(27, 5000);
    }

    /** Starts a new game from the main menu and waits for the farm (state 11), then its tutorial prompt. */
    public static void newGame() throws Exception {
        toMainMenu();
        key(FIRE);
        waitState(29, 30000);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key, releasing only once the game thread has taken the press. */
    public static void key(int code) throws Exception {
        display().keyPressed(code);
        // Waits up to 500 ms (100 × 5 ms) for the game thread to see the press, then up to 3 s for
        // it to finish.
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(get("keyActive")); i++) {
            Thread.sleep(5);
        }
        waitFor("keyActive", false, 3000);
        display().keyReleased(code);
        // Lets the release be handled before the next input.
        Thread.sleep(100);
    }

    /** Taps, then lets two frames pass, since a frame's update marks what the cursor is over. */
    public static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        // The press is held 150 ms before release.
        Thread.sleep(150);
        display().pointerReleased(x, y);
        // Two frame changes of animFrame, so the tapped spot has been processed.
        for (int i = 0; i < 2; i++) {
            int frame = num("animFrame");
            waitUntil(() -> num("animFrame") != frame);
        }
    }

    static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls for at most 10 s (100 × 100 ms); the final assertion reports a timeout.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    public static Object mc() throws Exception {
        // Read on every call, so a restarted MIDlet's new canvas is picked up.
        return loader.loadClass("com.mellerio.midlet.FieldMidlet").getField("mc").get(null);
    }

    static Field field(Class<?> c, String name) throws NoSuchFieldException {
        // getDeclaredField sees only one class, so superclasses are walked; setAccessible opens
        // private fields.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A field of the game canvas (static or not), or of another object of the game. */
    public static Object get(String name) throws Exception {
        return get(mc(), name);
    }

    public static Object get(Object owner, String name) throws Exception {
        // For a static field Field.get ignores the owner.
        return field(owner.getClass(), name).get(owner);
    }

    public static void set(String name, Object value) throws Exception {
        set(mc(), name, value);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        field(owner.getClass(), name).set(owner, value);
    }

    public static int num(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    public static int num(Object owner, String name) throws Exception {
        return ((Number) get(owner, name)).intValue();
    }

    public static Object call(Object owner, String name, Object... args) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Matched by name and argument count only, so the first overload of that arity
                // found wins.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(owner, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The texts of the popup messages the game has queued since the last call. */
    static java.util.List<String> shown = new java.util.ArrayList<String>();

    /** Makes the canvas's message queue record every message it is given, however soon it closes. */
    public static void recordPopups() throws Exception {
        set("pendingMessages", new java.util.Vector<Object>() {
            // Synchronized like Vector's own addElement.
            public synchronized void addElement(Object message) {
                // Each queued message is a String[] whose first entry is its text.
                shown.add(((String[]) message)[0]);
                super.addElement(message);
            }
        });
    }

    /** The messages shown since the last call, joined by '|'. */
    public static String popups() {
        // shown is cleared only here.
        String all = String.join("|", shown);
        shown.clear();
        return all;
    }

    public static int state() throws Exception {
        return num("screenState");
    }

    public static void waitState(int state, long ms) throws Exception {
        waitFor("screenState", state, ms);
    }

    public static void waitFor(String name, Object value) throws Exception {
        waitFor(name, value, 10000);
    }

    /** Waits until a canvas field holds the value (numbers compared by value). */
    public static void waitFor(String name, Object value, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        Object now = null;
        // With ms of 0 or less the field is never read and the error reports null.
        while (System.currentTimeMillis() < end) {
            now = get(name);
            if (same(now, value)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(name + " is " + now + ", waited for " + value);
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            // Compared as long, so a byte field holding 11 equals an Integer 11.
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }
}
