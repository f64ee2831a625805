package ranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ranch.FarmTest.*;
import static ranch.Game.*;

import org.junit.Test;

/** Shop, bag and cans, warehouse sales, pen upgrades, level-up and tasks. */
public class ShopTest {

    static int bag(int type, int kind) throws Exception {
        for (Object item : list("items2")) {
            if (num(item, "type") == type && num(item, "kind") == kind) {
                return num(item, "count");
            }
        }
        // A bag without that item counts as 0.
        return 0;
    }

    /** Opens the shop with key 9 and picks the first row of a tab. */
    static void shopRow(int tab) throws Exception {
        calm();
        key(KEY_0 + 9);
        waitState(8, 5000);
        while (num("tabIndex") != tab) {
            key(RIGHT);
        }
        key(FIRE);
        assertTrue((Boolean) get("buyMode"));
    }

    @Test
    public void shopSellsCansAndGrassAndRefusesWithoutMoney() throws Exception {
        farm();
        shopRow(1);
        popups();
        // 10 cans at first; RIGHT makes 11, costing 11 × 200 = 2200 and leaving 2800.
        assertEquals(10, num("count"));
        key(RIGHT);
        key(FIRE);
        assertEquals(5000 - 11 * 200, num("money"));
        // The starting 10 cans plus 11 bought.
        assertEquals(10 + 11, bag(0, 0));
        assertTrue(popups().startsWith("购买道具成功"));
        // grass comes in tens
        calm();
        key(RIGHT);
        key(FIRE);
        // RIGHT then FIRE lands on tab 2.
        assertEquals(2, num("tabIndex"));
        int money = num("money");
        key(LEFT);
        key(FIRE);
        // Grass costs 190 per hoverIndex step; the bag goes from the starting 200 to 390.
        assertEquals(money - 190 * num("hoverIndex"), num("money"));
        assertEquals(200 + 190, bag(4, 1));
        // not enough money: nothing is charged or delivered
        set("money", 100);
        calm();
        key(FIRE);
        key(LEFT);
        popups();
        key(FIRE);
        assertEquals("金钱不足", popups());
        assertEquals(100, num("money"));
        assertEquals(390, bag(4, 1));
    }

    @Test
    public void upgradedNestTakesABoughtYoungAnimalThatACanSpeedsUp() throws Exception {
        farm();
        // a full nest refuses
        shopRow(0);
        // The two starting animals fill the nest.
        assertEquals("窝已住满", get("hintText"));
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        waitState(11, 5000);
        // the nest upgrade needs level 1 and 3000 coins
        set("playerLevel", (byte) 1);
        calm();
        set("cameraX", 0);
        // a tap acts on what the cursor was over before it, so tap until the nest's dialog opens
        for (int i = 0; i < 3 && state() != 16; i++) {
            tap(90, 77);
            calm();
        }
        waitState(16, 5000);
        // The upgrade price, 3000, is stored in cropStates[0].
        assertEquals(3000, ((int[]) get("cropStates"))[0]);
        key(SOFT_LEFT);
        waitState(11, 5000);
        assertEquals(1, num("nestLevel"));
        // 5000 - 3000 = 2000.
        assertEquals(2000, num("money"));
        // one place is free now
        shopRow(0);
        assertEquals(1, num("count"));
        int animals = list("animals").size();
        key(FIRE);
        waitState(11, 5000);
        assertEquals(animals + 1, list("animals").size());
        // A young animal costs 100.
        assertEquals(2000 - 100, num("money"));
        Object young = list("animals").lastElement();
        assertEquals(0, num(young, "stage"));
        // bag (key 2): the mini can takes the item cursor, fire on the young one cuts its stage by an hour
        calm();
        key(KEY_0 + 2);
        waitState(18, 5000);
        // DOWN moves the item cursor to the mini can.
        key(DOWN);
        key(FIRE);
        waitState(20, 5000);
        long start = ((Number) get(young, "startTime")).longValue();
        // the item goes to the animal the cursor holds; a grown one touched at the same spot keeps
        // it, and a tap on a grown one only shows a message, which would take the fire key
        for (int i = 0; i < 5 && !(get("farmAnimal") == young && (Boolean) call(young, "isTouched")); i++) {
            calm();
            aimAlone(young);
        }
        calm();
        // a tap on the young one while it already held the cursor has used the can itself
        if (!(Boolean) get(young, "hasSpedUp")) {
            key(FIRE);
        }
        waitUntil(() -> num(young, "stage") == 1);
        // The can moved the stage start back by at least one hour.
        assertTrue(((Number) get(young, "startTime")).longValue() <= start - 3600 * 1000L);
        // The 10 starting cans less the one used.
        assertEquals(9, bag(0, 0));
    }

    @Test
    public void harvestLevelsUpSellsInTheWarehouseAndPaysTheTaskOnce() throws Exception {
        farm();
        set("experience", 180);
        key(KEY_0 + 7);
        waitState(19, 5000);
        assertEquals(1, num("playerLevel"));
        // Waits for step 5 of the level-up cartoon before SOFT_RIGHT closes it.
        waitUntil(() -> num("cartoonStep") >= 5);
        calm();
        key(SOFT_RIGHT);
        waitState(11, 5000);
        // dayStates[0] marks the first task done.
        assertEquals(1, ((byte[]) get("dayStates"))[0]);
        int experience = num("experience");
        // the task list shows it done
        calm();
        key(SOFT_LEFT);
        waitState(34, 5000);
        key(RIGHT);
        waitState(9, 5000);
        assertEquals("完成", ((String[]) get(get("animalList"), "statusTexts"))[0]);
        assertEquals("未完成", ((String[]) get(get("animalList"), "statusTexts"))[1]);
        key(SOFT_RIGHT);
        waitState(11, 5000);
        // warehouse: sell the harvested animal
        key(KEY_0 + 8);
        waitState(7, 5000);
        Object entry = list("chats").elementAt(0);
        int price = num(entry, "price");
        int money = num("money");
        key(FIRE);
        // The first FIRE opens the sale confirmation, the second sells.
        assertTrue((Boolean) get("bonusMode"));
        popups();
        key(FIRE);
        assertEquals(money + price, num("money"));
        assertTrue(list("chats").isEmpty());
        assertTrue(popups().startsWith("收获" + price + "金币"));
        // the sell task paid its 30 experience once
        assertEquals(1, ((byte[]) get("dayStates"))[5]);
        assertEquals(experience + 30, num("experience"));
    }
}
