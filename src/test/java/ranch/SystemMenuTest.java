/*
 * Drives a new game by key presses and checks the screen state reached after each step, waiting up
 * to five seconds per step. One test pages through the tutorial dialog. The other visits three
 * system menu entries and returns from each, then pauses the app through the emulator bridge.
 */
package ranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static ranch.Game.*;

import org.microemu.MIDletBridge;
import org.junit.Test;

/** The tutorial, the system menu, pause and exit, reached from a new game. */
public class SystemMenuTest {

    @Test
    public void tutorialWalksAllPagesThenShowsTasks() throws Exception {
        newGame();
        key(SOFT_LEFT);
        waitState(28, 5000);
        Object firstPage = get("dialogTexts");
        // Each of pages 1 to 10 must show dialog text that differs from page 0.
        for (int page = 1; page <= 10; page++) {
            key(SOFT_LEFT);
            waitFor("dialogPage", page);
            assertNotEquals(firstPage, get("dialogTexts"));
        }
        key(SOFT_RIGHT);
        // Soft right steps one page back, from 10 to 9.
        waitFor("dialogPage", 9);
        key(SOFT_LEFT);
        key(SOFT_LEFT);
        waitState(9, 5000);
    }

    @Test
    public void systemMenuReachesItsScreensAndPauseResumes() throws Exception {
        newGame();
        key(SOFT_RIGHT);
        waitState(11, 5000);
        key(SOFT_LEFT);
        waitState(34, 5000);
        key(DOWN);
        key(DOWN);
        // Two DOWN presses must reach index 2 before FIRE opens that entry.
        assertEquals(2, num("selectedIndex2"));
        key(FIRE);
        waitState(30, 5000);
        key(SOFT_RIGHT);
        waitState(34, 5000);
        key(DOWN);
        key(FIRE);
        waitState(33, 5000);
        key(SOFT_RIGHT);
        waitState(34, 5000);
        key(DOWN);
        key(FIRE);
        waitState(29, 5000);
        key(SOFT_RIGHT);
        waitState(11, 5000);
        // the host hides the game: the screen is kept and any key returns to it
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(36, state());
        key(FIRE);
        waitState(11, 5000);
    }
}
