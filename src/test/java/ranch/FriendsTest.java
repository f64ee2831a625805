package ranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ranch.FarmTest.*;
import static ranch.Game.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Friend farms, the friends screen, visiting, helping, stealing, mischief and going home. */
public class FriendsTest {

    static int records(String store) throws Exception {
        // Opened with create true, so a missing store is created and counts 0 records.
        RecordStore rs = RecordStore.openRecordStore(store, true);
        int n = rs.getNumRecords();
        rs.closeRecordStore();
        return n;
    }

    /** Fire on a young pile opens its menu, whose fire steals it with the hand animation. */
    static void stealFromItsMenu(Object pile) throws Exception {
        calm();
        aim(pile, "sprite", 0, 0);
        key(FIRE);
        waitState(15, 5000);
        waitFor("toolbarShown", false);
        key(FIRE);
        // boxSprite turns null when the hand animation has finished.
        waitFor("boxSprite", null);
        waitState(11, 5000);
    }

    @Test
    public void addAFriendVisitHelpStealMakeMischiefAndGoHome() throws Exception {
        farm();
        // One friend record is expected per entry of TextTable.strings.
        int friendCount = ((String[]) loader.loadClass("unnamed.TextTable").getField("strings").get(null)).length;
        assertEquals(friendCount, records("farm_finfo"));
        int money = num("money");
        // friends screen: add the first friend from the second tab (a tap switches the tab)
        calm();
        key(POUND);
        waitState(21, 5000);
        assertTrue(list("friends").isEmpty());
        // Tapping (170, 66) switches to the second tab, animState2 1.
        tap(170, 66);
        assertEquals(1, num("animState2"));
        Object friend = list("addableFriends").elementAt(0);
        // Clears earlier messages so the next check sees only the add message.
        popups();
        key(FIRE);
        assertEquals(friend, list("friends").elementAt(0));
        assertEquals("添加" + get(friend, "name") + "成功", popups());
        byte[] flags = RecordStore.openRecordStore("farm_isgf", false).getRecord(1);
        // Record 1 of farm_isgf holds one flag byte per friend kind.
        assertEquals(1, flags[num(friend, "kind")]);
        // visit: the friend's farm loads in place of ours
        calm();
        key(LEFT);
        assertEquals(0, num("animState2"));
        key(FIRE);
        // Loading a friend's farm can take up to 30 s.
        waitState(11, 30000);
        assertFalse((Boolean) get("atHome"));
        assertEquals(num(friend, "kind"), num(get("animState"), "kind"));
        // help: add their water
        set("waterAmount", 10);
        calm();
        key(KEY_0 + 3);
        assertEquals(100, num("waterAmount"));
        // mischief: our mosquitoes join theirs up to 3 in all
        int pests = list("guestList").size();
        for (int i = 0; i < 4; i++) {
            calm();
            key(KEY_0 + 2);
        }
        // Mosquitoes are added until there are 3 and existing ones are never removed.
        assertEquals(Math.max(3, pests), list("guestList").size());
        assertTrue((Boolean) call(list("guestList").lastElement(), "isSpawned") || pests >= 3);
        // steal one young pile from its menu, then the second time is refused
        Object pile = loader.loadClass("unnamed.Animal").getConstructor(byte.class, int.class).newInstance((byte) 0, 4);
        call(mc(), "addAnimal", pile);
        int stored = list("chats").size();
        int hunger = num(pile, "hunger");
        stealFromItsMenu(pile);
        assertEquals(stored + 1, list("chats").size());
        Object loot = list("chats").lastElement();
        // The stolen amount equals the pile's hunger, which then drops to 0.
        assertEquals(hunger, num(loot, "level"));
        assertEquals(0, num(pile, "hunger"));
        // the second time there is nothing left to take
        stealFromItsMenu(pile);
        assertEquals(hunger, num(loot, "level"));
        // key 7 steals what is left of every pile
        calm();
        key(KEY_0 + 7);
        for (Object left : list("items")) {
            assertEquals(0, num(left, "hunger"));
        }
        // home: the friend's farm is saved, ours comes back as we left it
        calm();
        key(KEY_0);
        waitState(11, 30000);
        assertTrue((Boolean) get("atHome"));
        assertEquals(money, num("money"));
        assertEquals(stored + 1, list("chats").size());
        // the friend's record keeps the water we added: level, two ints, two tiers, then water
        java.io.DataInputStream record = new java.io.DataInputStream(new java.io.ByteArrayInputStream(
                RecordStore.openRecordStore("farm_finfo", false).getRecord(num(friend, "kind") + 1)));
        // 1 level byte + 2 ints + 2 tier bytes = 11 bytes before the water int.
        record.skipBytes(11);
        assertEquals(100, record.readInt());
    }
}
