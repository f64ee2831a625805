/*
 * Checks that choosing the main menu's fifth entry (index 4) with fire shuts the MIDlet down, so
 * that its static instance and the emulator's MIDlet access both end up null.
 */
package ranch;

import static org.junit.Assert.assertNull;
import static ranch.Game.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEntryDestroysTheMidlet() throws Exception {
        toMainMenu();
        Class<?> midlet = loader.loadClass("com.mellerio.midlet.FieldMidlet");
        set("selectedIndex2", 4);
        display().keyPressed(FIRE);
        // Polls up to 50 times at 100 ms apart, because the instance clears some time after the
        // key press.
        for (int i = 0; i < 50 && midlet.getField("instance").get(null) != null; i++) {
            Thread.sleep(100);
        }
        assertNull(midlet.getField("instance").get(null));
        assertNull(MIDletBridge.getMIDletAccess());
    }
}
