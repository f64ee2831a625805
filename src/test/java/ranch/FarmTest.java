package ranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static ranch.Game.*;

import java.util.Vector;

import org.junit.Test;

/** The farm of a new game: cursor, growth, produce, harvest, feeding, mosquitoes, droppings. */
public class FarmTest {

    /** A new game on the farm (state 11), the tutorial skipped. */
    static void farm() throws Exception {
        newGame();
        key(SOFT_RIGHT);
        waitState(11, 5000);
        // Installed once the farm is up, so popups() reports only messages queued from here on.
        recordPopups();
    }

    static Vector<?> list(String name) throws Exception {
        return (Vector<?>) get(name);
    }

    static Object animalAt(int stage) throws Exception {
        for (Object a : list("animals")) {
            if (num(a, "stage") == stage) {
                return a;
            }
        }
        // Fails the test at once when no animal is at that stage.
        throw new AssertionError("no animal at stage " + stage);
    }

    /**
     * Taps the centre of a sprite's touch box, shifted by (dx, dy) as its hit test shifts the
     * cursor, after scrolling the view so that it is on screen.
     */
    static void aim(Object actor, String sprite, int dx, int dy) throws Exception {
        Object bounds = get(get(actor, sprite), "bounds");
        // Animal objects (the piles) keep their place in x/y, every other actor in posX/posY.
        boolean pile = actor.getClass().getName().equals("unnamed.Animal");
        // x2 is a width: posX 100, x1 -10, x2 20 aims at 100 before dx is taken off.
        int x = num(actor, pile ? "x" : "posX") + num(bounds, "x1") + num(bounds, "x2") / 2 - dx;
        int y = num(actor, pile ? "y" : "posY") + num(bounds, "y1") + num(bounds, "y2") / 2 - dy;
        set("cameraX", Math.max(0, Math.min(x - 120, 240)));
        // Screen point is map point minus camera; cameraY is read as it stands, not scrolled here.
        tap(x - num("cameraX"), y - num("cameraY"));
    }

    /** Taps the spot of an animal's touch box that lies farthest from the other animals' boxes. */
    static void aimAlone(Object animal) throws Exception {
        Object box = get(get(animal, "sprite"), "bounds");
        int left = num(animal, "posX") + num(box, "x1"), top = num(animal, "posY") + num(box, "y1");
        // best starts at MIN_VALUE so some spot is always chosen, even when every spot overlaps
        // another box.
        int bestX = 0, bestY = 0, best = Integer.MIN_VALUE;
        // Samples every second pixel inside the box, skipping its edge lines.
        for (int x = left + 1; x < left + num(box, "x2"); x += 2) {
            for (int y = top + 1; y < top + num(box, "y2"); y += 2) {
                // With no other animals gap stays MAX_VALUE everywhere and the strict > keeps the
                // first spot.
                int gap = Integer.MAX_VALUE;
                for (Object other : list("animals")) {
                    if (other != animal) {
                        Object o = get(get(other, "sprite"), "bounds");
                        int ox = num(other, "posX") + num(o, "x1"), oy = num(other, "posY") + num(o, "y1");
                        // how far the spot lies outside the other box, not above 0 inside it
                        gap = Math.min(gap, Math.max(Math.max(ox - x, x - ox - num(o, "x2")),
                                Math.max(oy - y, y - oy - num(o, "y2"))));
                    }
                }
                if (gap > best) {
                    best = gap;
                    bestX = x;
                    bestY = y;
                }
            }
        }
        // aim subtracts these offsets from the box centre, so it taps exactly (bestX, bestY).
        aim(animal, "sprite", left + num(box, "x2") / 2 - bestX, top + num(box, "y2") / 2 - bestY);
    }

    /**
     * Dismisses the queued popup messages, since an open message takes the next key; with '*',
     * which the farm ignores should the last message close by itself first.
     */
    static void calm() throws Exception {
        // At most 30 presses; the assertion below fails if messages are still queued.
        for (int i = 0; i < 30 && !list("pendingMessages").isEmpty(); i++) {
            key(STAR);
        }
        assertTrue(list("pendingMessages").isEmpty());
    }

    /**
     * Opens an animal's menu (14) by tapping it: the first tap moves the cursor onto it, the second
     * acts on it, each on a spot that no other animal covers, since one touched there can hold the
     * cursor. Another animal that walked in and opened its own menu has it closed, and the animal
     * is tapped again.
     */
    static void openMenu(Object animal) throws Exception {
        // At most three attempts before giving up.
        for (int i = 0; i < 3; i++) {
            aimAlone(animal);
            aimAlone(animal);
            waitState(14, 5000);
            waitFor("toolbarShown", false);
            // The menu may belong to whichever animal held the cursor, so the owner is checked.
            if (get("farmAnimal") == animal) {
                return;
            }
            // SOFT_RIGHT closes the wrong animal's menu before retrying.
            key(SOFT_RIGHT);
            waitState(11, 5000);
        }
        throw new AssertionError("another animal holds the cursor");
    }

    @Test
    public void cursorMovesAndTheViewScrolls() throws Exception {
        farm();
        int x = num("centerX");
        // Holding RIGHT for 3 s both moves the cursor and scrolls the view.
        display().keyPressed(RIGHT);
        Thread.sleep(3000);
        display().keyReleased(RIGHT);
        assertTrue(num("centerX") > x);
        int cameraX = num("cameraX");
        assertTrue(cameraX > 0);
        // holding the left side strip scrolls back
        display().pointerPressed(10, 150);
        Thread.sleep(1000);
        display().pointerReleased(10, 150);
        assertTrue(num("cameraX") < cameraX);
        // down into the toolbar, where left and right step from tool to tool
        display().keyPressed(DOWN);
        waitFor("hintShown", true);
        display().keyReleased(DOWN);
        int tool = num("actionIndex");
        // An index below 3 steps right, otherwise left; the check below expects the index to move
        // the same way.
        int step = tool < 3 ? RIGHT : LEFT;
        key(step);
        key(step);
        waitUntil(() -> tool < 3 ? num("actionIndex") > tool : num("actionIndex") < tool);
    }

    @Test
    public void aTallerMapScrollsOnceTheCursorIsLowOnTheScreenAndStopsAtItsBottom() throws Exception {
        farm();
        // a map 163 px taller than the screen, which the 6 px and longer steps don't divide
        set("mapHeight", 320 + 163);
        display().keyPressed(DOWN);
        waitUntil(() -> num("cameraY") > 0);
        display().keyReleased(DOWN);
        int y = num("centerY");
        assertTrue(y < 320);
        // up right after a scroll step moves the cursor again
        display().keyPressed(UP);
        // y is copied into an effectively final local for the lambda.
        waitUntil(() -> num("centerY") < y);
        display().keyReleased(UP);
        display().keyPressed(DOWN);
        waitUntil(() -> num("cameraY") >= 163);
        display().keyReleased(DOWN);
        // Exactly 163: the last scroll step is clamped at the bottom rather than overshooting.
        assertEquals(163, num("cameraY"));
    }

    @Test
    public void fireOnAnAnimalOpensItsMenuWhichTakesKeysAndCloses() throws Exception {
        farm();
        Object animal = animalAt(2);
        openMenu(animal);
        assertTrue((Boolean) get("actionPending"));
        assertTrue((Boolean) call(animal, "isSelected"));
        int item = num("selectedIndex2");
        key(RIGHT);
        assertNotEquals(item, num("selectedIndex2"));
        key(SOFT_RIGHT);
        waitState(11, 5000);
        // "抓去生产" from the menu sends it to produce
        openMenu(animal);
        // Steps right until entry 1 is selected.
        while (num("selectedIndex2") != 1) {
            key(RIGHT);
        }
        key(FIRE);
        waitState(11, 5000);
        // Stage 3 is the producing stage, as key 1 sets it below.
        assertEquals(3, num(animal, "stage"));
    }

    @Test
    public void produceYoungThenHarvestThemAndTheGrownAnimal() throws Exception {
        farm();
        Object producer = animalAt(2);
        int x = num(producer, "posX");
        int experience = num("experience");
        // Key 1 sends the stage-2 animal to produce; it moves away and earns experience.
        key(KEY_0 + 1);
        assertEquals(3, num(producer, "stage"));
        assertNotEquals(x, num(producer, "posX"));
        assertTrue(num("experience") > experience);
        // production lasts producingHours minutes of real time
        set(producer, "produceStartTime", System.currentTimeMillis() - 3600 * 1000L);
        // Stage 5 and exactly one young pile mark the end of production.
        waitUntil(() -> num(producer, "stage") == 5 && list("items").size() == 1);
        assertEquals(x, num(producer, "posX"));
        // fire on the young pile opens its menu, whose "收获" takes it into the warehouse
        calm();
        aim(list("items").elementAt(0), "sprite", 0, 0);
        key(FIRE);
        waitState(15, 5000);
        waitFor("toolbarShown", false);
        key(FIRE);
        // One warehouse entry (chats) is the harvested young.
        waitUntil(() -> list("items").isEmpty() && list("chats").size() == 1);
        waitState(11, 5000);
        int animals = list("animals").size();
        experience = num("experience");
        calm();
        // Key 7 harvests the grown animal, so the herd shrinks by one.
        key(KEY_0 + 7);
        waitUntil(() -> list("animals").size() == animals - 1);
        assertTrue(num("experience") > experience);
        // the warehouse lists the young as "小X" and the grown animal under its name
        calm();
        key(KEY_0 + 8);
        waitState(7, 5000);
        String name = (String) get(producer, "animalName");
        // Both names are joined into one string so a failure shows both.
        assertEquals("小" + name + " " + name, get(list("chats").elementAt(0), "name") + " " + get(list("chats").elementAt(1), "name"));
        assertEquals(2, list("chats").size());
    }

    @Test
    public void animalsPauseWithoutWaterOrGrassAndResumeWhenFed() throws Exception {
        farm();
        Object animal = animalAt(2);
        key(KEY_0 + 1);
        set(animal, "produceStartTime", System.currentTimeMillis() - 3600 * 1000L);
        waitUntil(() -> num(animal, "stage") == 5);
        set("waterAmount", 0);
        set("grassAmount", 0);
        set(animal, "progress", 8);
        waitUntil(() -> !(Boolean) get(animal, "isRunning"));
        assertEquals("待产-停止生长", get(animal, "statusText"));
        calm();
        key(KEY_0 + 3);
        // Key 3 refills water to 100.
        assertEquals(100, num("waterAmount"));
        // Water alone does not restart growth; grass is still 0.
        assertFalse((Boolean) get(animal, "isRunning"));
        // the toolbar's grass tool: the first tap picks it, the second uses it
        calm();
        // x = 5 + 3 × 33 + 16 = 120, y = 305, the fourth toolbar slot.
        tap(5 + 33 * 3 + 16, 305);
        tap(5 + 33 * 3 + 16, 305);
        waitUntil(() -> (Boolean) get(animal, "isRunning"));
        // Grass below 200 and water below 100 show that growth consumes both.
        assertTrue(num("grassAmount") > 0 && num("grassAmount") < 200);
        assertTrue(num("waterAmount") < 100);
    }

    @Test
    public void swatAMosquitoAndCollectADropping() throws Exception {
        farm();
        // Built with the public no-argument constructors and added straight to the canvas lists.
        Object mosquito = loader.loadClass("unnamed.Mosquito").newInstance();
        Object dropping = loader.loadClass("unnamed.AnimalActor").newInstance();
        ((Vector<Object>) get("guestList")).addElement(mosquito);
        ((Vector<Object>) get("crops")).addElement(dropping);
        int experience = num("experience");
        key(KEY_0 + 5);
        waitState(22, 5000);
        // Up to 10 swats, re-aiming each time.
        for (int i = 0; i < 10 && !(Boolean) get(mosquito, "caught"); i++) {
            aim(mosquito, "sprite", 5, 5);
            key(FIRE);
        }
        waitState(11, 10000);
        assertTrue(list("guestList").isEmpty());
        // One mosquito is worth exactly 3 experience.
        assertEquals(experience + 3, num("experience"));
        calm();
        key(KEY_0 + 6);
        waitState(23, 5000);
        // A dropping's hit box belongs to its "animation" sprite, aimed 15 px lower.
        aim(dropping, "animation", 0, 15);
        key(FIRE);
        waitState(11, 10000);
        assertTrue(list("crops").isEmpty());
        // a dropping enters the warehouse as its stage-2 entry
        assertEquals(2, num(list("chats").elementAt(0), "stage"));
    }
}
