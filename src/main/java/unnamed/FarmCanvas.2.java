package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for the farm screens. paint() picks what to draw from the static screenState, and it also
 * advances sprite animations and finishes some timed actions, so repaints drive part of the game
 * logic.
 */
public class FarmCanvas extends GameCanvas implements Runnable {
    Sprite animalSprite;
    /**
     * Shared across instances. paint() handles 0, 1, 7-37. Any other value leaves only the black
     * clear.
     */
    public static byte screenState;
    public boolean keyUp;
    public boolean visible;
    public boolean dirty;
    public boolean dirty2;
    private ItemListView animalList;
    private ItemListView toolMenu;
    private ItemListView animalMenu;
    private ItemListView foodMenu;
    private ItemListView grassButton;
    private ItemListView collectButton;
    private ItemListView addFriendList;
    private ItemListView backButton;
    private ItemListView chatMenu;
    private String[] categoryNames = {"\u5e7c\u4ed4", "\u9053\u5177", "\u98df\u7269"};
    private String[] friendMenuNames = {"\u6211\u7684\u597d\u53cb", "\u6dfb\u52a0\u597d\u53cb"};
    /**
     * Selects which shop list paint() shows in state 8: 0 is animalMenu, 1 is toolMenu, 2 is
     * foodMenu. Other values draw no list.
     */
    public int tabIndex;
    /**
     * Tab index for state 21: 0 shows the friend list, 1 shows the add-friend list.
     */
    public byte animState2 = 0;
    public Image[] animalFrames;
    boolean buyMode = false;
    boolean bonusMode = false;
    static Image logoImage;
    private Image headerImage;
    private Image bgImage;
    private Image fallbackImage;
    private Image backIcon;
    private Image fenceImage;
    private Image buttonImage;
    private Image[] cleanFrames;
    private Image barTile;
    private Image frameImage2;
    private Image[] itemFrames;
    private Image leftImage;
    private Image rightImage;
    public static int centerX;
    public static int centerY;
    public static int cameraX;
    public static int cameraY;
    private int maxRows = 6;
    /**
     * Shown in the hoverLeftButton label. Above 20 it uses sprite sequence 1, from 1 to 20
     * sequence 0, and at 0 or below nothing is drawn.
     */
    public static int centerX2 = 100;
    /**
     * Shown in the harvestRequested label. Nothing is drawn at 0 or below, and 20 is the threshold
     * that switches the drawn strip.
     */
    public static int experienceAmount = 200;
    private boolean hoverLeftButton = false;
    private boolean harvestRequested = false;
    private boolean hoverHelp = false;
    private boolean hoverQuit = false;
    private String[] waterLabel = {"\u52a0\u6c34"};
    private String[] grassLabel = {"\u52a0\u7267\u8349"};
    private String[] harvestLabel = {"\u6536\u83b7"};
    private Image bgImage2;
    private Image[] animalImages;
    private Vector animals = new Vector();
    private Vector items = new Vector();
    private Vector pendingMessages = new Vector();
    private Vector addableFriends = new Vector();
    private Vector friends = new Vector();
    private Vector guestList = new Vector();
    private Vector crops = new Vector();
    private Mosquito activeSpark = null;
    private AnimalActor activeCrop = null;
    private Image[][] frameImages;
    private String[] mainMenuNames = {"\u83dc\u5355", "\u4efb\u52a1"};
    private boolean helpShown = false;
    private boolean cartoonDone = false;
    private boolean animatingLevelUp = true;
    private int selectedIndex2 = 0;
    private boolean actionPending2 = false;
    private boolean atHome = true;
    private Image bottomBar;
    private Sprite centerSprite;
    private Sprite cowAnim;
    private Image loadingImage;
    private Sprite boxSprite;
    private Image addWaterImage;
    private Sprite curtainLayer;
    private int cowX;
    private int cowY;
    private Sprite balloonAnim;
    private Image cowImage;
    private Image cloud0Image;
    private Image cloud1Image;
    private Image cartoonImage;
    private int balloonX;
    private int balloonMaxX;
    private int eyeX;
    private int cloudX;
    private int cloudY2;
    private int cloudY22;
    private boolean dragging;
    private boolean eyeClosed;
    private int eyeballX;
    private boolean animating = false;
    private String dialogTitle;
    private String[] dialogTexts;
    private Image[] bubbleImages;
    private Image dialogFrame;
    private int menuOffset;
    private int dialogPage = 0;
    private String[] foodNames;
    private String[] optionLabels;
    private byte optionIndex = 0;
    private String[] mainMenuLabels = {"\u8fd4\u56de\u6e38\u620f", "\u4fdd\u5b58\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9", "\u58f0\u97f3\u8bbe\u7f6e", "\u65b0\u624b\u6559\u5b66", "\u56de\u4e3b\u83dc\u5355"};
    int cellSize2 = 22;
    /**
     * 120 - 22 * 2 = 76, so columns of 22 pixels start at 76, 98, 120 and 142.
     */
    private int gridX = 120 - (this.cellSize2 * 2);
    /**
     * One y per grid column. With four entries, a frameImages row wider than four columns would
     * overrun it.
     */
    private int[] gridRowY = new int[4];
    private int gridX2 = 0;
    /**
     * Per-column y for the alternate grid row, also limited to four columns.
     */
    private int[] costList = new int[4];
    boolean firstRowActive = false;
    boolean isWaiting = false;
    int altFrameIndex = 0;
    private Image[] buttonImages2;
    private Image cardBackImage;
    static Image arrowImage;
    private int cartoonPhase = 0;
    private int cardX1;
    private int cardX2;
    private int cardY1;
    private int cardY2;
    private Sprite confirmButton;
    private boolean hasConfirm = true;
    private Image hillImage;
    private Image houseImage;
    Image friendImage = null;
    public static Sprite[] buttons;
    /**
     * Frame counter behind the blink effects (animFrame % 4 > 1), the loading bar width and the
     * timed action ends in states 22 and 23.
     */
    public static int animFrame;
    Animal2 farmAnimal;
    Animal activeItem;
    private InventoryItem selectedItem;
    static String[] helpLines2;

    public void paint(Graphics graphics) {
        try {
            // Clear to black first. States that draw no background of their own, such as 24, 35
            // and 36, then show on black.
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            switch (screenState) {
                case 0:
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    if (logoImage != null) {
                        // Anchor 1 | 2 is HCENTER | VCENTER, so the logo is centered on the
                        // screen.
                        graphics.drawImage(logoImage, screenWidth / 2, screenHeight / 2, 1 | 2);
                    }
                    if (confirmButton != null) {
                        // Until the sequence reaches its last frame, it is drawn with paintAt. On
                        // the last frame hasConfirm is cleared and paint is used instead.
                        if (confirmButton.frameIndex < confirmButton.sequenceLength - 1) {
                            confirmButton.paintAt(graphics, screenWidth >> 1, screenHeight >> 1);
                            break;
                        } else {
                            hasConfirm = false;
                            confirmButton.paint(graphics, screenWidth >> 1, screenHeight >> 1);
                            break;
                        }
                    } else {
                        break;
                    }
                case 1:
                    graphics.setColor(16777215);
                    graphics.setFont(defaultFont);
                    // The subtraction binds before >> 1, so this is (screenWidth - textWidth) / 2.
                    // Example: 240 wide and 96-pixel text gives x = 72.
                    graphics.drawString("是否开启音乐？", screenWidth - graphics.getFont().stringWidth("是否开启音乐？") >> 1, screenHeight - graphics.getFont().getHeight() >> 1, 0);
                    // Soft-key labels go in the bottom-left and bottom-right corners.
                    graphics.drawString("是", 0, screenHeight - graphics.getFont().getHeight(), 0);
                    graphics.drawString("否", screenWidth - graphics.getFont().stringWidth("否"), screenHeight - graphics.getFont().getHeight(), 0);
                    break;
                case 7:
                    drawBottomBar(graphics);
                    if (!bonusMode) {
                        chatMenu.paint(graphics);
                        break;
                    } else {
                        // In bonusMode the trade dialog replaces the chat menu entirely.
                        drawTradeDialog(graphics, 5, 50, screenWidth - 10, 200);
                        break;
                    }
                case 8:
                    drawBottomBar(graphics);
                    drawMenuButtons(graphics, maxRows, categoryNames, tabIndex);
                    if (!buyMode) {
                        switch (tabIndex) {
                            case 0:
                                animalMenu.paint(graphics);
                                break;
                            case 1:
                                toolMenu.paint(graphics);
                                break;
                            case 2:
                                foodMenu.paint(graphics);
                                break;
                            default:
                                break;
                        }
                        break;
                    } else {
                        // In buyMode the item panel replaces the tab's list, but the tab buttons
                        // above are still drawn.
                        drawItemPanel(graphics, 5, 50, screenWidth - 10, 200);
                        break;
                    }
                case 9:
                    drawBottomBar(graphics);
                    drawMenuButtons(graphics, 8, mainMenuNames, 1);
                    graphics.setColor(11820294);
                    graphics.setColor(16644594);
                    graphics.fillRoundRect(10, 208, screenWidth - 20, 70, 10, 10);
                    graphics.setColor(11820294);
                    graphics.drawRoundRect(10, 208, screenWidth - 20, 70, 10, 10);
                    switch (0) {
                        case 0:
                            animalList.paint(graphics);
                            break;
                        default:
                            break;
                    }
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 19:
                case 20:
                case 22:
                case 23:
                case 29: {
                    // World drawing subtracts cameraX/cameraY to turn farm coordinates into screen
                    // coordinates.
                    graphics.drawImage(bgImage, 0 - cameraX, 0 - cameraY, 0);
                    drawHud(graphics);
                    // Nothing is drawn once the amount reaches 0. Above 20 and from 1 to 20 use
                    // different sprite sequences.
                    if (centerX2 > 0) {
                        if (centerX2 > 20) {
                            animalSprite.setSequence(1);
                        } else {
                            animalSprite.setSequence(0);
                        }
                        animalSprite.paintAt(graphics, 193 - cameraX, 119 - cameraY);
                        animalSprite.update();
                    }
                    if (experienceAmount > 0) {
                        // The sixth argument switches from 0 to 11 once experienceAmount exceeds
                        // 20, which selects a different 67x11 part of bgImage2.
                        drawClippedImage(graphics, bgImage2, 245 - cameraX, 114 - cameraY, 0, experienceAmount > 20 ? 11 : 0, 67, 11);
                    }
                    // Selection sort by bottom edge so items further down are drawn on top
                    int[] itemKeys = new int[items.size()];
                    // The keys are the bottom edges (y + frameCount). Sorting ascending and
                    // drawing in that order puts lower items over higher ones. An empty vector
                    // gives zero-length arrays and every loop is skipped.
                    int[] itemOrder = new int[items.size()];
                    for (int j = 0; j < itemKeys.length; j++) {
                        Animal item = (Animal) items.elementAt(j);
                        itemKeys[j] = item.y + item.frameCount;
                        itemOrder[j] = j;
                    }
                    // Selection sort. It stops at size - 1 because the last slot is already the
                    // largest. The swap is not stable, so items with equal keys may swap their
                    // draw order.
                    for (int j = 0; j < items.size() - 1; j++) {
                        int minKey = itemKeys[j];
                        int minIndex = itemOrder[j];
                        int minPos = j;
                        for (int k = j + 1; k < items.size(); k++) {
                            if (itemKeys[k] < minKey) {
                                minKey = itemKeys[k];
                                minIndex = itemOrder[k];
                                minPos = k;
                            }
                        }
                        itemKeys[minPos] = itemKeys[j];
                        itemKeys[j] = minKey;
                        itemOrder[minPos] = itemOrder[j];
                        itemOrder[j] = minIndex;
                    }
                    for (int j = 0; j < items.size(); j++) {
                        ((Animal) items.elementAt(itemOrder[j])).draw(graphics);
                    }
                    // The box animation plays only away from home. When it reaches its last frame
                    // the item is picked up once, and the sprite is released and nulled so the
                    // pickup cannot repeat.
                    if (!atHome && boxSprite != null) {
                        boxSprite.paintAt(graphics, boxSprite.posX - cameraX, boxSprite.posY - cameraY);
                        boxSprite.update();
                        if (boxSprite.frameIndex == boxSprite.sequenceLength - 1) {
                            pickUpOne(activeItem);
                            boxSprite.release();
                            boxSprite = null;
                        }
                    }
                    // Animals and crops share one depth order
                    int[] actorKeys = new int[animals.size() + crops.size()];
                    // Indices below animals.size() refer to animals. Higher indices refer to
                    // crops, offset by animals.size(), and the draw loop decodes them that way.
                    int[] actorOrder = new int[animals.size() + crops.size()];
                    for (int j = 0; j < animals.size(); j++) {
                        Animal2 animal = (Animal2) animals.elementAt(j);
                        actorKeys[j] = animal.posY + animal.spriteHeight;
                        actorOrder[j] = j;
                    }
                    for (int j = 0; j < crops.size(); j++) {
                        AnimalActor crop = (AnimalActor) crops.elementAt(j);
                        actorKeys[animals.size() + j] = crop.posY + crop.animHeight;
                        actorOrder[animals.size() + j] = animals.size() + j;
                    }
                    for (int j = 0; j < actorKeys.length; j++) {
                        int minKey = actorKeys[j];
                        int minIndex = actorOrder[j];
                        int minPos = j;
                        for (int k = j + 1; k < actorKeys.length; k++) {
                            if (actorKeys[k] < minKey) {
                                minKey = actorKeys[k];
                                minIndex = actorOrder[k];
                                minPos = k;
                            }
                        }
                        actorKeys[minPos] = actorKeys[j];
                        actorKeys[j] = minKey;
                        actorOrder[minPos] = actorOrder[j];
                        actorOrder[j] = minIndex;
                    }
                    for (int j = 0; j < actorOrder.length; j++) {
                        if (actorOrder[j] < animals.size()) {
                            ((Animal2) animals.elementAt(actorOrder[j])).draw(graphics);
                        } else {
                            ((AnimalActor) crops.elementAt(actorOrder[j] - animals.size())).render(graphics);
                        }
                    }
                    // Guests are not depth-sorted. They are drawn after all animals and crops, so
                    // they are always on top.
                    for (int j = 0; j < guestList.size(); j++) {
                        ((Mosquito) guestList.elementAt(j)).render(graphics);
                    }
                    if (hoverLeftButton) {
                        // A 96-pixel label that would cross screenWidth - 10 is pulled left.
                        // Example: width 240, centerX 200 gives labelX 190, and 286 > 230, so
                        // labelX becomes 114.
                        int labelX = centerX - 10;
                        if (labelX + 96 > screenWidth - 10) {
                            labelX = screenWidth - 96 - 30;
                        }
                        drawLabel(graphics, new StringBuffer().append("\u6c34\u5269\u4f59\u91cf\uff1a").append(centerX2).toString(), labelX, centerY + 25);
                    }
                    if (harvestRequested) {
                        int labelX = centerX - 10;
                        if (labelX + 96 > screenWidth - 10) {
                            labelX = screenWidth - 96 - 30;
                        }
                        drawLabel(graphics, new StringBuffer().append("\u7267\u8349\u4f59\u91cf\uff1a").append(experienceAmount).toString(), labelX, centerY + 25);
                    }
                    if (hoverHelp) {
                        // Blinks the highlight: it is visible on frames 2 and 3 of every 4.
                        if (animFrame % 4 > 1) {
                            graphics.drawImage(leftImage, 72 - cameraX, 63 - cameraY, 0);
                        }
                        drawLabel(graphics, "\u5347\u7ea7\u7a9d", centerX - 10, centerY + 25);
                    }
                    if (hoverQuit) {
                        if (animFrame % 4 > 1) {
                            graphics.drawImage(rightImage, 394 - cameraX, 67 - cameraY, 0);
                        }
                        drawLabel(graphics, "\u5347\u7ea7\u68da", centerX - 10, centerY + 25);
                    }
                    // State 14 shows its sub-menu instead of the card. The level-up overlay also
                    // hides the card.
                    if (farmAnimal != null && farmAnimal.isSelected() && !animatingLevelUp && screenState != 14) {
                        drawAnimalCard(graphics, farmAnimal);
                    }
                    if (screenState == 14) {
                        drawSubMenu(graphics);
                    }
                    if (activeItem != null && activeItem.isTouched() && !animatingLevelUp && screenState != 15) {
                        drawSellInfo(graphics, activeItem);
                    }
                    if (screenState == 15 && !animatingLevelUp) {
                        drawActionButtons(graphics, harvestLabel);
                    }
                    // Drawn after the cards and before the action buttons. Those buttons check
                    // !animatingLevelUp themselves, so they stay hidden while it is shown.
                    if (animatingLevelUp) {
                        drawMainMenu(graphics);
                    }
                    if (screenState == 12 && !animatingLevelUp) {
                        drawActionButtons(graphics, waterLabel);
                    }
                    if (screenState == 13 && !animatingLevelUp) {
                        drawActionButtons(graphics, grassLabel);
                    }
                    // Anchor 24 is RIGHT | TOP, so the image sits against the right edge,
                    // vertically centered: (screenHeight - height) / 2.
                    graphics.drawImage(friendImage, screenWidth, screenHeight - friendImage.getHeight() >> 1, 24);
                    // The cursor image is picked in priority order: hoverLeftButton,
                    // harvestRequested, then states 22, 23 and 20. Below the y limits (280 or
                    // 290), states 22 and 23 fall through to fallbackImage, and in state 20 no
                    // cursor is drawn.
                    if (hoverLeftButton) {
                        graphics.drawImage(addWaterImage, centerX, centerY, 0);
                    } else if (harvestRequested) {
                        graphics.drawImage(animalFrames[0], centerX, centerY, 0);
                    } else if (screenState == 22 && centerY < 280) {
                        // The action animation alternates two frames by parity of animFrame. It
                        // ends once animFrame passes 17: 3 points are added, the spark is removed,
                        // and state 11 is restored when no guests remain. actionPending2 is
                        // cleared even if activeSpark was already null.
                        if (actionPending2) {
                            if (animFrame % 2 == 0) {
                                graphics.drawImage(itemFrames[0], centerX, centerY, 0);
                            } else {
                                graphics.drawImage(itemFrames[2], centerX, centerY, 0);
                            }
                            if (animFrame > 17) {
                                if (activeSpark != null) {
                                    addScore(3);
                                    guestList.removeElement(activeSpark);
                                    activeSpark = null;
                                    if (guestList.size() == 0) {
                                        changeState(screenState, (byte) 11);
                                    }
                                }
                                actionPending2 = false;
                            }
                        } else {
                            graphics.drawImage(itemFrames[1], centerX, centerY, 0);
                        }
                    } else if (screenState == 23 && centerY < 280) {
                        // Same pattern as state 22 but it ends at animFrame >= 20. The crop is
                        // disposed before it is removed, and the bonus item is added in between.
                        // The odd frame is shifted 4 pixels left.
                        if (actionPending2) {
                            if (animFrame % 2 == 0) {
                                graphics.drawImage(cleanFrames[1], centerX, centerY, 0);
                            } else {
                                graphics.drawImage(cleanFrames[2], centerX - 4, centerY, 0);
                            }
                            if (animFrame >= 20) {
                                if (activeCrop != null) {
                                    activeCrop.dispose();
                                    addBonusItem();
                                    crops.removeElement(activeCrop);
                                    activeCrop = null;
                                    if (crops.size() == 0) {
                                        changeState(screenState, (byte) 11);
                                    }
                                }
                                actionPending2 = false;
                            }
                        } else {
                            graphics.drawImage(cleanFrames[0], centerX, centerY, 0);
                        }
                    } else if (screenState == 20 && centerY < 290) {
                        // With no selectedItem, state 20 draws no cursor at all.
                        if (selectedItem != null) {
                            if (farmAnimal == null || !farmAnimal.isSelected()) {
                                graphics.drawImage(animalImages[1], centerX, centerY, 0);
                            } else {
                                graphics.drawImage(animalImages[0], centerX, centerY, 0);
                            }
                        }
                    } else {
                        graphics.drawImage(fallbackImage, centerX, centerY, 0);
                    }
                    if (screenState == 16) {
                        drawLevelInfo(graphics);
                    }
                    if (screenState == 19) {
                        drawLevelUp(graphics);
                    }
                    // Tutorial prompt: a 100-pixel panel at the bottom, headerImage 120 pixels
                    // above the bottom, and two buttons 25 pixels up. Each button label starts
                    // half a button width into its frame.
                    if (screenState == 29 && helpShown) {
                        graphics.setColor(16513524);
                        graphics.fillRect(0, screenHeight - 100, screenWidth, 100);
                        graphics.drawRect(0, screenHeight - 100 - 1, screenWidth, 100);
                        graphics.drawImage(headerImage, 0, screenHeight - 120, 0);
                        drawButtonFrame(graphics, 3, screenHeight - 25);
                        drawButtonFrame(graphics, (screenWidth - 3) - (buttonImage.getWidth() * 2), screenHeight - 25);
                        BitmapFont.drawText("\u786e\u5b9a", graphics, 3 + (buttonImage.getWidth() / 2), screenHeight - 20, 0, 12);
                        BitmapFont.drawText("\u8df3\u8fc7", graphics, ((screenWidth - 3) - (buttonImage.getWidth() * 2)) + (buttonImage.getWidth() / 2), screenHeight - 20, 0, 12);
                        BitmapFont.drawText("\u63d0\u793a", graphics, (screenWidth >> 1) - 12, screenHeight - 110, 3300598, 12);
                        String prompt = "\u662f\u5426\u8fdb\u5165\u65b0\u624b\u6559\u5b66\uff1f";
                        BitmapFont.drawText(prompt, graphics, screenWidth - measureText(prompt) >> 1, screenHeight - 60, 10890203, 12);
                    }
                    if (cartoonDone) {
                        // The transition overlay is drawn last so it covers the whole world view.
                        drawTransition(graphics, 3, 0, 0, screenWidth / 20, screenHeight, 0);
                    }
                    break;
                }
                case 17:
                    drawBottomBar(graphics);
                    graphics.setColor(16644594);
                    graphics.fillRoundRect(10, 208, screenWidth - 20, 70, 10, 10);
                    graphics.setColor(11820294);
                    graphics.drawRoundRect(10, 208, screenWidth - 20, 70, 10, 10);
                    grassButton.paint(graphics);
                    break;
                case 18:
                    drawBottomBar(graphics);
                    graphics.setColor(16644594);
                    graphics.fillRoundRect(10, 208, screenWidth - 20, 70, 10, 10);
                    graphics.setColor(11820294);
                    graphics.drawRoundRect(10, 208, screenWidth - 20, 70, 10, 10);
                    collectButton.paint(graphics);
                    break;
                case 21:
                    drawBottomBar(graphics);
                    drawMenuButtons(graphics, maxRows, friendMenuNames, animState2);
                    switch (animState2) {
                        case 0:
                            if (backButton != null) {
                                backButton.paint(graphics);
                            }
                            if (friends.size() == 0) {
                                BitmapFont.drawText("\u8fd8\u6ca1\u6709\u597d\u53cb", graphics, screenWidth - 72 >> 1, screenHeight >> 1, 16711680, 12);
                            }
                            break;
                        case 1:
                            if (addFriendList != null) {
                                addFriendList.paint(graphics);
                            }
                            if (addableFriends.size() == 0) {
                                BitmapFont.drawText("\u6ca1\u6709\u597d\u53cb\u53ef\u4ee5\u6dfb\u52a0", graphics, screenWidth - 108 >> 1, screenHeight >> 1, 16711680, 12);
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 24:
                    graphics.setFont(defaultFont);
                    // Loading screen. Both cow sprites sit 2 pixels lower than the center sprite.
                    cowAnim.paintAt(graphics, (screenWidth >> 1) - 37, (screenHeight >> 1) + 30 + 2);
                    cowAnim.paintAt(graphics, (screenWidth >> 1) + 28, (screenHeight >> 1) + 30 + 2);
                    centerSprite.paintAt(graphics, screenWidth >> 1, (screenHeight >> 1) + 30);
                    // Progress bar grows with the frame counter
                    graphics.setClip((screenWidth >> 1) - 60, (screenHeight >> 1) + 30 + 10, animFrame * 12, 4);
                    for (int j = 0; j < 5; j++) {
                        // The five tiles, spaced 24 apart, start 120 pixels left of the bar and
                        // slide right 12 pixels per frame along with the clip. At animFrame 10
                        // they start at the bar's left edge.
                        graphics.drawImage(loadingImage, ((((screenWidth >> 1) - 60) + (j * 24)) - 120) + (animFrame * 12), 10 + (screenHeight >> 1) + 30, 0);
                    }
                    // Reset the clip, or the food names below would be cut to the 4-pixel bar.
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);
                    for (int j = 0; j < foodNames.length; j++) {
                        // One centered line per entry, 20 pixels apart, starting 60 pixels below
                        // screen center.
                        graphics.drawString(foodNames[j], screenWidth - measureText(foodNames[j]) >> 1, (screenHeight >> 1) + 30 + 30 + (j * 20), 0);
                    }
                    break;
                case 25:
                    graphics.setColor(79, 162, 190);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    if (eyeClosed) {
                        graphics.drawImage(cartoonImage, 0, eyeballX, 0);
                    }
                    graphics.drawImage(cloud0Image, cowX + 30, balloonMaxX - 200, 0);
                    graphics.drawImage(cloud0Image, 20, balloonMaxX, 0);
                    graphics.drawImage(cloud1Image, 180, eyeX, 0);
                    graphics.drawImage(cowImage, screenWidth - cowImage.getWidth() >> 1, balloonX, 0);
                    graphics.drawImage(hillImage, 120, balloonX + 70, 0);
                    if (dragging) {
                        balloonAnim.paintAt(graphics, 150, cloudY2);
                        balloonAnim.update();
                        balloonAnim.paintAt(graphics, 20, cloudY22 - 40);
                        balloonAnim.paintAt(graphics, 200, cloudY22);
                    }
                    curtainLayer.paintAt(graphics, cowX, cowY);
                    curtainLayer.update();
                    // cartoonPhase picks which buttonImages2 frames overlay the cards. In this
                    // state everything moves by eyeballX together with cartoonImage. Phases 0 and
                    // 2 use the opposite frame pairs to states 26 and 27.
                    switch (cartoonPhase) {
                        case 0:
                            graphics.drawImage(cardBackImage, cardX1, cardY1 + eyeballX, 0);
                            graphics.drawImage(cardBackImage, cardX2, cardY2 + eyeballX, 0);
                            graphics.drawImage(buttonImages2[2], 68, 246 + eyeballX, 0);
                            graphics.drawImage(buttonImages2[1], 133, 257 + eyeballX, 0);
                            break;
                        case 1:
                            graphics.drawImage(cardBackImage, cardX1, cardY1 + eyeballX, 0);
                            graphics.drawImage(cardBackImage, cardX2, cardY2 + eyeballX, 0);
                            graphics.drawImage(buttonImages2[3], 68, 244 + eyeballX, 0);
                            graphics.drawImage(buttonImages2[3], 126, 255 + eyeballX, 0);
                            break;
                        case 2:
                            graphics.drawImage(cardBackImage, cardX1, cardY1 + eyeballX, 0);
                            graphics.drawImage(cardBackImage, cardX2, cardY2 + eyeballX, 0);
                            graphics.drawImage(buttonImages2[0], 69, 245 + eyeballX, 0);
                            graphics.drawImage(buttonImages2[0], 127, 257 + eyeballX, 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 26:
                    graphics.setColor(79, 162, 190);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(cloud0Image, cloudX, 10, 0);
                    graphics.drawImage(cartoonImage, 0, eyeballX, 0);
                    graphics.drawImage(cowImage, screenWidth - cowImage.getWidth() >> 1, balloonX, 0);
                    graphics.drawImage(hillImage, 120, balloonX + 70, 0);
                    curtainLayer.paintAt(graphics, cowX, cowY);
                    curtainLayer.update();
                    switch (cartoonPhase) {
                        case 0:
                            graphics.drawImage(cardBackImage, cardX1, cardY1, 0);
                            graphics.drawImage(cardBackImage, cardX2, cardY2, 0);
                            graphics.drawImage(buttonImages2[0], 67, 244, 0);
                            graphics.drawImage(buttonImages2[0], 127, 257, 0);
                            break;
                        case 1:
                            graphics.drawImage(cardBackImage, cardX1, cardY1, 0);
                            graphics.drawImage(cardBackImage, cardX2, cardY2, 0);
                            graphics.drawImage(buttonImages2[3], 68, 244, 0);
                            graphics.drawImage(buttonImages2[3], 126, 255, 0);
                            break;
                        case 2:
                            graphics.drawImage(cardBackImage, cardX1, cardY1, 0);
                            graphics.drawImage(cardBackImage, cardX2, cardY2, 0);
                            graphics.drawImage(buttonImages2[2], 68, 246, 0);
                            graphics.drawImage(buttonImages2[1], 133, 257, 0);
                            break;
                        default:
                            break;
                    }
                    if (!animating) {
                        // The prompt switches color every two frames and is shown only while no
                        // animation is running.
                        if (animFrame % 4 > 1) {
                            graphics.setColor(16377877);
                        } else {
                            graphics.setColor(803476);
                        }
                        graphics.setFont(defaultFont);
                        graphics.drawString("按任意键继续", screenWidth - measureText("按任意键继续") >> 1, screenHeight - 30, 0);
                    }
                    break;
                case 27:
                    graphics.setColor(79, 162, 190);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(cloud0Image, cloudX, 10, 0);
                    graphics.drawImage(cartoonImage, 0, eyeballX, 0);
                    graphics.drawImage(cowImage, screenWidth - cowImage.getWidth() >> 1, balloonX, 0);
                    graphics.drawImage(hillImage, 120, balloonX + 70, 0);
                    if (curtainLayer != null) {
                        curtainLayer.paintAt(graphics, cowX, cowY);
                        curtainLayer.update();
                    }
                    // Each column of the selected row has its own y from gridRowY, so columns can
                    // move independently. This row assumes no null entries.
                    for (int j = 0; j < frameImages[selectedIndex2].length; j++) {
                        graphics.drawImage(frameImages[selectedIndex2][j], gridX + (j * cellSize2), gridRowY[j], 0);
                    }
                    if (firstRowActive || isWaiting) {
                        for (int j = 0; j < frameImages[altFrameIndex].length; j++) {
                            // The alternate row may contain null cells, and those are skipped.
                            if (frameImages[altFrameIndex][j] != null) {
                                graphics.drawImage(frameImages[altFrameIndex][j], gridX2 + (j * cellSize2), costList[j], 0);
                            }
                        }
                    }
                    switch (cartoonPhase) {
                        case 0:
                            graphics.drawImage(cardBackImage, cardX1, cardY1, 0);
                            graphics.drawImage(cardBackImage, cardX2, cardY2, 0);
                            graphics.drawImage(buttonImages2[0], 69, 245, 0);
                            graphics.drawImage(buttonImages2[0], 127, 257, 0);
                            break;
                        case 1:
                            graphics.drawImage(cardBackImage, cardX1, cardY1, 0);
                            graphics.drawImage(cardBackImage, cardX2, cardY2, 0);
                            graphics.drawImage(buttonImages2[3], 68, 244, 0);
                            graphics.drawImage(buttonImages2[3], 126, 255, 0);
                            break;
                        case 2:
                            graphics.drawImage(cardBackImage, cardX1, cardY1, 0);
                            graphics.drawImage(cardBackImage, cardX2, cardY2, 0);
                            graphics.drawImage(buttonImages2[2], 69, 246, 0);
                            graphics.drawImage(buttonImages2[1], 133, 257, 0);
                            break;
                        default:
                            break;
                    }
                    if (specialDevice) {
                        // Loaded on first use and kept in a static, so later frames reuse it.
                        if (arrowImage == null) {
                            arrowImage = loadImage("jiantou.png");
                        }
                        // Left and right halves of the arrow strip
                        graphics.setClip(35, 230, arrowImage.getWidth() / 2, arrowImage.getHeight());
                        graphics.drawImage(arrowImage, 35, 230, 0);
                        graphics.setClip(195, 230, arrowImage.getWidth() / 2, arrowImage.getHeight());
                        graphics.drawImage(arrowImage, 195 - (arrowImage.getWidth() / 2), 230, 0);
                        // Restore the full clip before drawing the house.
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                    }
                    if (houseImage != null) {
                        // Anchor 36 is BOTTOM | LEFT, so the house is centered horizontally and
                        // rests on the bottom edge.
                        graphics.drawImage(houseImage, screenWidth - houseImage.getWidth() >> 1, screenHeight, 36);
                    }
                    break;
                case 28: {
                    drawBottomBar(graphics);
                    // Anchor 24 is RIGHT | TOP, so the frame hangs from the top-right corner.
                    graphics.drawImage(dialogFrame, screenWidth, 0, 24);
                    graphics.setColor(16644594);
                    graphics.fillRoundRect(25, 70, 80, 25, 10, 10);
                    graphics.setColor(11820294);
                    graphics.drawRoundRect(25, 70, 80, 25, 10, 10);
                    BitmapFont.drawText(dialogTitle, graphics, 35, 75, 16745472, 12);
                    // Pages below 9 use the bubble-image layout, page 9 shows three wrapped text
                    // blocks, and pages above 9 show a single block. The first layout needs at
                    // least two bubble images, and only indices 0-2 are placed.
                    if (dialogPage < 9) {
                        int firstHeight = bubbleImages[0].getHeight();
                        int secondHeight = bubbleImages[1].getHeight();
                        int thirdHeight = 0;
                        int gap = 30;
                        if (bubbleImages.length > 2) {
                            gap = 20;
                            thirdHeight = bubbleImages[2].getHeight();
                        }
                        // The panel is the sum of the image heights plus one gap per image.
                        // Example: heights 40 and 30 with gap 30 give 70 + 60 = 130. Heights 40,
                        // 30 and 20 with gap 20 give 90 + 60 = 150.
                        int panelHeight = firstHeight + thirdHeight + secondHeight + gap * bubbleImages.length;
                        graphics.setColor(16644594);
                        graphics.fillRoundRect(10, 100, screenWidth - 20, panelHeight, 10, 10);
                        graphics.setColor(11820294);
                        graphics.drawRoundRect(10, 100, screenWidth - 20, panelHeight, 10, 10);
                        // Speech bubble tail
                        graphics.setColor(16644594);
                        graphics.fillTriangle(201, 81, 182, 100, 201, 100);
                        graphics.setColor(11820294);
                        graphics.drawLine(201, 81, 182, 100);
                        graphics.drawLine(201, 81, 201, 100);
                        graphics.setColor(16644594);
                        // Redrawing this segment in the fill color erases the panel border under
                        // the tail, so the tail and panel read as one shape.
                        graphics.drawLine(183, 100, 200, 100);
                        if (dialogPage == 2) {
                            buttons[0].paintAt(graphics, 38, 95 + (gap >> 1));
                            buttons[0].update();
                        }
                        if (dialogPage == 0) {
                            graphics.setColor(12229426);
                            graphics.fillRect(30, 95 + (gap >> 1), 30, 30);
                            buttons[1].paintAt(graphics, 38, 120 + (gap >> 1));
                            buttons[1].update();
                        }
                        for (int j = 0; j < bubbleImages.length; j++) {
                            // Each image starts half a gap below the previous image. Example: gap
                            // 30 and a first height of 40 put image 0 at 115 and image 1 at 100 +
                            // 30 + 15 + 40 = 185.
                            int imageY = 100;
                            switch (j) {
                                case 0:
                                    imageY += gap >> 1;
                                    break;
                                case 1:
                                    imageY += gap + (gap >> 1) + firstHeight;
                                    break;
                                case 2:
                                    imageY += gap * 2 + (gap >> 1) + firstHeight + secondHeight;
                                    break;
                                default:
                                    break;
                            }
                            graphics.drawImage(bubbleImages[j], 30, imageY, 0);
                            // A divider is drawn half a gap below every image except the last.
                            if (j != bubbleImages.length - 1) {
                                graphics.setColor(11820294);
                                graphics.drawLine(10, imageY + bubbleImages[j].getHeight() + (gap >> 1), 230,
                                        imageY + bubbleImages[j].getHeight() + (gap >> 1));
                            }
                            graphics.setColor(1804508);
                            // The wrap width leaves room for the image and margins. A single line
                            // is moved 10 pixels down to sit beside the image.
                            String[] lines = wrapText(dialogTexts[j], screenWidth - bubbleImages[j].getWidth() - 80);
                            if (lines.length == 1) {
                                imageY += 10;
                            }
                            for (int k = 0; k < lines.length; k++) {
                                BitmapFont.drawText(lines[k], graphics, 35 + bubbleImages[j].getWidth(), imageY + k * 15, 10890203, 12);
                            }
                        }
                    } else if (dialogPage == 9) {
                        String[][] lines = new String[4][];
                        lines[0] = wrapText(dialogTexts[0], 200);
                        lines[1] = wrapText(dialogTexts[1], 200);
                        lines[2] = wrapText(dialogTexts[2], 200);
                        // The height is total lines × line pitch + 30. Example: 2 + 1 + 3 lines at
                        // fontHeight 12 give 6 × 14 + 30 = 114. This page needs at least three
                        // dialogTexts.
                        int panelHeight = (lines[0].length + lines[1].length + lines[2].length) * (fontHeight + 2) + 30;
                        graphics.setColor(16644594);
                        graphics.fillRoundRect(10, 100, screenWidth - 20, panelHeight, 10, 10);
                        graphics.setColor(11820294);
                        graphics.drawRoundRect(10, 100, screenWidth - 20, panelHeight, 10, 10);
                        graphics.setColor(16644594);
                        graphics.fillTriangle(201, 81, 182, 100, 201, 100);
                        graphics.setColor(11820294);
                        graphics.drawLine(201, 81, 182, 100);
                        graphics.drawLine(201, 81, 201, 100);
                        graphics.setColor(16644594);
                        graphics.drawLine(183, 100, 200, 100);
                        for (int j = 0; j < 3; j++) {
                            int textY = 105;
                            switch (j) {
                                case 1:
                                    // Each later block adds 10 pixels to leave room for the
                                    // divider above it.
                                    textY += 10 + lines[0].length * (fontHeight + 2);
                                    break;
                                case 2:
                                    textY += 20 + (lines[0].length + lines[1].length) * (fontHeight + 2);
                                    break;
                                default:
                                    break;
                            }
                            for (int k = 0; k < lines[j].length; k++) {
                                BitmapFont.drawText(lines[j][k], graphics, 20, textY + k * (fontHeight + 2), 10890203, 12);
                            }
                            if (j != 2) {
                                graphics.setColor(11820294);
                                // The divider is drawn 5 pixels below the block it ends.
                                graphics.drawLine(10, textY + 5 + lines[j].length * (fontHeight + 2), 230,
                                        textY + 5 + lines[j].length * (fontHeight + 2));
                            }
                        }
                    } else {
                        String[][] lines = new String[1][];
                        lines[0] = wrapText(dialogTexts[0], 200);
                        int panelHeight = lines[0].length * (fontHeight + 2) + 30;
                        graphics.setColor(16644594);
                        graphics.fillRoundRect(10, 100, screenWidth - 20, panelHeight, 10, 10);
                        graphics.setColor(11820294);
                        graphics.drawRoundRect(10, 100, screenWidth - 20, panelHeight, 10, 10);
                        graphics.setColor(16644594);
                        graphics.fillTriangle(201, 81, 182, 100, 201, 100);
                        graphics.setColor(11820294);
                        graphics.drawLine(201, 81, 182, 100);
                        graphics.drawLine(201, 81, 201, 100);
                        graphics.setColor(16644594);
                        graphics.drawLine(183, 100, 200, 100);
                        int textY = 105;
                        textY += 10;
                        for (int k = 0; k < lines[0].length; k++) {
                            BitmapFont.drawText(lines[0][k], graphics, 20, textY + k * (fontHeight + 2), 10890203, 12);
                        }
                    }
                    // The hint scrolls horizontally by menuOffset inside a 30-pixel band clipped
                    // at y 250. It is skipped on specialDevice and on page 9.
                    if (dialogPage != 9) {
                        graphics.setClip(10, 250, screenWidth - 20, 30);
                        if (!specialDevice) {
                            BitmapFont.drawText("\u65b0\u624b\u6307\u5bfc\u53ef\u901a\u8fc7\u53f3\u8f6f\u952e\u518d\u6b21\u67e5\u9605",
                                    graphics, menuOffset, 260, 1804508, 12);
                        }
                        // Restore the full clip so the popups drawn later are not cut.
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                    }
                    break;
                }
                case 30:
                    drawBottomBar(graphics);
                    paintScrollList(graphics, "\u6e38\u620f\u5e2e\u52a9", helpLines2, screenWidth, screenHeight, 2);
                    break;
                case 31:
                case 33: {
                    drawBottomBar(graphics);
                    drawPanelBackground(graphics);
                    // Centered on the first label's width only, so all options share one left
                    // edge.
                    int textX = screenWidth - measureText(optionLabels[0]) >> 1;
                    int textY = screenHeight - 40 >> 1;
                    graphics.setColor(1804508);
                    graphics.setFont(defaultFont);
                    for (int j = 0; j < optionLabels.length; j++) {
                        // The current option is drawn in red, and the rest in the normal text
                        // color.
                        if (j == optionIndex) {
                            graphics.setColor(16711680);
                        } else {
                            graphics.setColor(1804508);
                        }
                        graphics.drawString(optionLabels[j], textX, textY + (j * 20), 0);
                    }
                    break;
                }
                case 32:
                    drawBottomBar(graphics);
                    paintScrollList(graphics, "\u6e38\u620f\u5173\u4e8e", helpLines2, screenWidth, screenHeight, 2);
                    break;
                case 34: {
                    graphics.setFont(defaultFont);
                    drawBottomBar(graphics);
                    drawMenuButtons(graphics, maxRows, mainMenuNames, 0);
                    graphics.setColor(16644594);
                    graphics.fillRoundRect(10, 91, screenWidth - 20, screenHeight - 150, 10, 10);
                    graphics.setColor(11820294);
                    graphics.drawRoundRect(10, 91, screenWidth - 20, screenHeight - 150, 10, 10);
                    int menuX = screenWidth - measureText(mainMenuLabels[0]) >> 1;
                    // Vertically centers the list, then shifts it 20 pixels down. Example: 6
                    // labels at fontHeight 12 make 102 pixels, and on a 320-pixel screen the first
                    // label sits at 109 + 20 = 129.
                    int menuY = screenHeight - (mainMenuLabels.length * (fontHeight + 5)) >> 1;
                    for (int j = 0; j < mainMenuLabels.length; j++) {
                        if (j == selectedIndex2) {
                            graphics.setColor(16711680);
                        } else {
                            graphics.setColor(1804508);
                        }
                        graphics.drawString(mainMenuLabels[j], menuX, (menuY + (j * (fontHeight + 5))) + 20, 0);
                    }
                    break;
                }
                case 35: {
                    graphics.setFont(defaultFont);
                    graphics.setColor(16777215);
                    String question = "是否覆盖原有存档？";
                    graphics.drawString(question, screenWidth - measureText(question) >> 1, screenHeight >> 1, 0);
                    // Anchor 36 is BOTTOM | LEFT and 40 is BOTTOM | RIGHT, which puts the two
                    // answers in the bottom corners.
                    graphics.drawString("是", 0, screenHeight, 36);
                    graphics.drawString("否", screenWidth, screenHeight, 40);
                    break;
                }
                case 36: {
                    graphics.setFont(defaultFont);
                    graphics.setColor(16777215);
                    String message = "按任意键继续游戏";
                    graphics.drawString(message, screenWidth - measureText(message) >> 1, screenHeight >> 1, 0);
                    break;
                }
                case 37: {
                    graphics.setFont(defaultFont);
                    graphics.setColor(16777215);
                    String[] lines = {"跳到games.example下载", "全部免费的游戏？"};
                    for (int k = 0; k < lines.length; k++) {
                        // Width is estimated as character count × wideCharWidth rather than
                        // measured. The first line is shifted 15 pixels right.
                        int textX = screenWidth - (lines[k].length() * wideCharWidth) >> 1;
                        if (k == 0) {
                            textX += 15;
                        }
                        graphics.drawString(lines[k], textX, (screenHeight >> 1) - 20 + (k * (fontHeight + 5)), 0);
                    }
                    // On legacyDevice the two answers swap corners.
                    if (legacyDevice) {
                        graphics.drawString("否", 0, screenHeight - fontHeight, 0);
                        graphics.drawString("是", screenWidth - wideCharWidth, screenHeight - fontHeight, 0);
                        break;
                    } else {
                        graphics.drawString("是", 0, screenHeight - fontHeight, 0);
                        graphics.drawString("否", screenWidth - wideCharWidth, screenHeight - fontHeight, 0);
                        break;
                    }
                }
                default:
                    break;
            }
            // Drawn with anchor 40 (BOTTOM | RIGHT) after the state's own drawing, so it sits over
            // the bottom-right corner.
            if (screenState == 14 || screenState == 15) {
                graphics.drawImage(bottomBar, screenWidth, screenHeight, 40);
            }
            // Popups come last so they overlay every screen.
            if (pendingMessages.size() > 0) {
                drawPopup(graphics);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
