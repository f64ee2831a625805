package unnamed;

import com.mellerio.midlet.FieldMidlet;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Key handling is driven by screenState: each state reads keys its own way, and changeState(from,
 * to) moves between them. Some states open an inner menu that must also be flagged
 * (actionMenuOpen, sellMode) before it takes keys.
 */
public class FarmCanvas extends BaseCanvas implements Runnable {
    AnimSprite animalSprite;
    /**
     * Any key on state 36 returns to returnState. States 11, 12, 13, 20, 22 and 23 share the
     * farm-view key handling.
     */
    public static byte screenState;
    public boolean visible;
    public boolean canScrollLeft;
    public boolean canScrollRight;
    private ItemListView animalList;
    private ItemListView shopListView;
    private ItemListView shopDetailListView;
    private ItemListView grassButton;
    private ItemListView collectButton;
    private ItemListView addFriendList;
    private ItemListView friendList;
    private ItemListView sellList;
    static int frameCounter = 0;
    public int tabIndex;
    public byte friendTab = 0;
    boolean sellMode = false;
    private Image bgImage;
    private Image waterImage;
    private Image coinImage;
    private Image backIcon;
    private Image buttonImage;
    private Image barTile;
    private Image frameImage2;
    public static int centerX;
    public static int centerY;
    public int money = 5000;
    public byte playerLevel;
    public byte firstUpgradeLevel = 0;
    public byte secondUpgradeLevel = 0;
    private boolean hoverWaterButton = false;
    private boolean hoverGrassButton = false;
    private boolean hoverFirstUpgrade = false;
    private boolean hoverSecondUpgrade = false;
    /**
     * Items for sale. An item is removed once its whole count is sold, so no entry is left with a
     * count of zero.
     */
    private Vector storedItems = new Vector();
    private StoredItem sellingItem;
    private Vector pendingMessages = new Vector();
    private Vector addableFriends = new Vector();
    private Vector friends = new Vector();
    /**
     * Mosquitoes placed on a friend's farm. Both placing paths stop at three.
     */
    private Vector mosquitoes = new Vector();
    private Mosquito hoveredMosquito = null;
    private AnimalActor hoveredActor = null;
    private boolean soundOn = false;
    public byte returnState = 0;
    private boolean tutorialFromNewGame = false;
    private boolean teachPromptReady = false;
    private boolean menuLocked = false;
    private boolean controlsEnabled = true;
    private boolean showStatusBar = true;
    private boolean toolbarActive = false;
    private boolean actionMenuOpen = false;
    private int sellCount = 0;
    private boolean firstDraw = true;
    private boolean gameStarted = false;
    private int menuIndex = 0;
    private boolean catching = false;
    private byte selectedTool = 0;
    private boolean atHome = true;
    private boolean upgradeFirst = false;
    private int[] upgradeCost;
    private AnimSprite cartoonSprite;
    private AnimSprite[] cartoonSprites;
    private AnimSprite stealSprite;
    private Image overlayImage;
    private boolean introSkipped = false;
    private Image teachImage;
    private int teachIndex = 0;
    public byte backState;
    private byte soundOption = 0;
    private String[] pauseMenuLabels = {"返回游戏", "保存游戏", "游戏帮助",
            "声音设置", "新手教学", "回主菜单"};
    boolean scrollDownBlocked = false;
    boolean scrollUpBlocked = false;
    boolean scrollDownRequested = false;
    boolean scrollUpRequested = false;
    public static int catchFrame;
    FarmAnimal hoveredAnimal;
    FarmItem hoveredItem;
    private Friend visitedFriend;
    private InventoryItem heldItem;
    private int[][] plotCoords = {{381, 133}, {397, 143}, {417, 153}, {432, 155}};
    int popupStep;
    private int cartoonStep = -1;
    /**
     * One flag per task, 0 for not done. Index 5 is the selling task, which pays 30 experience
     * once. Starting a new game clears all seven.
     */
    private byte[] taskDone = new byte[7];
    private boolean newGame = false;
    private boolean checkingSave = false;
    private boolean needsInit = true;

    public void handleKey(int keyCode) {
        // State 36 swallows the key that ends it. It restarts the music only if sound was switched
        // on, so a muted player stays muted.
        if (screenState == 36) {
            screenState = returnState;
            if (soundOn) {
                startMusic();
            }
            return;
        }
        // an open message takes the key before the screen does
        if (pendingMessages.size() > 0) {
            // The message is read as {text, last step, flag}. A key first jumps popupStep to one
            // before the last step. Only a press when popupStep has already reached the last step
            // dismisses a message whose flag is not "true". A "true" message can only be
            // fast-forwarded this way, never dismissed.
            String[] message = (String[]) pendingMessages.elementAt(0);
            if (message.length == 3 && !message[2].equals("true")) {
                int lastStep = TextUtil.parseInt(message[1]);
                if (popupStep < lastStep) {
                    popupStep = lastStep - 1;
                } else {
                    dismissMessage();
                }
            }
            // This runs for every message, so the key never reaches the screen below while a
            // message is queued.
            int lastStep = TextUtil.parseInt(message[1]);
            if (message.length == 3 && popupStep < lastStep) {
                popupStep = lastStep - 1;
            }
            return;
        }
        states: switch (screenState) {
            case 1:
                switch (keyCode) {
                    case 6:
                        soundOn = true;
                        startMusic();
                        changeState(screenState, (byte) 25);
                        break;
                    case 7:
                        soundOn = false;
                        stopMusic();
                        changeState(screenState, (byte) 25);
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                // Outside sellMode the key goes to the stored-item list first. Key 7 then drops
                // the list and returns to the farm view, so it is rebuilt on the next visit.
                if (!sellMode) {
                    if (sellList != null) {
                        sellList.handleKey(keyCode);
                    }
                    switch (keyCode) {
                        case 7:
                            sellList = null;
                            changeState(screenState, (byte) 11);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // choosing how many of the item to sell
                switch (keyCode) {
                    case 3:
                    case 52:
                        // The amount stays between 1 and the stack's count. Going below 1 or above
                        // the count clamps instead of wrapping.
                        sellCount--;
                        if (sellCount < 1) {
                            sellCount = 1;
                        }
                        // Breaking out of the whole switch keeps sellMode on while the amount is
                        // being adjusted.
                        break states;
                    case 4:
                    case 54:
                        sellCount++;
                        if (sellCount > sellingItem.count) {
                            sellCount = sellingItem.count;
                        }
                        break states;
                    case 5:
                    case 6:
                        // Income is amount times unit price: selling 3 of an item priced 20 adds
                        // 60 coins.
                        money += sellCount * sellingItem.price;
                        showPopup("收获" + (sellCount * sellingItem.price) + "金币", 40, false);
                        // Selling the full stack removes the entry instead of leaving a zero
                        // count.
                        if (sellCount == sellingItem.count) {
                            storedItems.removeElement(sellingItem);
                        } else {
                            sellingItem.count -= sellCount;
                        }
                        if (taskDone[5] == 0) {
                            taskDone[5] = 1;
                            showPopup("完成卖出任务，获得30经验", 50, false);
                            addExp(30);
                        }
                        // The list is rebuilt from storedItems so a removed entry or a changed
                        // count shows at once.
                        sellList = new ItemListView(storedItems, 10, 53, 3, 3, 1);
                        break;
                    // Key 7 cancels without selling but still falls through to leave sellMode.
                    case 7:
                        break;
                    default:
                        // Any other key leaves sellMode unchanged.
                        break states;
                }
                sellMode = false;
                break;
            case 8:
                handleShopKey(keyCode);
                break;
            case 9:
                // The animal list takes keys only while frameCounter is 0.
                switch (frameCounter) {
                    case 0:
                        animalList.handleKey(keyCode);
                        break;
                    default:
                        break;
                }
                switch (keyCode) {
                    case 3:
                    case 52:
                        changeState(screenState, (byte) 34);
                        break;
                    case 4:
                    case 54:
                        changeState(screenState, (byte) 34);
                        break;
                    case 7:
                        changeState(screenState, (byte) 11);
                        break;
                    default:
                        break;
                }
                break;
            case 11:
            case 12:
            case 13:
            case 20:
            case 22:
            case 23:
                switch (keyCode) {
                    case 3:
                        // The cursor moves in steps of 32 pixels. It only moves while the toolbar
                        // is active, scrolling that way is allowed, and it is more than 37 pixels
                        // from that edge.
                        if (controlsEnabled && toolbarActive && canScrollLeft && centerX > 37) {
                            centerX -= 32;
                        }
                        break;
                    case 4:
                        if (controlsEnabled && toolbarActive && canScrollRight && centerX < screenWidth - 37) {
                            centerX += 32;
                        }
                        break;
                    // The order here sets priority, and the first match wins. Mosquito, pest actor
                    // and held item come first, each only in its own state. Then come the top bar,
                    // a touched animal, a touched item, the water and grass buttons, the upgrades,
                    // the area on the right, and last the toolbar tool.
                    case 5:
                        if (screenState == 22 && hoveredMosquito != null && hoveredMosquito.isTouched()) {
                            // A mosquito the player placed cannot be caught by that player. Only a
                            // popup is shown.
                            if (hoveredMosquito.isOwn()) {
                                showPopup("做了亏心事就不怕别人发现", 50, false);
                                break;
                            }
                            if (!hoveredMosquito.caught) {
                                catching = true;
                                catchFrame = 0;
                                hoveredMosquito.startCatch();
                            }
                            break;
                        }
                        if (screenState == 23 && hoveredActor != null && hoveredActor.isTouched()) {
                            catching = true;
                            catchFrame = 0;
                            hoveredActor.startCatch();
                            break;
                        }
                        if (heldItem != null && screenState == 20 && hoveredAnimal != null && hoveredAnimal.isTouched()) {
                            useItem(heldItem);
                            // The held item is dropped once used up. The view then returns to
                            // state 11 so state 20 never runs with no item.
                            if (heldItem.count <= 0) {
                                showPopup("道具使用完了请购买", 50, false);
                                heldItem = null;
                                changeState(screenState, (byte) 11);
                            }
                            break;
                        }
                        // the cursor is on the top bar
                        if (centerY <= 30) {
                            // Top-bar zones are set by the image widths. The rightmost icon opens
                            // the shop (8). The coin just left of it opens selling (7). x 126–162
                            // goes home. The left zone, as wide as the water image, opens the
                            // pause menu (34).
                            if (centerX > screenWidth - backIcon.getWidth()) {
                                changeState(screenState, (byte) 8);
                                break;
                            }
                            if (centerX > screenWidth - backIcon.getWidth() - coinImage.getWidth() - 6
                                    && centerX < screenWidth - backIcon.getWidth() - 3) {
                                changeState(screenState, (byte) 7);
                                break;
                            }
                            if (centerX > 125 && centerX < 163) {
                                if (!atHome) {
                                    atHome = true;
                                    // The friend's farm must be saved before loadGame replaces the
                                    // farm data with the player's own. Otherwise changes made
                                    // while visiting are lost.
                                    saveFriendFarm(visitedFriend.id);
                                    loadGame();
                                    changeState(screenState, (byte) 24);
                                }
                                break;
                            }
                            if (centerX > 0 && centerX < waterImage.getWidth()) {
                                changeState(screenState, (byte) 34);
                            }
                            break;
                        }
                        if (hoveredAnimal != null && hoveredAnimal.isTouched()) {
                            byte stage = hoveredAnimal.stage;
                            // An animal at stage 3 does not open the action menu. The key then
                            // falls through to the next checks.
                            if (stage != 3) {
                                changeState(screenState, (byte) 14);
                                break;
                            }
                        }
                        if (hoveredItem != null && hoveredItem.isTouched()) {
                            changeState(screenState, (byte) 15);
                            break;
                        }
                        if (hoverWaterButton) {
                            addWater();
                            break;
                        }
                        if (hoverGrassButton) {
                            addGrass();
                            break;
                        }
                        if (hoverFirstUpgrade) {
                            // upgradeFirst records which upgrade state 16 will buy. It must be set
                            // before the state change.
                            upgradeFirst = true;
                            changeState(screenState, (byte) 16);
                            break;
                        }
                        if (hoverSecondUpgrade) {
                            upgradeFirst = false;
                            changeState(screenState, (byte) 16);
                            break;
                        }
                        // This zone saves and opens the friend list (21). It has no break, so an
                        // active toolbar tool still runs after it.
                        if (centerX > 215 && centerY > 118 && centerY < 196) {
                            if (atHome) {
                                saveGame();
                            } else {
                                saveFriendFarm(visitedFriend.id);
                            }
                            changeState(screenState, (byte) 21);
                        }
                        // Toolbar tools 0–6 mirror digit keys 1–7 (codes 49–55). Those digit keys
                        // are ignored while the toolbar is active.
                        if (toolbarActive) {
                            switch (selectedTool) {
                                case 0:
                                    if (screenState != 11) {
                                        changeState(screenState, (byte) 11);
                                    }
                                    produceAll();
                                    break;
                                case 1:
                                    if (atHome) {
                                        changeState(screenState, (byte) 18);
                                        break;
                                    }
                                    // On a friend's farm tool 1 places a mosquito, up to three. At
                                    // home it opens state 18 instead.
                                    if (mosquitoes.size() < 3) {
                                        Mosquito mosquito = new Mosquito(true);
                                        mosquitoes.addElement(mosquito);
                                        break;
                                    }
                                    showPopup("放的够多了", 50, false);
                                    break;
                                case 2:
                                    if (screenState != 11) {
                                        changeState(screenState, (byte) 11);
                                    }
                                    addWater();
                                    break;
                                case 3:
                                    if (screenState != 11) {
                                        changeState(screenState, (byte) 11);
                                    }
                                    addGrass();
                                    break;
                                case 4:
                                    changeState(screenState, (byte) 22);
                                    break;
                                case 5:
                                    changeState(screenState, (byte) 23);
                                    break;
                                case 6:
                                    if (screenState != 11) {
                                        changeState(screenState, (byte) 11);
                                    }
                                    if (atHome) {
                                        collectAll();
                                        break;
                                    }
                                    pickUpAll();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 6:
                        if (controlsEnabled) {
                            changeState(screenState, (byte) 34);
                        }
                        break;
                    case 7:
                        // Key 7 first backs out of any farm sub-state to 11. Only from 11 does it
                        // open the pause menu, starting at its first entry.
                        if (screenState != 11) {
                            changeState(screenState, (byte) 11);
                            break;
                        }
                        menuIndex = 0;
                        changeState(screenState, (byte) 34);
                        break;
                    case 35:
                        // Key # (code 35) saves the farm now shown: the player's own at home, the
                        // friend's while visiting. It then opens the friend list.
                        if (atHome) {
                            saveGame();
                        } else {
                            saveFriendFarm(visitedFriend.id);
                        }
                        changeState(screenState, (byte) 21);
                        break;
                    case 48:
                        // Key 0 (code 48) goes home with the same save-then-load order as the
                        // top-bar home zone.
                        if (!atHome) {
                            atHome = true;
                            saveFriendFarm(visitedFriend.id);
                            loadGame();
                            changeState(screenState, (byte) 24);
                        }
                        break;
                    case 49:
                        if (toolbarActive) {
                            break;
                        }
                        if (screenState != 11) {
                            changeState(screenState, (byte) 11);
                        }
                        if (controlsEnabled) {
                            produceAll();
                        }
                        break;
                    case 50:
                        if (toolbarActive) {
                            break;
                        }
                        if (atHome) {
                            if (controlsEnabled) {
                                changeState(screenState, (byte) 18);
                            }
                            break;
                        }
                        // Same three-mosquito limit as toolbar tool 1.
                        if (mosquitoes.size() < 3) {
                            Mosquito mosquito = new Mosquito(true);
                            mosquitoes.addElement(mosquito);
                            break;
                        }
                        showPopup("放的够多了", 50, false);
                        break;
                    case 51:
                        if (toolbarActive) {
                            break;
                        }
                        if (screenState != 11) {
                            changeState(screenState, (byte) 11);
                        }
                        if (controlsEnabled) {
                            addWater();
                        }
                        break;
                    case 52:
                        if (toolbarActive) {
                            break;
                        }
                        if (screenState != 11) {
                            changeState(screenState, (byte) 11);
                        }
                        if (controlsEnabled) {
                            addGrass();
                        }
                        break;
                    case 53:
                        if (toolbarActive || !controlsEnabled) {
                            break;
                        }
                        changeState(screenState, (byte) 22);
                        break;
                    case 54:
                        if (toolbarActive || !controlsEnabled) {
                            break;
                        }
                        changeState(screenState, (byte) 23);
                        break;
                    case 55:
                        if (toolbarActive) {
                            break;
                        }
                        if (screenState != 11) {
                            changeState(screenState, (byte) 11);
                        }
                        // At home this collects everything. On a friend's farm it calls pickUpAll
                        // even when controlsEnabled is false.
                        if (atHome) {
                            if (controlsEnabled) {
                                collectAll();
                            }
                            break;
                        }
                        pickUpAll();
                        break;
                    // Keys 8 and 9 (codes 56, 57) open selling and the shop. They work whether or
                    // not the toolbar is active.
                    case 56:
                        if (controlsEnabled) {
                            changeState(screenState, (byte) 7);
                        }
                        break;
                    case 57:
                        if (controlsEnabled) {
                            changeState(screenState, (byte) 8);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 14:
                // Keys are ignored until the action menu is open.
                if (!actionMenuOpen) {
                    break;
                }
                if (atHome) {
                    switch (keyCode) {
                        case 3:
                            // At home the menu has three entries, 0–2, and wraps at both ends.
                            // Digit keys 1, 5 and 7 pick entries 1, 0 and 2 directly.
                            menuIndex--;
                            if (menuIndex < 0) {
                                menuIndex = 2;
                            }
                            break;
                        case 4:
                            menuIndex++;
                            if (menuIndex >= 3) {
                                menuIndex = 0;
                            }
                            break;
                        case 5:
                            if (atHome) {
                                switch (menuIndex) {
                                    case 0:
                                        changeState(screenState, (byte) 17);
                                        actionMenuOpen = false;
                                        break;
                                    case 1:
                                        // Every path that acts on the animal also closes the menu,
                                        // so the next key goes back to the menu guard above.
                                        produce(hoveredAnimal);
                                        actionMenuOpen = false;
                                        break;
                                    case 2:
                                        collectAnimal(hoveredAnimal, true);
                                        actionMenuOpen = false;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            produce(hoveredAnimal);
                            actionMenuOpen = false;
                            break;
                        case 7:
                            actionMenuOpen = false;
                            break;
                        case 49:
                            produce(hoveredAnimal);
                            actionMenuOpen = false;
                            break;
                        case 53:
                            changeState(screenState, (byte) 17);
                            actionMenuOpen = false;
                            break;
                        case 55:
                            collectAnimal(hoveredAnimal, true);
                            actionMenuOpen = false;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // On a friend's farm only one action is offered, on key 5 or digit 1.
                switch (keyCode) {
                    case 5:
                    case 49:
                        produce(hoveredAnimal);
                        actionMenuOpen = false;
                        break;
                    case 7:
                        actionMenuOpen = false;
                        break;
                    default:
                        break;
                }
                break;
            case 15:
                if (!actionMenuOpen) {
                    break;
                }
                if (atHome) {
                    switch (keyCode) {
                        case 5:
                        case 55:
                            // The hovered item can be gone by the time the key arrives. The menu
                            // then just closes.
                            if (hoveredItem == null) {
                                actionMenuOpen = false;
                                break;
                            }
                            collectWild(hoveredItem, false);
                            actionMenuOpen = false;
                            break;
                        case 7:
                            actionMenuOpen = false;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                switch (keyCode) {
                    case 5:
                    case 55:
                        if (hoveredItem == null) {
                            actionMenuOpen = false;
                            break;
                        }
                        // Away from home the item is not collected here. A sprite is placed 30
                        // pixels above the item instead.
                        stealSprite = new AnimSprite("/animals/steal.png", "/animals/steal.crd");
                        stealSprite.x = hoveredItem.x;
                        stealSprite.y = hoveredItem.y - 30;
                        actionMenuOpen = false;
                        break;
                    case 7:
                        actionMenuOpen = false;
                        break;
                    default:
                        break;
                }
                break;
            case 16:
                switch (keyCode) {
                    case 6:
                        // upgradeCost holds {price, required level}. Money is checked before
                        // level. Either failure returns to the farm with a popup and leaves both
                        // upgrade levels unchanged.
                        if (money < upgradeCost[0]) {
                            changeState(screenState, (byte) 11);
                            showPopup("金钱不足", 80, false);
                            return;
                        }
                        if (playerLevel < upgradeCost[1]) {
                            changeState(screenState, (byte) 11);
                            showPopup("等级不够", 80, false);
                            return;
                        }
                        // Money is only taken after both checks pass.
                        money -= upgradeCost[0];
                        if (upgradeFirst) {
                            firstUpgradeLevel++;
                        } else {
                            secondUpgradeLevel++;
                        }
                        changeState(screenState, (byte) 11);
                        showPopup("升级成功", 50, false);
                        break;
                    case 7:
                        changeState(screenState, (byte) 11);
                        break;
                    default:
                        break;
                }
                break;
            case 17:
                if (grassButton != null) {
                    grassButton.handleKey(keyCode);
                }
                switch (keyCode) {
                    case 7:
                        changeState(screenState, (byte) 11);
                        break;
                    default:
                        break;
                }
                break;
            case 18:
                if (collectButton != null) {
                    collectButton.handleKey(keyCode);
                }
                switch (keyCode) {
                    case 7:
                        changeState(screenState, (byte) 11);
                        break;
                    default:
                        break;
                }
                break;
            case 19:
                // The cartoon cannot be skipped before step 5. Closing it drops both sprite
                // references so their images can be freed.
                if (keyCode == 7 && cartoonStep >= 5) {
                    cartoonSprite = null;
                    cartoonSprites = null;
                    changeState((byte) 19, (byte) 11);
                }
                break;
            case 21:
                // The active tab's list gets the key first, and only when the list exists and is
                // not empty. The same key can then still switch tabs or leave.
                switch (friendTab) {
                    case 0:
                        if (friends.size() <= 0 || friendList == null) {
                            break;
                        }
                        friendList.handleKey(keyCode);
                        break;
                    case 1:
                        if (addableFriends.size() <= 0 || addFriendList == null) {
                            break;
                        }
                        addFriendList.handleKey(keyCode);
                        break;
                    default:
                        break;
                }
                switch (keyCode) {
                    case 3:
                    case 54:
                        friendTab = 0;
                        break;
                    case 4:
                    case 52:
                        friendTab = 1;
                        break;
                    case 7:
                        changeState(screenState, (byte) 11);
                        break;
                    default:
                        break;
                }
                break;
            case 26:
                introSkipped = true;
                changeState(screenState, (byte) 27);
                break;
            case 27:
                switch (keyCode) {
                    case 3:
                    case 52:
                        // While scrolling is blocked, a press is kept as one pending request and
                        // is not handled now. Repeated presses do not queue more than one.
                        if (scrollUpBlocked) {
                            if (!scrollUpRequested) {
                                scrollUpRequested = true;
                            }
                            return;
                        }
                        scrollUp();
                        break;
                    case 4:
                    case 54:
                        if (scrollDownBlocked) {
                            if (!scrollDownRequested) {
                                scrollDownRequested = true;
                            }
                            return;
                        }
                        scrollDown();
                        break;
                    case 5:
                        switch (menuIndex) {
                            case 0:
                                // loadGame doubles as a check for an existing save, with
                                // checkingSave set around it. If a save exists the player is asked
                                // in state 35 before it is replaced.
                                checkingSave = true;
                                // an existing save asks before it is overwritten
                                if (loadGame()) {
                                    changeState(screenState, (byte) 35);
                                    checkingSave = false;
                                    return;
                                }
                                checkingSave = false;
                                newGame = true;
                                tutorialFromNewGame = true;
                                // A new game clears all task flags and marks that the tutorial
                                // should follow.
                                for (int i = 0; i < taskDone.length; i++) {
                                    taskDone[i] = 0;
                                }
                                gameStarted = true;
                                clearImages();
                                needsInit = true;
                                changeState(screenState, (byte) 24);
                                break;
                            case 1:
                                // The continue entry loads through state 24 with needsInit set,
                                // keeping the saved tasks.
                                clearImages();
                                gameStarted = true;
                                needsInit = true;
                                changeState(screenState, (byte) 24);
                                break;
                            case 2:
                                changeState(screenState, (byte) 33);
                                break;
                            case 3:
                                changeState(screenState, (byte) 31);
                                break;
                            case 4:
                                // The exit entry either opens the configured URL or quits,
                                // depending on GameConfig.exitToUrl.
                                if (GameConfig.exitToUrl) {
                                    FieldMidlet.gotoUrl(GameConfig.exitUrl);
                                    break;
                                }
                                FieldMidlet.exit();
                                break;
                            case 5:
                                changeState(screenState, (byte) 37);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 28:
                switch (keyCode) {
                    case 3:
                    case 4:
                        changeState(screenState, (byte) 34);
                        break;
                    case 6:
                        // teachIndex counts tutorial pages. Pages 0 to 10 stay on state 28. Going
                        // past 10 ends the tutorial and frees its image.
                        teachIndex++;
                        System.out.println("teachIndex:" + teachIndex);
                        if (teachIndex < 10) {
                            changeState(screenState, (byte) 28);
                            break;
                        }
                        if (teachIndex == 10) {
                            changeState(screenState, (byte) 28);
                            break;
                        }
                        teachImage = null;
                        // A tutorial started from a new game ends in state 9. A tutorial from the
                        // pause menu returns to the farm view.
                        if (tutorialFromNewGame) {
                            tutorialFromNewGame = false;
                            changeState(screenState, (byte) 9);
                            break;
                        }
                        changeState(screenState, (byte) 11);
                        break;
                    case 7:
                        // Stepping back from page 10 sets tutorialFromNewGame, so finishing from
                        // there also ends in state 9.
                        if (teachIndex == 10) {
                            tutorialFromNewGame = true;
                        }
                        // teachIndex never goes below 0.
                        if (teachIndex > 0) {
                            teachIndex--;
                        }
                        changeState(screenState, (byte) 28);
                        break;
                    default:
                        break;
                }
                break;
            case 29:
                // Keys are ignored until teachPromptReady is set.
                if (teachPromptReady) {
                    switch (keyCode) {
                        case 6:
                            teachIndex = 0;
                            changeState(screenState, (byte) 28);
                            break;
                        case 7:
                            changeState(screenState, (byte) 11);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 30:
            case 32:
                if (keyCode == 7) {
                    changeState(screenState, backState);
                }
                break;
            case 31:
            case 33:
                switch (keyCode) {
                    case 1:
                    case 50:
                        // soundOption has two values, 0 and 1, and wraps both ways.
                        soundOption--;
                        if (soundOption < 0) {
                            soundOption = 1;
                        }
                        break;
                    case 2:
                    case 56:
                        soundOption++;
                        if (soundOption > 1) {
                            soundOption = 0;
                        }
                        break;
                    case 5:
                    case 6:
                    case 53:
                        switch (soundOption) {
                            case 0:
                                // From state 31 the entries open states 30 and 32. From state 33
                                // they switch sound on or off. Music only starts or stops when the
                                // setting actually changes.
                                if (screenState == 31) {
                                    changeState(screenState, (byte) 30);
                                    break;
                                }
                                if (!soundOn) {
                                    soundOn = true;
                                    startMusic();
                                }
                                break;
                            case 1:
                                if (screenState == 31) {
                                    changeState(screenState, (byte) 32);
                                    break;
                                }
                                if (soundOn) {
                                    soundOn = false;
                                    stopMusic();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        // State 33 goes back to whichever state set backState. State 31 goes back
                        // to the main menu (27).
                        if (screenState == 33) {
                            changeState(screenState, backState);
                            break;
                        }
                        changeState(screenState, (byte) 27);
                        break;
                    default:
                        break;
                }
                break;
            case 34:
                switch (keyCode) {
                    case 1:
                    case 50:
                        // menuIndex indexes pauseMenuLabels and wraps over its six entries.
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = pauseMenuLabels.length - 1;
                        }
                        break;
                    case 2:
                    case 56:
                        menuIndex++;
                        if (menuIndex > pauseMenuLabels.length - 1) {
                            menuIndex = 0;
                        }
                        break;
                    case 3:
                    case 4:
                        changeState(screenState, (byte) 9);
                        break;
                    case 5:
                    case 6:
                    case 53:
                        switch (menuIndex) {
                            case 0:
                                changeState(screenState, (byte) 11);
                                break;
                            case 1:
                                // This saves the farm now shown, then reports success.
                                if (atHome) {
                                    saveGame();
                                } else {
                                    saveFriendFarm(visitedFriend.id);
                                }
                                changeState(screenState, (byte) 11);
                                showPopup("保存成功", 50, false);
                                break;
                            case 2:
                                changeState(screenState, (byte) 30);
                                break;
                            case 3:
                                changeState(screenState, (byte) 33);
                                break;
                            case 4:
                                changeState(screenState, (byte) 29);
                                break;
                            case 5:
                                if (atHome) {
                                    saveGame();
                                } else {
                                    // Leaving from a friend's farm saves it first, then loads and
                                    // saves the player's own farm. This way the save left behind
                                    // is the player's farm.
                                    saveFriendFarm(visitedFriend.id);
                                    atHome = true;
                                    loadGame();
                                    saveGame();
                                }
                                leaveGame();
                                changeState(screenState, (byte) 26);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        changeState(screenState, (byte) 11);
                        break;
                    default:
                        break;
                }
                break;
            case 35:
                switch (keyCode) {
                    case 5:
                    case 6:
                    case 53:
                        // Confirming clears the stored records and unlock flags before the new
                        // game. From here it runs the same resets as a new game with no save.
                        clearRecordLists();
                        resetUnlockFlags();
                        checkingSave = false;
                        newGame = true;
                        tutorialFromNewGame = true;
                        for (int i = 0; i < taskDone.length; i++) {
                            taskDone[i] = 0;
                        }
                        gameStarted = true;
                        needsInit = true;
                        clearImages();
                        changeState(screenState, (byte) 24);
                        break;
                    case 7:
                        changeState(screenState, (byte) 27);
                        break;
                    default:
                        break;
                }
                break;
            case 37:
                switch (keyCode) {
                    case 6:
                        // Key 6 opens the exit URL, then quits. Key 7 only quits.
                        FieldMidlet.gotoUrl(GameConfig.exitUrl);
                        FieldMidlet.exit();
                        break;
                    case 7:
                        FieldMidlet.exit();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
