/*
 * Checks that the main menu's sixth entry leads to a confirming screen (state 37). Soft left there
 * must pass a URL to the emulator's host and end the MIDlet, leaving its static instance and the
 * emulator's MIDlet access null.
 */
package ranch;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ranch.Game.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MoreGamesTest {
    @Test
    public void sixthMenuEntryHandsTheUrlToTheHostAndQuits() throws Exception {
        toMainMenu();
        // from "new game" right wraps to the sixth entry, "more games"
        key(RIGHT);
        waitFor("selectedIndex2", 5);
        key(FIRE);
        waitState(37, 5000);
        StringBuffer asked = new StringBuffer();
        // Collects every text that the emulator reports through its message listeners, where the
        // handed-over URL should end the text.
        Message.addListener((level, title, text, e) -> asked.append(text));
        Class<?> midlet = loader.loadClass("com.mellerio.midlet.FieldMidlet");
        display().keyPressed(SOFT_LEFT);
        // Waits for both conditions together, since the message and the shutdown may arrive in
        // either order.
        waitUntil(() -> midlet.getField("instance").get(null) == null && asked.length() > 0);
        assertTrue(asked.toString(), asked.toString().endsWith("http://localhost/"));
        assertNull(midlet.getField("instance").get(null));
        assertNull(MIDletBridge.getMIDletAccess());
    }
}
