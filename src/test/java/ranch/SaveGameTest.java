/*
 * Drives the game through saving and restoring a farm, and compares its state as the single line
 * of text that farm() builds. One test checks a new game's stock. Another saves through the system
 * menu into a record store folder, then restarts the MIDlet against that folder. A third leaves
 * the farm for the main menu, continues, and then starts a new game past the overwrite prompt
 * (state 35).
 */
package ranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ranch.Game.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/** New game, save, continue after a restart, back to the main menu, overwrite. */
public class SaveGameTest {

    /**
     * Flattens money, experience, level, water, grass, pen tiers, daily task flags, then each
     * animal, bag item and stored entry into one string. Two farms therefore compare equal only
     * when all of these match in the same order.
     */
    static String farm() throws Exception {
        StringBuilder s = new StringBuilder();
        s.append(num("money")).append(' ').append(num("experience")).append(' ').append(num("playerLevel"))
                .append(" water ").append(num("waterAmount")).append(" grass ").append(num("grassAmount"))
                .append(" tiers ").append(num("nestLevel")).append(',').append(num("shedLevel"))
                .append(" tasks ").append(java.util.Arrays.toString((byte[]) get("dayStates")));
        for (Object a : (Vector<?>) get("animals")) {
            s.append(" animal ").append(num(a, "kind")).append('/').append(num(a, "stage")).append('/')
                    .append(num(a, "accumulated"));
        }
        for (Object i : (Vector<?>) get("items2")) {
            s.append(" item ").append(num(i, "type")).append('x').append(num(i, "count"));
        }
        for (Object w : (Vector<?>) get("chats")) {
            s.append(" stored ").append(get(w, "name")).append('x').append(num(w, "level"));
        }
        return s.toString();
    }

    @Test
    public void newGameGivesTheStartingStock() throws Exception {
        newGame();
        // The starting stock is 5000 coins, 100 water and 100 grass, nest tier 0 with no shed
        // (-1), and two kind-0 animals at stages 4 and 2.
        assertEquals("5000 0 0 water 100 grass 100 tiers 0,-1 tasks [0, 0, 0, 0, 0, 0, 0]"
                + " animal 0/4/0 animal 0/2/2 item 4x200 item 0x10 item 1x5", farm());
    }

    @Test
    public void savedFarmComesBackAfterARestart() throws Exception {
        // Uses a real temporary folder with file record stores, so that the save outlives the
        // first MIDlet and the second toMainMenu(rms) reads it back.
        String rms = Files.createTempDirectory("rms").toString();
        toMainMenu(rms);
        key(FIRE);
        waitState(29, 30000);
        key(SOFT_RIGHT);
        waitState(11, 5000);
        recordPopups();
        set("money", 4321);
        set("experience", 77);
        set("playerLevel", (byte) 3);
        set("waterAmount", 55);
        set("grassAmount", 66);
        set("nestLevel", (byte) 1);
        ((byte[]) get("dayStates"))[2] = 1;
        // a producer whose production ended waits for the next one with its earlier stages counted
        Object producer = FarmTest.animalAt(2);
        // Key 1 sends the stage-2 animal to produce. Backdating its start by an hour lets
        // production finish, so it reaches stage 5 before the save.
        key(KEY_0 + 1);
        set(producer, "produceStartTime", System.currentTimeMillis() - 3600 * 1000L);
        waitUntil(() -> num(producer, "stage") == 5);
        FarmTest.calm();
        // Empties the recorded messages so that the next popups() call returns only the save
        // confirmation.
        popups();
        systemMenu(1);
        waitState(11, 5000);
        assertEquals("保存成功", popups());
        String saved = farm();

        toMainMenu(rms);
        // With a save present, the main menu opens on entry 1, continue, instead of new game.
        assertEquals(1, num("selectedIndex2"));
        key(FIRE);
        waitState(11, 30000);
        assertEquals(saved, farm());
        assertTrue(new File(rms).list().length > 0);
    }

    /** Opens the system menu from the farm and picks an entry with the up/down keys. */
    static void systemMenu(int entry) throws Exception {
        key(SOFT_LEFT);
        waitState(34, 5000);
        while (num("selectedIndex2") != entry) {
            key(DOWN);
        }
        key(FIRE);
    }

    @Test
    public void backToMainMenuSavesAndNewGameAsksBeforeOverwriting() throws Exception {
        newGame();
        key(SOFT_RIGHT);
        waitState(11, 5000);
        set("money", 999);
        // Entry 5 of the system menu leaves the farm for state 26, which leaves the animals list
        // empty.
        systemMenu(5);
        waitState(26, 5000);
        assertEquals(0, ((Vector<?>) get("animals")).size());
        key(FIRE);
        waitState(27, 5000);
        // continue restores the saved farm
        set("selectedIndex2", 1);
        key(FIRE);
        waitState(11, 30000);
        assertEquals(999, num("money"));
        systemMenu(5);
        waitState(26, 5000);
        key(FIRE);
        waitState(27, 5000);
        set("selectedIndex2", 0);
        key(FIRE);
        // A new game over an existing save first asks in state 35. Soft right backs out to the
        // menu, and fire on the second attempt confirms, so money returns to the starting 5000.
        waitState(35, 5000);
        key(SOFT_RIGHT);
        waitState(27, 5000);
        key(FIRE);
        waitState(35, 5000);
        key(FIRE);
        waitState(29, 30000);
        assertEquals(5000, num("money"));
    }
}
