package unnamed;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * The game canvas is driven as a state machine on screenState, and updateState advances the
 * current state by one tick.
 */
public class FarmCanvas extends BaseCanvas implements Runnable {
    private static final int STATE_SPLASH = 0;
    private static final int STATE_FARMING_ANIMAL_STAT = 11;
    private static final int STATE_FARMING_SHOP_STAT = 12;
    private static final int STATE_FARMING_PLANT_STAT = 13;
    private static final int STATE_FARMING_PREFS_STAT = 14;
    private static final int STATE_LOAD_PLAY_GAME_STAT = 15;
    private static final int STATE_NEW_PLAY_GAME_STAT = 16;
    private static final int STATE_FARM_MAKE = 19;
    private static final int STATE_SHOP_ONE_STAT = 20;
    private static final int STATE_FARMING_FRIDGE_STAT = 22;
    private static final int STATE_FARMING_STOCK_STAT = 23;
    private static final int STATE_LOADING_GAME = 24;
    private static final int STATE_CARTOON_FINISHED = 25;
    private static final int STATE_CARTOON_OPENING = 26;
    private static final int STATE_LEVEL_LOADED = 27;
    private static final int STATE_WELCOME_HELP = 28;
    private static final int STATE_INTRO_SCREEN = 30;

    SpriteAnimation animation;
    /**
     * This is static, so it is shared by every instance, and updateSplash also sets it directly.
     */
    public static byte screenState;
    public boolean keyUp;
    public boolean keyDown;
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean firePressed;
    private GameData gameData;
    static int stepCount = 0;
    public Image[] itemIcons = new Image[4];
    public int menuPage = 0;
    private int splashTimer;
    static Image logoImage;
    private Image fallbackImage;
    private Image backgroundImage;
    private Image frameImage;
    private Image barImage;
    private Image panelImage;
    private Image overlayImage;
    private int animTimer;
    private int animIndex;
    public static int centerX;
    public static int centerY;
    public static int cameraX;
    public static int cameraY;
    public int mapX;
    public int mapY;
    private int maxRows = 6;
    public int money = 5000;
    public byte level2;
    public static int centerX2 = 100;
    public static int experienceAmount = 200;
    public int experience = 0;
    public byte feedState = 0;
    public byte actionIndex = 0;
    public byte freshCropCount = 0;
    public byte femaleCount = 0;
    private boolean hoverLeftButton = false;
    private boolean harvestRequested = false;
    private boolean hoverHelp = false;
    private boolean hoverQuit = false;
    private Vector animals = new Vector<>();
    private Vector items = new Vector<>();
    private Vector items2 = new Vector<>();
    private Vector guestList = new Vector<>();
    private Vector crops = new Vector<>();
    private Mosquito activeSpark = null;
    private AnimalActor activeCrop = null;
    private boolean gameStarted = false;
    private boolean confirmOpen = false;
    private boolean animatingLevelUp = true;
    private boolean inputLocked = true;
    private boolean hintShown = false;
    private boolean overlayShown = false;
    private boolean inLevel = false;
    private int selectedIndex2 = 0;
    private boolean popupShown = false;
    private byte toolbarSlot = 0;
    private boolean atHome = true;
    private SpriteAnimation centerSprite;
    private SpriteAnimation cowAnim;
    private SpriteAnimation curtainLayer;
    private int cloudX;
    private int cloudY;
    private int balloonX;
    private int balloonMaxX;
    private int eyeX;
    private int farCloudX;
    private int nearCloudX;
    private int cloudY2;
    private int cloudY22;
    private boolean dragging;
    private boolean eyeClosed;
    private int eyeballX;
    private boolean animating = false;
    private int menuOffset;
    int cellSize2 = 22;
    int baseOffset = 19;
    /**
     * This is the rest position of row 0, 76, and both slides below return here.
     */
    private int gridX = 120 - cellSize2 * 2;
    private int[] gridRowY = new int[4];
    private int panelHeight = 25;
    int iconSpacing = 5;
    private int gridX2 = 0;
    private int[] costList = new int[4];
    private int rowHeight = 25;
    boolean firstRowActive = false;
    boolean isWaiting = false;
    boolean isSelected = false;
    boolean isClicked = false;
    private int cartoonPhase = 0;
    private int cardX1;
    private int cardX2;
    private int cardY1;
    private int cardY2;
    private int animStateA = 0;
    private int animStateB = 0;
    private SpriteAnimation confirmButton;
    private boolean hasConfirm = true;
    public static SpriteAnimation[] buttons;
    public static int animFrame;
    FarmAnimal farmAnimal;
    FieldItem activeItem;
    private boolean isPaused = false;
    private boolean firstRun = true;
    public static boolean isDebug = false;
    public int dialogOffset = 0;

    private void updateState() {
        try {
            switch (screenState) {
                case STATE_SPLASH:
                    updateSplash();
                    return;
                case STATE_FARMING_ANIMAL_STAT:
                case STATE_FARMING_SHOP_STAT:
                case STATE_FARMING_PLANT_STAT:
                case STATE_SHOP_ONE_STAT:
                case STATE_FARMING_FRIDGE_STAT:
                case STATE_FARMING_STOCK_STAT:
                    if (confirmOpen) {
                        // In the farming states animFrame advances here only while confirmOpen is
                        // set.
                        animFrame++;
                    }
                    // The cursor moves unless left and right are both held. In the toolbar strip
                    // only up and down move it.
                    if (!hintShown && (!leftPressed || !rightPressed)) {
                        // clampHeroPosition runs first and uses the mapX/mapY left by the previous
                        // handleScrollKeys call, so cursor movement follows the scroll decision
                        // made one tick earlier.
                        clampHeroPosition();
                        handleScrollKeys();
                    }
                    if (hintShown && (keyUp || keyDown)) {
                        clampHeroPosition();
                        handleScrollKeys();
                    }

                    // Input unlocks only while the selected animal or item is held. Releasing it
                    // relocks input and re-arms animatingLevelUp.
                    if ((farmAnimal != null && farmAnimal.isTouched())
                            || (activeItem != null && activeItem.isTouched())) {
                        inputLocked = false;
                    } else {
                        inputLocked = true;
                        animatingLevelUp = true;
                    }
                    break;
                case STATE_FARMING_PREFS_STAT:
                case STATE_LOAD_PLAY_GAME_STAT:
                case STATE_NEW_PLAY_GAME_STAT:
                case STATE_FARM_MAKE:
                    break;
                case STATE_LOADING_GAME:
                    if (centerSprite != null) {
                        centerSprite.update();
                        cowAnim.update();
                    }
                    if (inLevel) {
                        switch (selectedIndex2) {
                            case 0:
                                switch (animFrame) {

                                    case 2:
                                        System.out.println("\u5f00\u59cb\u6e38\u620f\u5566");
                                        loadImages();
                                        break;
                                    case 3:
                                        createAllFieldRecords();
                                        break;
                                    case 4:
                                        loadFieldRecords();
                                        break;

                                    case 6: //模拟生长
                                        simulateGrowth();
                                        break;

                                    case 8:
                                        resetState();
                                        FarmAnimal firstAnimal = new FarmAnimal(0, (byte) 4);
                                        animals.addElement(firstAnimal);
                                        FarmAnimal secondAnimal = new FarmAnimal(0, (byte) 2);
                                        animals.addElement(secondAnimal);
                                        freshCropCount = 2;

                                        feedState = 0;
                                        actionIndex = -1;
                                        money = 5000;
                                        isPaused = true;
                                        gameStarted = true;
                                        resetInput();
                                        experience = 0;
                                        level2 = 0;
                                        femaleCount = 0;
                                        centerX2 = 100;
                                        // This starts at 100, though the field is declared with
                                        // 200.
                                        experienceAmount = 100;
                                        firstRun = false;
                                        addScore(0);
                                        isDebug = false;
                                        InventoryItem item1 = new InventoryItem((byte) 4, 200, (byte) 1);
                                        items2.addElement(item1);

                                        // 图标
                                        itemIcons = splitImageGrid(loadImage("itemIcon.png"), 24, 31);

                                        Object placeholder = null;
                                        InventoryItem food = new InventoryItem((byte) 0, 10, (byte) 0);
                                        items2.addElement(food);
                                        // This local shadows the field money, so the field keeps
                                        // the 5000 set above.
                                        InventoryItem money = new InventoryItem((byte) 1, 5, (byte) 0);
                                        items2.addElement(money);

                                        break;
                                }
                                break;

                            case 1:
                                switch (animFrame) {

                                    case 0: //加载所有图像

                                        loadImages();
                                        // If no saved role loads, switch to the new-game branch.
                                        // animFrame is still 0, so its steps at 2 to 8 are still
                                        // ahead.
                                        if (!loadRole()) {
                                            selectedIndex2 = 0;
                                            changeState(screenState, (byte) 24);
                                        }
                                        break;

                                    case 4: //加载记录
                                        clearRecordLists();
                                        loadFieldRecords();
                                        break;

                                    case 6: //模拟生长
                                        simulateGrowth();
                                        break;

                                    case 8:
                                        freshCropCount = 0;
                                        femaleCount = 0;
                                        resetState();
                                        resetInput();
                                        atHome = true;
                                        firstRun = true;
                                        loadRole();
                                        addScore(0);
                                        break;
                                }
                                break;
                        }
                    }
                    // Loading work is spread over ticks by animFrame value. A new game runs steps
                    // at 2, 3, 4, 6 and 8, and a loaded game at 0, 4, 6 and 8. Past 9 the frame is
                    // pinned at 9 and inLevel is cleared so no step runs again, and play begins in
                    // state 11.
                    if (animFrame > 9) {
                        animFrame = 9;
                        if (inLevel) {
                            inLevel = false;
                        }
                        changeState(screenState, (byte) 11);
                    }

                    return;
                // This state runs as a chain. The balloon slides left to 10, and once it is under
                // 150 dragging starts and the two clouds rise. When cloudY2 drops below 340 the
                // eye closes, then eyeballX counts down in steps of 10 to 0, after which state 26
                // starts.
                case STATE_CARTOON_FINISHED:
                    if (cloudX < (screenWidth >> 1) - 10) {
                        cloudX += 4;
                        cloudY += 4;
                    }
                    if (balloonX > 10) {
                        balloonX -= 8;
                    }
                    if (balloonX <= 10) {
                        balloonX = 10;
                    }
                    if (balloonX < 150 && !dragging) {
                        dragging = true;
                    }
                    if (balloonMaxX > -40) {
                        balloonMaxX -= 10;
                    }
                    if (eyeX > -40) {
                        eyeX -= 13;
                    }
                    if (dragging) {
                        if (cloudY2 > -90) {
                            cloudY2 -= 15;
                        }
                        if (cloudY22 > -90) {
                            cloudY22 -= 13;
                        }
                        if (cloudY2 < 340 && !eyeClosed) {
                            eyeClosed = true;
                        }
                    }
                    if (eyeClosed) {
                        if (eyeballX > 0) {
                            eyeballX -= 10;
                            if (eyeballX < 0) {
                                eyeballX = 0;
                            }
                        } else {
                            eyeballX = 0;
                            changeState(screenState, (byte) 26);
                        }
                    }
                    return;
                case STATE_CARTOON_OPENING:
                    farCloudX -= 3;
                    // A cloud that passes x -100 re-enters at screenWidth + 20.
                    if (farCloudX < -100) {
                        farCloudX = screenWidth + 20;
                    }
                    nearCloudX -= 5;
                    if (nearCloudX < -100) {
                        nearCloudX = screenWidth + 20;
                    }
                    updateAnimations();
                    return;
                case STATE_LEVEL_LOADED:
                    updateAnimations();

                    farCloudX -= 3;
                    if (farCloudX < -100) {
                        farCloudX = screenWidth + 20;
                    }
                    nearCloudX -= 5;
                    if (nearCloudX < -100) {
                        nearCloudX = screenWidth + 20;
                    }
                    if (animating) {
                        // The curtain slides until cloudX reaches screenWidth, then curtainLayer
                        // is dropped.
                        if (cloudX < screenWidth) {
                            cloudX += 25;
                            cloudY -= 15;
                        } else {
                            curtainLayer = null;
                        }
                    }
                    // Rows slide right. While isSelected they move 35 per frame until gridX passes
                    // 220 and the page changes. Otherwise the step shrinks by iconSpacing each
                    // frame, with iconSpacing itself dropping by 1 and floored at 0.
                    if (firstRowActive) {
                        if (!isSelected) {
                            if (gridX < 120 - cellSize2 * 3) {
                                panelHeight -= iconSpacing;
                                rowHeight -= iconSpacing;
                                iconSpacing--;
                                if (iconSpacing < 0) iconSpacing = 0;
                            } else {
                                panelHeight = 3;
                            }
                        } else {
                            panelHeight = 35;
                            rowHeight = 35;
                            if (gridX > 220) {
                                scrollToPrevious();
                                isSelected = false;
                            }
                        }

                        // gridX2 moves by its own step, rowHeight, and places costList on the same
                        // arc.
                        gridX2 += rowHeight;
                        gridX += panelHeight;

                        if (!isSelected) {
                            // The rightward slide ends at 81, five past the rest position 76,
                            // where gridX is pinned and the slide stops.
                            if (gridX > 120 - cellSize2 * 2 + 5) {
                                gridX = 120 - cellSize2 * 2 + 5;
                                panelHeight = 0;
                                firstRowActive = false;
                            }
                        }

                        // lay the rows out along an arc of radius 150
                        for (int i = 0; i < 4; i++) {
                            // The arc is centred at (120, 370), and 22500 is 150 squared. At rest
                            // gridX is 76, so row 0 gets 370 - 143 - 19 = 208, then 206 after the
                            // lift below. Keep every x within 150 of 120, because a negative root
                            // gives NaN and casting NaN to int yields 0.
                            gridRowY[i] = 370 - (int) Math.sqrt(22500 - (gridX + i * cellSize2 - 120) * (gridX + i * cellSize2 - 120)) - baseOffset;
                            costList[i] = 370 - (int) Math.sqrt(22500 - (gridX2 + i * cellSize2 - 120) * (gridX2 + i * cellSize2 - 120)) - baseOffset;
                            if (i == 0) {
                                gridRowY[i] -= 2;
                                costList[i] -= 2;
                            }
                        }
                    }
                    // This mirrors the slide above but moves left. It runs at 35 per frame until
                    // gridX drops under 50 and the page changes, then settles back to the rest
                    // position 76.
                    if (isWaiting) {
                        if (!isClicked) {
                            if (gridX > 120 - cellSize2) {
                                panelHeight -= iconSpacing;
                                rowHeight -= iconSpacing;
                                iconSpacing--;
                            } else {
                                panelHeight = 4;
                            }
                        } else {
                            panelHeight = 35;
                            rowHeight = 35;
                            if (gridX < 50) {
                                scrollToNext();
                                isClicked = false;
                            }
                        }

                        gridX2 -= rowHeight;
                        gridX -= panelHeight;

                        if (!isClicked) {
                            if (gridX < 120 - cellSize2 * 2) {
                                gridX = 120 - cellSize2 * 2;
                                panelHeight = 0;
                                isWaiting = false;
                            }
                        }

                        for (int i = 0; i < 4; i++) {
                            gridRowY[i] = 370 - (int) Math.sqrt(22500 - (gridX + i * cellSize2 - 120) * (gridX + i * cellSize2 - 120)) - baseOffset;
                            costList[i] = 370 - (int) Math.sqrt(22500 - (gridX2 + i * cellSize2 - 120) * (gridX2 + i * cellSize2 - 120)) - baseOffset;
                            if (i == 0) {
                                gridRowY[i] -= 2;
                                costList[i] -= 2;
                            }
                        }
                    }
                    return;
                case STATE_WELCOME_HELP:
                    menuOffset -= 3;
                    if (menuOffset < -215) {
                        // The scrolling text wraps to screenWidth - 20 once it passes -215.
                        menuOffset = screenWidth - 20;
                    }
                    return;
                case STATE_INTRO_SCREEN:
                    if (keyUp) {
                        dialogOffset--;
                    }
                    if (keyDown) {
                        dialogOffset++;
                    }
                    return;
                default:
                    return;
            }

            // Only the states that break out of the switch reach this point; every other state
            // returns above.
            if (buttons != null) {
                buttons[0].update();
                buttons[1].update();
            }

            // A touched animal becomes farmAnimal only when the current one is no longer touched,
            // so a held selection is never taken over. When several are newly touched, the lowest
            // index wins.
            for (int i = 0; i < animals.size(); ++i) {
                FarmAnimal animal = (FarmAnimal) animals.elementAt(i);
                if (animal != null) {
                    animal.update();
                    if (farmAnimal != null) {
                        if (!farmAnimal.isTouched() && animal.isTouched()) {
                            farmAnimal = animal;
                        }
                    } else if (animal.isTouched()) {
                        farmAnimal = animal;
                    }
                    // Stage 3 animals never move. Other idle animals call handleInput(1, facing)
                    // on 49 frames out of 50. On each 50th frame, or while moving, they step
                    // toward their target.
                    if (animal.stage != 3) {
                        if (((animal.isTouched() && animal.equals(farmAnimal)) || animal.effectVisible)) {
                            // held by the pointer or showing an effect: leave it where it is
                        } else if (!animal.moving && animFrame % 50 > 0) {
                            animal.handleInput(1, animal.facing);
                        } else {
                            animal.moveTowardTarget();
                        }
                    }
                }
            }

            for (int i = 0; i < items.size(); ++i) {
                FieldItem item = (FieldItem) items.elementAt(i);
                if (activeItem != null) {
                    if (!activeItem.isTouched() && item.isTouched()) {
                        activeItem = item;
                    }
                } else if (item.isTouched()) {
                    activeItem = item;
                }
            }

            for (int i = 0; i < guestList.size(); ++i) {
                Mosquito caw = (Mosquito) guestList.elementAt(i);
                if (activeSpark != null) {
                    if (!activeSpark.isPointerOver() && caw.isPointerOver()) {
                        activeSpark = caw;
                    }
                } else if (caw.isPointerOver()) {
                    activeSpark = caw;
                }
                // only moves while the pointer is not over it
                if (!caw.isPointerOver()) {
                    caw.updateMovement();
                }
            }

            for (int i = 0; i < crops.size(); ++i) {
                AnimalActor aa = (AnimalActor) crops.elementAt(i);
                if (activeCrop != null) {
                    if (!activeCrop.isTouched() && aa.isTouched()) {
                        activeCrop = aa;
                    }
                } else if (aa.isTouched()) {
                    activeCrop = aa;
                }
            }

            // Hit boxes use world coordinates (cursor plus camera) with strict bounds, so this one
            // covers x 161 to 233 and y 97 to 124.
            if (centerX + cameraX > 160 && centerX + cameraX < 160 + 74 && centerY + cameraY > 96 && centerY + cameraY < 96 + 29) {
                hoverLeftButton = true;
            } else {
                hoverLeftButton = false;
            }
            if (centerX + cameraX > 240 && centerX + cameraX < 240 + 72 && centerY + cameraY > 96 && centerY + cameraY < 96 + 29) {
                harvestRequested = true;
            } else {
                harvestRequested = false;
            }
            // Help and quit respond only while atHome.
            if (centerX + cameraX > 70 && centerX + cameraX < 70 + 40 && centerY + cameraY > 65 && centerY + cameraY < 65 + 25 && atHome) {
                hoverHelp = true;
            } else {
                hoverHelp = false;
            }
            if (centerX + cameraX > 390 && centerX + cameraX < 390 + 30 && centerY + cameraY > 64 && centerY + cameraY < 64 + 36 && atHome) {
                hoverQuit = true;
            } else {
                hoverQuit = false;
            }
            // The strip below y 290 is the toolbar. hintShown limits scrolling in the farming
            // states to up and down.
            if (centerY > 290) {
                hintShown = true;
                // toolbar slots are 33px wide, starting 5px in
                toolbarSlot = (byte) ((centerX - 5) / 33);
            } else {
                hintShown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void updateAnimations() {
        // cartoonPhase is rerolled only on frame 0 and stays fixed after that.
        if (animFrame == 0) {
            cartoonPhase = RandomUtil.randomRange(0, 3);

        }
        switch (animStateA) {
            case 0:
                // With phase 2, both this block and the one below can add to cardX1, so it moves 2
                // per frame until it reaches 80.
                if (cartoonPhase == 2) {
                    if (cardX1 < 80) {
                        cardX1++;
                        if (cardY1 > 262) {
                            cardY1--;
                        }
                    } else {
                        animStateA = RandomUtil.randomRange(0, 5);
                    }
                }
                if (cardX1 < 93) {
                    cardX1++;
                } else {
                    animStateA = RandomUtil.randomRange(0, 5);
                }
                break;
            case 1:
                if (cardX1 > 73) {
                    cardX1--;
                } else {
                    animStateA = RandomUtil.randomRange(0, 5);
                }
                break;
            case 2:
                if (cartoonPhase == 2) {
                    if (cardY1 > 255) {
                        cardY1--;
                    } else {
                        animStateA = RandomUtil.randomRange(0, 5);
                    }
                } else {
                    if (cardY1 > 262) {
                        cardY1--;
                    } else {
                        animStateA = RandomUtil.randomRange(0, 5);
                    }
                }
                break;
            case 3:
                if (cardX1 < 93) {
                    cardX1++;
                }
                if (cardY1 < 275) {
                    cardY1++;
                } else {
                    animStateA = RandomUtil.randomRange(1, 5);
                }
                break;
            default:
                // States outside 0 to 3 stay idle until a frame that is a multiple of 70, then
                // reroll with randomRange(1, 4).
                if (this.animFrame % 70 == 0) {
                    animStateA = RandomUtil.randomRange(1, 4);
                }
                break;
        }

        switch (animStateB) {
            case 0:
                if (cardX2 > 130) {
                    cardX2--;
                } else {
                    animStateB = RandomUtil.randomRange(0, 5);
                }
                break;
            case 1:
                if (cartoonPhase == 2) {
                    if (cardX2 < 145) {
                        cardX2++;
                        if (cardY2 > 274) {
                            cardY2--;
                        }
                    } else {
                        animStateB = RandomUtil.randomRange(0, 5);
                    }
                }
                if (cardX2 < 155) {
                    cardX2++;
                } else {
                    animStateB = RandomUtil.randomRange(0, 5);
                }
                break;
            case 2:
                if (cartoonPhase == 2) {
                    if (cardX2 < 155) {
                        cardX2++;
                    }
                    if (cardY1 > 255) {
                        cardY1--;
                    } else {
                        animStateA = RandomUtil.randomRange(0, 5);
                    }
                } else {
                    if (cardX2 < 155) {
                        cardX2++;
                    }
                    if (cardY2 > 274) {
                        cardY2--;
                    } else {
                        animStateB = RandomUtil.randomRange(0, 5);
                    }
                }
                break;
            case 3:
                if (cardX2 > 130) {
                    cardX2--;
                }
                if (cardY2 < 282) {
                    cardY2++;
                } else {
                    animStateB = RandomUtil.randomRange(1, 5);
                }
                break;
            default:
                if (this.animFrame % 60 == 0) {
                    animStateB = RandomUtil.randomRange(1, 4);
                }
                break;
        }
    }

    private void handleScrollKeys() {
        {
            // mapX and mapY decide what moves. A value of 6 (maxRows) moves the cursor, and 0
            // means the camera scrolled this frame instead, so the cursor stays put.
            mapX = maxRows;
            if (rightPressed) {
                // cameraX stays within 0 to animTimer - screenWidth.
                if (cameraX < animTimer - screenWidth && (centerX >= screenWidth - fallbackImage.getWidth() - 5 ||
                        centerY > 30 && centerY < 290)) {
                    // Scroll only when the cursor is in the right quarter. screenWidth / 4 * 3
                    // divides first, so a width of 241 gives 180.
                    if (centerX >= screenWidth / 4 * 3) {
                        cameraX += maxRows;
                        if (cameraX > animTimer - screenWidth) {
                            cameraX = animTimer - screenWidth;
                        }
                        mapX = 0;
                    }
                } else {
                    mapX = maxRows;
                }
            }

            if (leftPressed) {
                if (cameraX > 0 && (centerX < 5 || centerY > 30 && centerY < 290)) {
                    if (centerX < screenWidth / 4) {
                        cameraX -= maxRows;
                        if (cameraX < 0) {
                            cameraX = 0;
                        }
                        mapX = 0;
                    }
                } else {
                    mapX = maxRows;
                }
            }



            if (keyUp) {
                if (cameraY > 0) {
                    if (centerY < animIndex / 4) {
                        cameraY -= maxRows;
                        mapY = 0;
                    }
                } else {
                    mapY = maxRows;
                }
            }
            if (keyDown) {
                if (cameraY < animIndex - screenHeight) {
                    if (centerY >= animIndex / 4 * 3) {
                        cameraY += maxRows;
                        mapY = 0;
                    }
                } else {
                    mapY = maxRows;
                }
            }
        }


    }

    // 边界控制
    private void clampHeroPosition() {
        if (rightPressed) {
            centerX += mapX;
        }
        if (leftPressed) {
            centerX -= mapX;
        }
        if (keyUp) {

            // Leaving the toolbar strip takes an extra 10px per press on top of the normal step.
            if (centerY > 290) {
                centerY -= 10;
            }
            centerY -= mapY;
        }
        if (keyDown) {
            centerY += mapY;
        }
        // In the top strip (y <= 30) and the toolbar strip (y >= 290) the cursor is held back from
        // the right edge.
        if ((centerY <= 30 || centerY >= 290) && (centerX >= screenWidth - fallbackImage.getHeight() + 5)) {
            centerX = screenWidth - fallbackImage.getHeight() + 5;
        }
        if (centerY + fallbackImage.getHeight() >= animIndex) {
            centerY = animIndex - fallbackImage.getHeight();
        }
        //上边锁死
        if (centerY <= 0) {
            centerY = 0;
        }
        // animTimer - cameraX is the screen x of the right edge. The left clamp runs after this
        // one, so centerX ends at 0 when both apply.
        if (centerX + fallbackImage.getWidth() >= animTimer - cameraX) {
            //右边锁死
            centerX = animTimer - cameraX - fallbackImage.getWidth();
        }

        if (centerX <= 0) {
            //左边锁死
            centerX = 0;
        }
    }

    private void updateSplash() {
        try {
            splashTimer++;

            // soundOn acts as a one-shot flag here. Clearing it means the logo loads once and the
            // splash is extended by 20 ticks only once.
            if (ConfigLoader.soundOn) {
                ConfigLoader.soundOn = false;

                menuPage += 20;
                logoImage = Image.createImage("/sp1.png");
            }

            if (ConfigLoader.musicOn) {
                if (confirmButton != null) {
                    // 更新确认按钮动画
                    if (hasConfirm) {
                        confirmButton.update();
                        splashTimer = 0;
                        menuPage = 10;
                    } else {
                        if (splashTimer >= menuPage) {
                            logoImage = null;
                            changeState(screenState, (byte) 1);
                        }
                    }
                }
            } else {
                if (splashTimer >= menuPage) {

                    logoImage = null;
                    // This path sets screenState directly instead of calling changeState.
                    screenState = 1;

                }
            }
        } catch (IOException err) {
            err.printStackTrace();
        }
    }

}
