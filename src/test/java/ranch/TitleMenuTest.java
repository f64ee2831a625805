package ranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ranch.Game.*;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Title flow, menus, music, pause, help, tutorial and exit. */
public class TitleMenuTest {

    /**
     * Returns -1 when there is no music object, otherwise its Player state. The tests read -1 as
     * stopped.
     */
    static int playerState() throws Exception {
        Object music = get("music");
        return music == null ? -1 : ((Player) get(music, "player")).getState();
    }

    @Test
    public void musicChoiceAndSoundSettings() throws Exception {
        start(null);
        waitState(1, 15000);
        key(SOFT_LEFT);
        waitState(25, 5000);
        assertEquals(Player.STARTED, playerState());
        // the host pauses the game: the music stops, and a key resumes both
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(36, state());
        // -1 means pausing dropped the music object, not just stopped its player.
        assertEquals(-1, playerState());
        key(FIRE);
        // Resuming is synchronous: the state and the started player are checked right after the
        // key, with no wait.
        assertEquals(25, state());
        assertEquals(Player.STARTED, playerState());
        waitState(26, 15000);
        key(FIRE);
        waitState(27, 5000);
        // main menu item 2: sound settings, "2 关闭声音" stops the tune, back returns to the menu
        set("selectedIndex2", 2);
        key(FIRE);
        waitState(33, 5000);
        key(DOWN);
        // DOWN must reach option 1 before FIRE turns sound off and drops the music object.
        assertEquals(1, num("optionIndex"));
        key(FIRE);
        assertEquals(false, get("soundOn"));
        assertEquals(-1, playerState());
        // UP and FIRE on the other option restart the tune.
        key(UP);
        key(FIRE);
        assertEquals(Player.STARTED, playerState());
        key(SOFT_RIGHT);
        waitState(27, 5000);
    }

    @Test
    public void cartoonTitleAndMenuRotation() throws Exception {
        toMainMenu();
        assertNull(get("music"));
        // the first visit starts on "new game" and stores the flag in farm_data
        assertEquals(0, num("selectedIndex2"));
        RecordStore rs = RecordStore.openRecordStore("farm_data", false);
        // Opening with false throws if farm_data does not exist. The first byte of record 1 holds
        // the flag.
        assertEquals(1, rs.getRecord(1)[0]);
        rs.closeRecordStore();
        key(LEFT);
        // waitFor only proves the index changed. The sleeps space out the next key.
        waitFor("selectedIndex2", 1);
        Thread.sleep(1500);
        key(RIGHT);
        waitFor("selectedIndex2", 0);
        Thread.sleep(1500);
        // six entries with "more games" on: right from the first wraps to the sixth
        key(RIGHT);
        waitFor("selectedIndex2", 5);
        Thread.sleep(1500);
        // the arrow taps rotate the same selection
        tap(40, 230);
        Thread.sleep(1500);
        // Only checks that the selection moved off 5, not in which direction.
        assertTrue(num("selectedIndex2") != 5);
    }

    @Test
    public void introHelpAndAboutReturnWhereTheyCameFrom() throws Exception {
        toMainMenu();
        set("selectedIndex2", 3);
        key(FIRE);
        waitState(31, 5000);
        key(FIRE);
        waitState(30, 5000);
        assertTrue(((String[]) get("helpLines2")).length > 0);
        key(SOFT_RIGHT);
        waitState(31, 5000);
        key(DOWN);
        key(FIRE);
        waitState(32, 5000);
        key(SOFT_RIGHT);
        waitState(31, 5000);
        // Two backs: 32 returns to 31, then 31 returns to the main menu at 27.
        key(SOFT_RIGHT);
        waitState(27, 5000);
    }
}
