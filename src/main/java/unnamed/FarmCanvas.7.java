package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Farm screen covering buying, harvesting, producing, taking animals from friends and the water
 * and grass levels. Runs as a Runnable.
 */
public class FarmCanvas extends BaseCanvas implements Runnable {
    FarmRecord farmRecord;
    public static byte screenState = 0;

    private Image headerImage;
    private Image bgImage;
    private Image waterImage;

    private Image frameImage2;
    public Image[] animalFrames;
    private Image bgImage2;
    private Image backIcon;
    private Image fenceImage;
    private Image buttonImage;
    public Image[] itemIcons = new Image[4];
    private Image barTile;

    public static int centerX;
    public static int centerY;

    public static int cameraX;
    public int money = 5000;
    int hintIndex = 0;
    private int buyCount = 0;
    boolean buyMode = false;

    /**
     * Kept at most 100 by addWater.
     */
    public static int cameraX2 = 100;// 水量
    /**
     * Kept at most 200 by addGrass.
     */
    public static int experienceAmount = 200;// 草量
    public byte freshCropCount = 0;
    public byte femaleCount = 0;

    private Vector animals = new Vector();  // <Animal2>
    private Vector items = new Vector();    // <Animal>
    /**
     * Entries are merged by stage and kind, so each pair appears at most once. Stage 0 comes from
     * taking small animals, stage 1 from harvested animals and stage 2 from bonus items.
     */
    private Vector chats = new Vector();    // <AnimalEntry>
    private Vector items2 = new Vector();   // <InventoryItem>

    private Image[][] frameImages;
    Image[] frameImages2;
    private int barHeight;

    public int tabIndex;
    private ItemListView toolMenu;
    private ItemListView animalMenu;
    private ItemListView foodMenu;
    private String[] categoryNames = {"幼仔", "道具", "食物"};
    private int basePrice = 10;
    private String[] goldLabels = {"牧草"};
    int count;
    int messageCount = 0;
    int unitPrice;


    String[] menuLabels;
    private boolean atHome = true;
    public boolean visible;
    private Image cowImage;
    private Image cloud0Image;
    private Image cloud1Image;
    private Image cartoonImage;
    private Image[] buttonImages2;
    private Image cardBackImage;
    private Image hillImage;
    private Image houseImage;

    Animal2 farmAnimal;
    Animal activeItem;
    String errorText = null;
    private ItemInfo animState;
    /**
     * Daily task flags: 0 means pending and 1 means done. Each flag is set once before its reward,
     * so a reward is paid at most once. Indices used here are 0 harvest animal, 1 produce, 2
     * harvest young, 3 grass, 4 water and 6 purchase.
     */
    private byte[] dayStates = new byte[7];



    private void handleAction(int key_null) {

        // 购买模式
        if (!buyMode) {
            handleKey2(key_null);
        } else {
            switch (key_null) {
                case 3:
                case 52:
                    // count stays within 0..buyCount.
                    count -= messageCount;
                    if (count < 0) {
                        count = 0;
                    }
                    break;
                case 4:
                case 54:
                    // The step is messageCount, which handleKey2 sets to 1 for the young and tool
                    // tabs and 10 for the grass tab. Example: on the grass tab with buyCount 25,
                    // three presses give 10, 20, then 25 after clamping.
                    count += messageCount;
                    if (count > buyCount) {
                        count = buyCount;
                    }
                    break;
                case 5:
                case 6:
                    // With nothing available or nothing chosen, confirming does nothing and buy
                    // mode stays on.
                    if (buyCount == 0 || count == 0) {
                        break;
                    }
                    switch (tabIndex) {
                        case 2: //  购买牧草
                            // The cost is checked before any change. On failure the method returns
                            // with buy mode still on, so the count can be lowered.
                            if (money >= count * unitPrice) {
                                money -= count * unitPrice;
                                int found = -1;
                                for (int i = 0; i < items2.size(); i++) {
                                    InventoryItem item = (InventoryItem) items2.elementAt(i);
                                    if (item.kind == 1) {
                                        item.count += count;
                                        found = i;
                                        break;
                                    }
                                }
                                // No grass stack was found. A new one is built and placed first,
                                // and the existing stacks are copied after it in their old order.
                                if (found == -1) {// 牧草放在列表最前面
                                    // The grass stack is the one later found by kind 1.
                                    InventoryItem item = new InventoryItem((byte) 4, count, (byte) 1);
                                    Vector old = new Vector();
                                    old.addElement(item);
                                    for (int i = 0; i < items2.size(); i++) {
                                        InventoryItem temp = (InventoryItem) items2.elementAt(i);
                                        old.addElement(temp);
                                    }
                                    items2 = null;
                                    items2 = old;
                                    old = null;
                                }

                                buyMode = false;
                                showPopup("购买牧草成功", 30, false);

                                // 每日任务：购买物品
                                if (dayStates[6] == 0) {
                                    dayStates[6] = 1;
                                    showPopup("完成购买物品任务，获得30经验", 50, false);
                                    addScore(30);
                                }
                                break;
                            }

                            showPopup("金钱不足", 90, false);
                            return;
                        case 0: // 购买幼仔
                            if (money >= count * unitPrice) {
                                money -= count * unitPrice;

                                if (count == 0) {
                                    break;
                                }

                                for (int i = 0; i < count; i++) {
                                    Animal2 ani = new Animal2(hintIndex, (byte) 0);

                                    if (ani.sourceType == 0) {
                                        freshCropCount++;
                                    } else {
                                        femaleCount++;
                                    }

                                    animals.addElement(ani);
                                }

                                // When visiting, the role is saved and the friend's farm reloaded
                                // after the new animals are added.
                                if (!atHome) {
                                    saveRole();
                                    loadFriend(animState.kind);
                                }

                                showPopup("成功领养小" + errorText, 50, false);
                                centerX = screenWidth / 2;
                                centerY = screenHeight / 2;

                                cameraX = 114;

                                // 每日任务：购买物品
                                if (dayStates[6] == 0) {
                                    dayStates[6] = 1;
                                    showPopup("完成购买物品任务，获得30经验", 50, false);
                                    addScore(30);
                                }

                                buyMode = false;
                                changeState(screenState, (byte) 11);
                                // The adoption score is 5 per animal. Example: 3 animals give 15,
                                // plus 30 if the purchase task was still pending.
                                addScore((count) * 5);
                                break;
                            }
                            showPopup("金钱不足", 40, false);
                            return;
                        case 1: // 购买道具
                            if (count == 0) {
                                break;
                            }
                            if (money < count * unitPrice) {
                                showPopup("金钱不足", 90, false);
                                return;
                            }

                            money -= count * unitPrice;
                            buyMode = false;

                            int found = -1;
                            for (int i = 0; i < items2.size(); i++) {
                                InventoryItem stackItem =
                                        (InventoryItem) items2.elementAt(i);
                                // Tool stacks are matched by type, so buying more of an owned tool
                                // adds to its stack instead of creating a second one.
                                if (stackItem.type == hintIndex) {
                                    stackItem.addCount(count);

                                    found = i;
                                    break;
                                }
                            }
                            // 新的道具类型
                            if (found == -1) {
                                InventoryItem item =
                                        new InventoryItem((byte) hintIndex, count,
                                                           (byte) 0);
                                items2.addElement(item);
                            }

                            buyMode = false;
                            showPopup("购买道具成功", 90, false);

                            if (dayStates[6] == 0) {
                                dayStates[6] = 1;
                                showPopup("完成购买物品任务，获得30经验", 50, false);
                                addScore(30);
                            }
                            break;
                        default:
                    }
                    break;
                case 7:
                    if (atHome) {
                        buyMode = false;
                    } else { // 退出时保存农场数据
                        saveRole();
                        loadFriend(animState.kind);
                        buyMode = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void addBonusItem() {
        int i = 0;
        for (i = 0; i < chats.size(); i++) {
            AnimalEntry chat = (AnimalEntry) chats.elementAt(i);
            if (chat.stage == 2) {
                chat.level++;
                break;
            }
        }
        // i reaches size only when the loop found no stage 2 entry and did not break. In that case
        // a new stage 2 entry starts at 1.
        if (i == chats.size()) {
            AnimalEntry newItem = new AnimalEntry((byte) 0, 1, (byte) 2);
            chats.addElement(newItem);
        }
    }

    /**
     * 偷取所有小动物
     */
    private void pickUpAll() {
        int total = 0;
        for (int i = 0; i < items.size(); i++) {
            Animal item = (Animal) items.elementAt(i);
            // getHunger gives the amount that can be taken. Only a positive amount is taken, after
            // which resetGrowth is called on the animal.
            int addScore = item.getHunger();
            if (addScore > 0) {
                item.resetGrowth();
                int k = 0;
                for (k = 0; k < chats.size(); k++) {
                    AnimalEntry chat = (AnimalEntry) chats.elementAt(k);
                    if (chat.stage == 0 && chat.kind == item.kind) {
                        chat.level += addScore;
                        break;
                    }
                }
                // No stage 0 entry of this kind exists yet, so one is created holding the whole
                // amount taken.
                if (k == chats.size()) {
                    AnimalEntry newItem = new AnimalEntry(item.kind, addScore, (byte) 0);
                    chats.addElement(newItem);
                }
                total++;
                showPopup("偷到" + addScore + "只" + item.name, 50, false);
            }
        }
        // total counts animals taken from, not the number of young.
        if (total == 0) {
            showPopup("没有偷到任何东西，去别家转转吧", 50, false);
        }
    }

    private void pickUpOne(Animal it) {
        int addScore = it.getHunger();
        if (addScore > 0) {
            it.resetGrowth();
            int i = 0;
            for (i = 0; i < chats.size(); i++) {
                AnimalEntry chat = (AnimalEntry) chats.elementAt(i);
                if (chat.stage == 0 && chat.kind == it.kind) {
                    chat.level += addScore;
                    break;
                }
            }

            if (i == chats.size()) {
                AnimalEntry newItem =
                        new AnimalEntry(it.kind, addScore, (byte) 0);
                chats.addElement(newItem);
            }
            showPopup("偷到" + addScore + "只" + it.name, 50, false);
        } else {
            showPopup("您已经偷过了，不能太贪心", 50, false);
        }
    }

    /**
     * The growth value is added to the matching stage 0 entry. The young-harvest task is counted
     * only when a new entry has to be created.
     */
    private void collectWild(Animal it, boolean all) {
        it.releaseSprite();
        int i = 0;
        for (i = 0; i < chats.size(); i++) {
            AnimalEntry chat = (AnimalEntry) chats.elementAt(i);
            if (chat.stage == 0 && chat.kind == it.kind) {
                chat.level += it.getGrowth();
                break;
            }
        }
        if (i == chats.size()) {
            AnimalEntry newItem =
                    new AnimalEntry(it.kind, it.getGrowth(), (byte) 0);
            chats.addElement(newItem);
            if (dayStates[2] == 0) {
                dayStates[2] = 1;
                showPopup("完成收获幼仔任务，获得30经验", 80, false);
                addScore(30);
            }
        }


        // Only a single collect removes the animal here. A bulk collect clears the whole list
        // after it finishes iterating.
        if (!all) {
            items.removeElement(it);
        }

        activeItem = null;
    }

    private void addGrass() {
        if (experienceAmount < 200) {
            int i = 0;
            InventoryItem item = null;
            for (i = 0; i < items2.size(); i++) {
                item = (InventoryItem) items2.elementAt(i);
                if (item.kind == 1) {
                    break;
                } else {
                    item = null;
                }
            }

            if (i == items2.size() || item == null) {
                showPopup("没有牧草啦去商店买吧", 50, false);
            } else {
                // Grass is topped up to 200 at most. Example: at 150 with a stack of 80, 50 is
                // used, 30 stays in the stack and the amount becomes 200. An exact match leaves
                // the stack in the list with count 0.
                if (item.count >= 200 - experienceAmount) {
                    item.count -= 200 - experienceAmount;
                    showPopup("添加 " + (200 - experienceAmount) + " 牧草", 50, false);
                    experienceAmount += 200 - experienceAmount;
                } else {
                    showPopup("添加 " + item.count + " 牧草", 50, false);
                    experienceAmount += item.count;
                    items2.removeElement(item);
                    item = null;
                }

                // 加水和加草都完成后才算完成每日任务
                if (dayStates[3] == 0) {
                    dayStates[3] = 1;
                    if (dayStates[4] == 1) {
                        showPopup("完成加水/草任务，获得30经验", 80, false);
                        addScore(30);
                        centerX = getWidth() / 2;
                        centerY = getHeight() / 2;
                    }
                }
                // Animals may now meet their thresholds, so they are fed again.
                feedAnimals();
            }
        } else  {
            showPopup("无需添加牧草", 50, false);
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
        }
    }

    private void collectAll() {
        int sourceTotal1 = 0; // 收获的大动物数量
        if (animals.size() > 0) {
            Animal2 cur = null;
            boolean flag = false;
            for (int i = 0; i < animals.size(); i++) {
                cur = (Animal2) animals.elementAt(i);
                flag = collectAnimal(cur, false); // 收获后从列表移除
                if (flag) {
                    // collectAnimal removes a harvested animal from this list, so the index steps
                    // back to recheck the element that moved into slot i.
                    i--;
                    sourceTotal1++;
                }
            }
        }

        if (sourceTotal1 != 0) {
            showPopup("成功收获" + sourceTotal1 + "只大动物", 50, false);
            if (dayStates[0] == 0) {
                dayStates[1] = 0;
                showPopup("完成收获动物任务，获得30经验", 80, false);
                addScore(30);
            }
            farmAnimal = null;
        }

        int sourceTotal = 0; // 收获的小动物数量
        for (int i = 0; i < items.size(); i++) {
            Animal item = (Animal) items.elementAt(i);
            sourceTotal += item.getGrowth();
            collectWild(item, true);
        }
        if (sourceTotal > 0) {
            showPopup("成功收获" + sourceTotal + "只小动物", 50, false);
        }
        // collectWild is called with all=true, so it leaves the list alone. The list is emptied
        // only here, after the loop, because removing inside the loop would shift indices and skip
        // elements.
        items.removeAllElements();

        if (sourceTotal1 + sourceTotal == 0) {
            showPopup("没有可收获的动物", 40, false);
        }
    }

    /**
     * Returns true only when the harvest succeeded and the animal was removed from the list.
     * removeRef marks a single harvest: it clears farmAnimal and shows the failure popup, which a
     * bulk harvest suppresses.
     */
    private boolean collectAnimal(Animal2 source, boolean removeRef) {
        if (source.harvest()) {
            int j = 0;
            for (j = 0; j < chats.size(); j++) {
                AnimalEntry chat = (AnimalEntry) chats.elementAt(j);
                if (chat.stage != 1) {
                    continue;
                }
                if (chat.kind == source.kind) {
                    chat.level++;
                    break;
                }
            }

            if (j == chats.size()) {
                AnimalEntry newItem = new AnimalEntry(source.kind, 1, (byte) 1);
                chats.addElement(newItem);
            }

            // The score gained equals the animal's sizeLimit.
            addScore(source.sizeLimit);

            // The per-type counts are decremented only at home.
            if (atHome) {
                if (source.sourceType == 0) {
                    freshCropCount--;
                } else {
                    femaleCount--;
                }
            }

            animals.removeElement(source);
            source = null;

            if (removeRef) {
                farmAnimal = null;
            }
            
            if (dayStates[0] == 0) {
                dayStates[0] = 1;
                showPopup("完成收获动物任务，获得30经验", 80, false);
                addScore(30);
            }
            return true;
        } else {
            if (removeRef) {
                showPopup("不可收获", 40, false);
            }
        }
        return false;
    }

    /**
     * A null source returns false without any popup.
     */
    private boolean produce(Animal2 source) {
        if (source != null) {
            if (source.startProducing()) {
                // At home the score includes the animal's qualityLevel. Away, a flat 5 is given
                // and the daily produce task is not counted.
                if (atHome) {
                    addScore(5 + source.qualityLevel);
                } else {
                    addScore(5);
                }

                if (atHome) {
                    if (dayStates[1] == 0) {
                        dayStates[1] = 1;
                        showPopup("完成动物生产任务，获得30经验", 80, false);
                        addScore(30);
                    }
                }
                return true;
            } else {
                showPopup("不是生产期", 40, false);
                return false;
            }
        } else {
            return false;
        }
    }

    private void produceAll() {
        boolean has = false;
        if (animals.size() > 0) {
            Animal2 item = null;
            for (int i = 0; i < animals.size(); i++) {
                item = (Animal2) animals.elementAt(i);
                if (item.startProducing()) {
                    if (atHome) {
                        addScore(5 + item.qualityLevel);
                    } else {
                        addScore(5);
                    }

                    has = true;
                    if (atHome) {
                        if (dayStates[1] == 0) {
                            dayStates[1] = 1;
                            showPopup("完成动物生产任务，获得30经验", 80, false);
                            addScore(30);
                        }
                    }
                }
            }
        }
        if (!has) {
            showPopup("没有可生产的动物", 50, false);
        }
    }

    private void addWater() {
        if (cameraX2 >= 100) {
            showPopup("无需加水", 60, false);
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            return;
        }
        if (cameraX2 < 100) {
            showPopup("加水成功", 60, false);
            // 加水和加草都完成后才算完成每日任务
            if (dayStates[4] == 0) {
                dayStates[4] = 1;
                if (dayStates[3] == 1) {
                    showPopup("完成加水/草任务，获得30经验", 80, false);
                    addScore(30);
                    centerX = getWidth() / 2;
                    centerY = getHeight() / 2;
                }
            }
        }

        // Water is always refilled to the full 100, regardless of the previous level.
        cameraX2 = 100;
        feedAnimals();
    }

    private void feedAnimals() { // 水和草足够时让动物继续生长
        Animal2 ani = null;
        for (int i = 0; i < animals.size(); i++) {
            ani = (Animal2) animals.elementAt(i);
            // Animals already running are skipped. The rest are fed only when both the water and
            // the grass level reach that animal's requirement. Nothing is deducted from the levels
            // here.
            if (ani.isRunning) {
                continue;
            }
            if (cameraX2 < ani.energyCost || experienceAmount < ani.waterCost) {
                continue;
            }
            ani.feed();
        }
    }

    private void handleKey2(int key_null) {
        switch (tabIndex) {
            case 0:
                if (animalMenu != null) {
                    animalMenu.handleKey(key_null);
                }
                messageCount = 1;
                break;
            case 1:
                if (toolMenu != null) {
                    toolMenu.handleKey(key_null);
                }
                messageCount = 1;
                break;
            case 2:
                if (foodMenu != null) {
                    foodMenu.handleKey(key_null);
                }
                messageCount = 10;
                break;
            default:
        }

        // 左右切换选项卡
        if (key_null == 3 || key_null == 52) {
            // Tabs wrap around in both directions over categoryNames.
            tabIndex--;
            if (tabIndex < 0) {
                tabIndex = categoryNames.length - 1;
            }
            // Switching tabs resets count through updateSubMenu.
            updateSubMenu();
        } else if (key_null == 4 || key_null == 54) {
            tabIndex++;
            if (tabIndex > categoryNames.length - 1) {
                tabIndex = 0;
            }
            updateSubMenu();
        } else if (key_null == 7) {
            animalMenu = null;
            toolMenu = null;
            foodMenu = null;

            if (!atHome) {
                loadFriend(animState.kind);
            }

            changeState(screenState, (byte) 11);
        }
    }

    /**
     * Menus are built lazily, once per tab, and only tabs 1 and 2 are built here. Tool labels are
     * the values of FoodConfig.canAmounts turned to strings. The grass menu shows basePrice.
     */
    private void updateSubMenu() {
        count = 0;

        switch (tabIndex) {
            case 1:
                if (toolMenu == null) {
                    menuLabels = new String[FoodConfig.canAmounts.length];
                    for (int i = 0; i < FoodConfig.canAmounts.length; i++) {
                        menuLabels[i] = "" + FoodConfig.canAmounts[i];
                    }
                    toolMenu = new ItemListView(itemIcons,  // images
                            FoodConfig.canNames,  // titles
                            menuLabels,
                            0,
                            headerImage.getHeight() + 20 + barHeight,
                            5,
                            1,
                            0,
                            1);
                }
                break;
            case 2:
                if (foodMenu == null) {
                    menuLabels = new String[]{"金币：" + basePrice};
                    foodMenu = new ItemListView(animalFrames,  // images
                            goldLabels,
                            menuLabels,
                            0,
                            headerImage.getHeight() + 20 + barHeight,
                            5,
                            1,
                            0,
                            1);
                }
                break;
            default:
        }
    }

    /**
     * Drops these references so the images can be garbage collected. Images not listed here are
     * kept.
     */
    private void clearImages() {
        cardBackImage = null;
        buttonImages2 = null;
        houseImage = null;
        frameImages2 = null;
        frameImages = null;

        cowImage = null;
        cloud0Image = cloud1Image = null;
        hillImage = null;
        cartoonImage = null;
    }
}
