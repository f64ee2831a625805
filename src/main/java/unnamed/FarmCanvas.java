package unnamed;

import com.mellerio.midlet.FieldMidlet;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class FarmCanvas extends GameCanvas implements Runnable
{

    private FieldMidlet midlet;

    Sprite animalSprite;
    public static byte screenState;

    // direction and action key states
    public boolean keyUp;
    public boolean keyDown;
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean dirty;
    public boolean dirty2;
    public boolean keyFire;

    /**
     * Packed as 0xRRGGBB.
     */
    static int bgColor = 0xdca80c;

    private ItemListView animalList;
    private ItemListView toolMenu;
    private ItemListView animalMenu;
    private ItemListView foodMenu;
    private ItemListView grassButton;
    private ItemListView collectButton;
    private ItemListView addFriendList;
    private ItemListView backButton;
    private ItemListView chatMenu;

    private String[] taskLabels = {"任务"};
    private String[] categoryNames = {"幼仔", "道具", "食物",};
    private String[] friendMenuNames = {"我的好友", "添加好友"};

    static int frameCounter = 0;
    public int tabIndex;
    public byte animState2 = 0;
    private int basePrice = 10;

    private String[] goldLabels = {"牧草"};

    public static String feedHintText = "说明：用于喂养动物，动物挨饿会停止生长";
    public Image[] animalFrames;
    public Image[] itemIcons = new Image[4];

    int count;
    boolean itemsLoading = false;
    boolean itemsReady = false;

    public int menuPage = 0;

    private int elapsedFrames;
    static Image logoImage;

    private static Image frameImage;

    private static Image barImage;

    public Image backgroundImage;

    private Image headerImage;
    private Image footerImage;
    private Image bgImage;
    private Image fallbackImage;
    private Image waterImage;
    private Image coinImage;
    private Image backIcon;
    private Image moneyIcon;
    private Image fenceImage;
    private Image tabButtonImage;
    private Image buttonImage;
    public Image expIcon;

    private Image[] cleanFrames;
    private Image[] cropFrames;

    private Image barFill;
    private Image barTile;
    private Image frameImage2;
    private Image[] itemFrames;

    private Image nestImage;
    private Image shedImage;

    private int mapWidth;
    private int mapHeight;

    public static int centerX;
    public static int centerY;

    public static int cameraX;
    public static int cameraY;

    public int mapX;
    public int mapY;

    private int maxRows = 6;

    public int money = 5000;

    public byte playerLevel;

    public static int waterAmount = 100;

    public static int grassAmount = 200;

    public int experience = 0;
    private int level = 1;

    public byte nestLevel = 0;
    public byte shedLevel = 0;
    public byte nestAnimalCount = 0;
    public byte shedAnimalCount = 0;

    private boolean hoverWater = false;
    private boolean hoverGrass = false;
    private boolean hoverNest = false;
    private boolean hoverShed = false;

    private String[] waterLabel = {"加水"};
    private String[] grassLabel = {"加牧草"};
    private String[] harvestLabel = {"收获"};

    private Image grassImage;
    private Image[] animalImages;
    private Vector animals = new Vector();
    private Vector items = new Vector();
    private Vector chats = new Vector();


    public Vector pendingMessages = new Vector();
    private Vector items2 = new Vector();
    private Vector addableFriends = new Vector();
    private Vector friends = new Vector();
    private Vector guestList = new Vector();
    private Vector crops = new Vector();

    private Mosquito activeSpark = null;
    private AnimalActor activeCrop = null;
    /**
     * Both tables are static with 40 slots each, shared by every canvas, so indexes 0 to 39 are
     * the only valid ones.
     */
    public static String[] nameTable = new String[40];
    public static Image[] imageCache = new Image[40];
    private Image[][] frameImages;

    Image[] frameImages2;

    private MidiPlayer music;
    private boolean loaded = false;

    public byte returnState = 0;
    private byte[] saveBuffer = new byte[5];

    public static int lastKey;
    boolean keyActive;

    private int boostTimer = 0;
    private boolean confirmOpen = false;

    private String[] mainMenuNames = {"菜单", "任务"};
    private boolean helpShown = false;

    private int maxSlots = 4;
    private int[] offsetsX;
    private int[] rowY;
    private int[] columnX;
    private int[] rowW;
    private int animStep;
    private boolean cartoonDone = false;
    private int cartoonTimer = 0;
    int score = 0;

    /**
     * actionNames and actionNamesB share the index 0 to 6 and differ only at 1 and 6. Keep their
     * order and length matched so one action number picks the same slot in either.
     */
    private String[] actionNames = {
            "抓去生产",   // 0
            "包裹",       // 1
            "加水",       // 2
            "加牧草",     // 3
            "拍蚊子",     // 4
            "收便便",     // 5
            "一键收获"    // 6
    };
    private String[] actionNamesB = {
            "抓去生产",   // 0
            "使坏",       // 1
            "加水",       // 2
            "加牧草",     // 3
            "拍蚊子",     // 4
            "收便便",     // 5
            "一键偷取"    // 6
    };

    private boolean toolbarShown = true;
    private boolean inputLocked = true;
    private boolean hintShown = false;
    private String[] subMenuLabels = {"使用道具", "抓去生产", "收获"};
    private String[] petMenuNames = {"抓去生产"};

    private boolean actionPending = false;
    private int dialogIndex = 0;
    String hintText;
    ResourceArchive pakFile;

    static StringTable animalData;

    static TextTable fieldTable;

    private int[] frameDelays;

    private int barHeight;

    private boolean gameOver = true;

    private int highlightColor = 0xFF0000;  // 默认高亮为红色

    static int menuHit = 0;

    int pageIndex = 0;

    private boolean inLevel = false;

    private int selectedIndex2 = 0;
    public static int difficulty = 1;
    private boolean actionPending2 = false;
    int messageCount = 0;
    String[] optionLabels;
    private Image[] effectImages;

    private byte actionIndex = 0;

    private boolean atHome = true;
    private boolean isFull = false;

    private int[] cropStates;
    private Image happyImage;
    private Image[] buttonImages;
    private Image boardOverlay;
    private Image boardImage;
    private Image leftArrowImage;

    private Image bottomBar;

    private Sprite animalPanel;
    private Sprite[] animalPanels;

    public Image[] animFrames;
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
    private int cloudY;
    private int cloudY2;
    private int cloudY22;
    private boolean dragging;
    private boolean eyeClosed;
    private int eyeballX;
    private int eyeballDir;

    private boolean animating = false;

    private int menuCount = 2;

    private String dialogTitle;
    private String[] dialogTexts;
    private Image[] bubbleImages;

    private Image dialogFrame;

    private int menuOffset;

    private int dialogPage = 0;

    public byte previousState;

    private String[] foodNames;
    private String[] optionLabels2;
    private byte optionIndex = 0;

    private String[] mainMenuLabels = {"返回游戏", "保存游戏", "游戏帮助", "声音设置", "新手教学", "回主菜单"};
    private String currentMenu;
    int cellSize2 = 22;  // 两列共44像素宽
    int baseOffset = 19;
    /**
     * 120 - 22 * 2 = 76. It is computed once at construction from cellSize2, which must stay
     * declared above this line to avoid an illegal forward reference.
     */
    private int gridX = (120 - cellSize2 * 2);
    private int[] gridRowY = new int[4];  // 4行
    private int panelHeight = 25;
    int iconSpacing = 5;

    private int gridX2 = 0;

    private int[] costList = new int[4];
    private int rowHeight = 25;

    int hudY = -30;       // 初始在屏外顶部
    /**
     * 235 - 10 = 225.
     */
    int hudHeight = 235 - 10;

    boolean firstRowActive = false;
    boolean isWaiting = false;

    int altFrameIndex = 0;
    boolean isSelected = false;
    boolean isClicked = false;
    private Image[] buttonImages2;

    private Image cardBackImage;
    static Image arrowImage;

    private int cartoonPhase = 0;

    private int cardX1;
    private int cardX2;
    private int cardY1;
    private int cardY2;
    private int animStateA = 0;
    private int animStateB = 0;

    private Sprite confirmButton;
    private boolean hasConfirm = true;

    private Image hillImage;

    private int pauseTicks = 0;
    private Image houseImage;

    Image friendImage = null;

    public static Sprite[] buttons;

    private Image bufferImage;

    public static int buttonWidth = 80;

    public static int animFrame;

    Animal2 farmAnimal;
    Animal activeItem;
    public static Thread gameThread = null;

    private long lastFpsTime = 0;        // 上次统计时间戳
    private int elapsed = 0;             // 当前秒内的帧计数

    private int deltaTime;

    static String[] wrappedLines;
    static String lastWrappedSource;

    Image coverImage;

    String errorText = null;

    int hoverIndex;
    int hintIndex = 0;
    String[] hintTexts = new String[5];

    String itemDescription;

    private int cursorCol = 0; // 当前菜单选中列索引
    private int cursorRow = 0;
    private int cursorPage = 0;
    private ItemInfo animState;
    private InventoryItem selectedItem;

    /**
     * Each plotCoords table goes with the plotIndex byte after it, where -1 means no plot is
     * chosen. A and C hold 4 points and B and D hold 5, so the valid index range differs per
     * table.
     */
    private int[][] plotCoordsA = {
            {381, 133},
            {397, 143},
            {417, 153},
            {432, 155},
    };
    private byte plotIndexA = -1;

    private int[][] plotCoordsB = {
            {393, 123},
            {416, 125},
            {420, 141},
            {431, 155},
            {420, 150},
    };
    private byte plotIndexB = -1;

    private int[][] plotCoordsC = {
            {129, 123},
            {118, 130},
            {100, 137},
            {86, 147},
    };

    private byte plotIndexC = -1;

    private int[][] plotCoordsD = {
            {81, 105},
            {65, 117},
            {57, 130},
            {89, 121},
            {73, 132}
    };
    private byte plotIndexD = -1;

    int popupX;
    int popupY;
    int popupWidth;
    int popupHeight;

    int popupAnim;
    int popupStep;    // 动画步数累计
    int popupSpeed;
    int popupDuration;

    String[] menuLabels2;

    private int cartoonFrame = 0;
    private int cartoonStep = -1;
    private byte[] dayStates = new byte[7];
    private boolean isPaused = false;
    private boolean isOver = false;
    private boolean firstRun = true;

    private boolean[] animalFlags;

    private boolean[] fieldUnlocked;

    private int visitedFriendLevel = 0;

    private int buyCount2 = 0;
    public static boolean simulatingFriends = false;
    public int dialogOffset = 0;
    public int mouseX;
    public int mouseY;
    public static int panelWidth = 128;
    public static int panelDepth = 128;
    public int listX;
    public int listY;
    public int listHeight = 128;
    public int listWidth = 128;
    static int globalSeed;

    static String[] helpLines2;
    public static int pointerX;
    public static int pointerY;
    public boolean visible;
    boolean buyMode = false;
    boolean bonusMode = false;
    private AnimalEntry currentChat;
    private int[] cellSize;
    private AnimalInfo[] animalSlots;
    private int buyCount = 0;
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

    Sprite animation;
    public boolean firePressed;
    static int stepCount = 0;
    private int splashTimer;
    private Image panelImage;
    private Image overlayImage;
    private boolean gameStarted = false;
    private boolean overlayShown = false;
    private boolean popupShown = false;
    public boolean canScrollLeft;
    public boolean canScrollRight;
    private ItemListView shopListView;
    private ItemListView shopDetailListView;
    private boolean soundOn = false;
    private boolean tutorialFromNewGame = false;
    private boolean menuLocked = false;
    private boolean controlsEnabled = true;
    private boolean showStatusBar = true;
    private boolean firstDraw = true;
    private Image teachImage;
    private String[] pauseMenuLabels = {"返回游戏", "保存游戏", "游戏帮助",
            "声音设置", "新手教学", "回主菜单"};
    private int[][] plotCoords = {{381, 133}, {397, 143}, {417, 153}, {432, 155}};
    private boolean newGame = false;
    private boolean needsInit = true;


    String[] menuLabels;
   static String[] helpLines;
   private int chatIndex = 0;
    private ItemListView wheelMenu;
    private Image bgA, bgB, bgC, bgD;
    private Image cityImage;
    private boolean userInput = true;
    private boolean redrawNeeded = true;
    private boolean firstFrame = true;
    private boolean loading = false;
    private int visitedFriendExperience = 0;
    public boolean enabled;
    private boolean started = false;



    /**
     * init is empty, so this leaves midlet null and loads no config, font or images.
     */
    public FarmCanvas() {
        try {
            init();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Enters full-screen mode before anything else runs. Then reads the config, loads data, font
     * and images, and only then enters the current screen state.
     */
    public FarmCanvas(FieldMidlet midlet)
    {
        setFullScreenMode(true);

        this.midlet = midlet;
        // Must run before moreGamesOn is read just below, or the menu size would be picked from an
        // unloaded setting.
        ConfigLoader.init();
        // the main menu gets one more entry when this option is on
        if (ConfigLoader.moreGamesOn) {
            // menuCount is 6 with the option on and 5 without, so any code indexing the main menu
            // must accept either size.
            menuCount = 6;
        } else {
            menuCount = 5;
        }
        prepare();

        // A font load failure is only printed and construction continues without it.
        try {
            BitmapFont.loadResources("/font/font.dzk");
        } catch (IOException e) {
            e.printStackTrace();
        }

        buttonImage = loadImage("bottom.png");
        // frameImage and barImage are static, so each new canvas replaces the images seen by every
        // instance.
        frameImage = loadImage("rect0.png");
        barImage = loadImage("rect1.png");

        // screenState is static, so a second canvas starts in whatever state the last one left. On
        // first start it is 0.
        changeState(screenState, (byte) 0);
    }

    private void init() {
    }

    private void prepare() {
        loadData();
    }

    //********************************************************
    //                      输入处理
    //********************************************************

    public void keyPressed(int keyCode) {
        // The mapped action, not the raw key code, is stored in lastKey. Codes 1 to 4 are
        // directions and 5 is fire.
        int action = mapKey(keyCode);
        keyActive = true;
        lastKey = action;
        switch (action) {
            case 1: {
                // The boost timer only starts from 0. A second direction pressed while one is held
                // does not restart it. It returns to 0 only once every direction key is up.
                if (boostTimer == 0) {
                    boostTimer = 1;
                }
                keyUp = true;
            } break;
            case 2: {
                if (boostTimer == 0) {
                    boostTimer = 1;
                }
                keyDown = true;
            } break;
            case 3: {
                if (boostTimer == 0) {
                    boostTimer = 1;
                }
                leftPressed = true;
            } break;
            case 4: {
                if (boostTimer == 0) {
                    boostTimer = 1;
                }
                rightPressed = true;
            } break;
            case 5: {
                keyFire = true;
            } break;
            default: {
            } break;
        }
    }

    protected void keyReleased(int keyCode) {
        int action = mapKey(keyCode);

        // Cleared on any release, even if another key is still held.
        keyActive = false;

        switch (action) {
            case 1: {
                keyUp = false;
            } break;
            case 2: {
                keyDown = false;
            } break;
            case 3: {
                leftPressed = false;
            } break;
            case 4: {
                rightPressed = false;
            } break;
            case 5: {
                keyFire = false;
            } break;
            default: {
            } break;
        }
        // 如果所有方向键都释放了，就重置加速计时
        if (isKeysIdle()) {
            // Fire is not part of the idle check, so releasing only fire never resets the boost or
            // row count.
            boostTimer = 0;
            maxRows = 6; // 恢复成默认行数
        }
    }

    // true when no direction key is held
    private boolean isKeysIdle() {
        // True only when all four flags are false. With up and down both held, keyUp == keyDown
        // holds but !keyUp fails, so the result is false.
        return (keyUp == keyDown && !keyUp) && (rightPressed == leftPressed && !leftPressed);
    }

    /**
     * Also clears both dirty flags, but leaves keyActive and lastKey as they were.
     */
    public void resetInput() {
        maxRows = 6; // 恢复成默认行数
        boostTimer = 0;
        keyFire = false;
        dirty2 = false;
        leftPressed = rightPressed = keyDown = keyUp = dirty = false;
    }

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
                    if (waterAmount > 0) {
                        if (waterAmount > 20) {
                            animalSprite.setSequence(1);
                        } else {
                            animalSprite.setSequence(0);
                        }
                        animalSprite.paintAt(graphics, 193 - cameraX, 119 - cameraY);
                        animalSprite.update();
                    }
                    if (grassAmount > 0) {
                        // The sixth argument switches from 0 to 11 once grassAmount exceeds
                        // 20, which selects a different 67x11 part of grassImage.
                        drawClippedImage(graphics, grassImage, 245 - cameraX, 114 - cameraY, 0, grassAmount > 20 ? 11 : 0, 67, 11);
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
                    if (hoverWater) {
                        // A 96-pixel label that would cross screenWidth - 10 is pulled left.
                        // Example: width 240, centerX 200 gives labelX 190, and 286 > 230, so
                        // labelX becomes 114.
                        int labelX = centerX - 10;
                        if (labelX + 96 > screenWidth - 10) {
                            labelX = screenWidth - 96 - 30;
                        }
                        drawLabel(graphics, new StringBuffer().append("\u6c34\u5269\u4f59\u91cf\uff1a").append(waterAmount).toString(), labelX, centerY + 25);
                    }
                    if (hoverGrass) {
                        int labelX = centerX - 10;
                        if (labelX + 96 > screenWidth - 10) {
                            labelX = screenWidth - 96 - 30;
                        }
                        drawLabel(graphics, new StringBuffer().append("\u7267\u8349\u4f59\u91cf\uff1a").append(grassAmount).toString(), labelX, centerY + 25);
                    }
                    if (hoverNest) {
                        // Blinks the highlight: it is visible on frames 2 and 3 of every 4.
                        if (animFrame % 4 > 1) {
                            graphics.drawImage(nestImage, 72 - cameraX, 63 - cameraY, 0);
                        }
                        drawLabel(graphics, "\u5347\u7ea7\u7a9d", centerX - 10, centerY + 25);
                    }
                    if (hoverShed) {
                        if (animFrame % 4 > 1) {
                            graphics.drawImage(shedImage, 394 - cameraX, 67 - cameraY, 0);
                        }
                        drawLabel(graphics, "\u5347\u7ea7\u68da", centerX - 10, centerY + 25);
                    }
                    // State 14 shows its sub-menu instead of the card. The level-up overlay also
                    // hides the card.
                    if (farmAnimal != null && farmAnimal.isSelected() && !toolbarShown && screenState != 14) {
                        drawAnimalCard(graphics, farmAnimal);
                    }
                    if (screenState == 14) {
                        drawSubMenu(graphics);
                    }
                    if (activeItem != null && activeItem.isTouched() && !toolbarShown && screenState != 15) {
                        drawSellInfo(graphics, activeItem);
                    }
                    if (screenState == 15 && !toolbarShown) {
                        drawActionButtons(graphics, harvestLabel);
                    }
                    // Drawn after the cards and before the action buttons. Those buttons check
                    // !toolbarShown themselves, so they stay hidden while it is shown.
                    if (toolbarShown) {
                        drawMainMenu(graphics);
                    }
                    if (screenState == 12 && !toolbarShown) {
                        drawActionButtons(graphics, waterLabel);
                    }
                    if (screenState == 13 && !toolbarShown) {
                        drawActionButtons(graphics, grassLabel);
                    }
                    // Anchor 24 is RIGHT | TOP, so the image sits against the right edge,
                    // vertically centered: (screenHeight - height) / 2.
                    graphics.drawImage(friendImage, screenWidth, screenHeight - friendImage.getHeight() >> 1, 24);
                    // The cursor image is picked in priority order: hoverWater,
                    // hoverGrass, then states 22, 23 and 20. Below the y limits (280 or
                    // 290), states 22 and 23 fall through to fallbackImage, and in state 20 no
                    // cursor is drawn.
                    if (hoverWater) {
                        graphics.drawImage(addWaterImage, centerX, centerY, 0);
                    } else if (hoverGrass) {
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

    private void drawPanelBackground(Graphics graphics) {
        graphics.setColor(0xFDF9F2);
        // Inset 10 px at the sides and 55 px from the top, leaving 35 px below. On a 320-px screen
        // the panel is 230 px tall and ends at 285.
        graphics.fillRoundRect(10, 55, screenWidth - 20, screenHeight - 90, 10, 10);
        graphics.setColor(0xB45D06);
        graphics.drawRoundRect(10, 55, screenWidth - 20, screenHeight - 90, 10, 10);
    }

    // Screen transition effect; maxSlots selects the pattern, -1 covers the whole screen.
    private void drawTransition(Graphics graphics, int step, int x, int y, int width, int height, int color) {
        // The pending pause is turned into a change to state 29 once, before anything is drawn.
        if (isPaused) {
            changeState(screenState, (byte) 29);
            isPaused = false;
        }
        // Pattern -1 paints the whole screen every call. Patterns 1 and 2 switch to it when they
        // finish.
        if (maxSlots == -1) {
            graphics.setColor(color);
            graphics.fillRect(x, y, screenWidth, screenHeight);
            return;
        }
        graphics.setColor(color);
        int count = 0, pos = 0;
        switch (maxSlots) {
            case 0:
                graphics.setColor(color);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                break;
            case 1:
                // The +1 adds a column so the last partial column still reaches the right edge.
                // For example, 240 / 50 + 1 = 5 columns covering 250 px. width must not be 0.
                count = screenWidth / width + 1;
                // A null offsetsX means a new run starts; the arrays otherwise carry progress
                // between calls.
                if (offsetsX == null) {
                    offsetsX = new int[count];
                }
                // animStep rises by one per call, so column n starts growing on call n + 1, which
                // gives a left-to-right wipe.
                animStep++;
                for (int column = 0; column < count; column++) {
                    if (column < animStep) {
                        offsetsX[column] += step;
                    }
                    graphics.fillRect(x + column * width, y, offsetsX[column] > width ? width : offsetsX[column], height);
                }
                // The last column starts last, so its reaching full width means the whole wipe is
                // done. Setting maxSlots to -1 makes every later call a solid fill.
                if (offsetsX[count - 1] >= width) {
                    offsetsX = null;
                    cartoonDone = false;
                    animStep = 0;
                    maxSlots = -1;
                }
                break;
            case 2:
                count = screenWidth / width + 1;
                int rows = screenHeight / width + 1;
                if (offsetsX == null) {
                    // Counting animStep down from count starts the columns from the right.
                    animStep = count;
                    columnX = new int[count];
                    offsetsX = new int[count];
                    // The per-cell arrays are indexed column * rows + row. rowW holds each cell's
                    // y and cellSize its height.
                    rowW = new int[rows * count];
                    cellSize = new int[rows * count];
                    for (int c = 0; c < count; c++) {
                        // Each square starts at its cell centre, then moves 2 px up and left while
                        // growing 4 px, so it expands evenly around the centre.
                        columnX[c] = c * width + width / 2;
                        offsetsX[c] = 0;
                    }
                    for (int cell = 0; cell < rows * count; cell++) {
                        rowW[cell] = (cell % rows) * width + width / 2;
                        cellSize[cell] = 0;
                    }
                }
                animStep--;
                for (int column = count - 1; column >= 0; column--) {
                    if (column > animStep) {
                        columnX[column] -= 2;
                        offsetsX[column] += 4;
                    }
                    int cell = column * rows;
                    while (cell < (column + 1) * rows && cell < rows * count) {
                        int cellColumn = cell / rows;
                        if (cellColumn > animStep) {
                            rowW[cell] -= 2;
                            cellSize[cell] += 4;
                        }
                        graphics.fillRect(x + columnX[column], y + rowW[cell], offsetsX[column], cellSize[cell]);
                        cell++;
                    }
                }
                // Column 0 starts last in this pattern, so its reaching full width ends the run.
                if (offsetsX[0] >= width) {
                    columnX = null;
                    rowW = null;
                    offsetsX = null;
                    cellSize = null;
                    cartoonDone = false;
                    animStep = 0;
                    maxSlots = -1;
                }
                break;
            case 3:
                count = screenWidth / width + 1;
                if (offsetsX == null) {
                    animStep = count;
                    offsetsX = new int[count];
                    for (int c = 0; c < offsetsX.length; c++) {
                        offsetsX[c] = width;
                    }
                }
                animStep--;
                for (int column = count - 1; column > -1; column--) {
                    if (column > animStep) {
                        offsetsX[column] -= step;
                    }
                    // The bar stays aligned to the right edge of its column while it shrinks, and
                    // a negative width is drawn as 0.
                    pos = x + column * width + (width - offsetsX[column]);
                    if (pos >= (column + 1) * width) {
                        pos = (column + 1) * width;
                    }
                    graphics.fillRect(pos, y, offsetsX[column] < 0 ? 0 : offsetsX[column], height);
                }
                // This resets the arrays but leaves maxSlots at 3, so a further call starts the
                // pattern over.
                if (offsetsX[0] <= 0) {
                    offsetsX = null;
                    cartoonDone = false;
                    animStep = 0;
                }
                break;
            case 4:
                count = screenWidth / width + 1;
                rows = screenHeight / width + 1;
                if (offsetsX == null) {
                    columnX = new int[count];
                    offsetsX = new int[count];
                    rowW = new int[rows * count];
                    cellSize = new int[rows * count];
                    for (int c = 0; c < count; c++) {
                        // This is the reverse of pattern 2: cells start full and shrink toward
                        // their centres, with columns starting from the left.
                        columnX[c] = c * width;
                        offsetsX[c] = width;
                    }
                    for (int cell = 0; cell < rows * count; cell++) {
                        rowW[cell] = (cell % rows) * width;
                        cellSize[cell] = width;
                    }
                }
                animStep++;
                for (int column = 0; column < count; column++) {
                    if (column < animStep) {
                        columnX[column] += 2;
                        offsetsX[column] -= 4;
                    }
                    int cell = column * rows;
                    while (cell < (column + 1) * rows && cell < rows * count) {
                        int cellColumn = cell / rows;
                        if (cellColumn < animStep) {
                            rowW[cell] += 2;
                            cellSize[cell] -= 4;
                        }
                        graphics.fillRect(x + columnX[column], y + rowW[cell], offsetsX[column], cellSize[cell]);
                        cell++;
                    }
                }
                if (offsetsX[count - 1] <= 0) {
                    columnX = null;
                    rowW = null;
                    offsetsX = null;
                    cellSize = null;
                    cartoonDone = false;
                    animStep = 0;
                }
                break;
            case 5:
                // animFrame is static and is never reset in this method. A stripe pattern only
                // animates if animFrame starts below count. Each stripe is count px wide, spaced
                // count px apart, and narrows by one pixel per call. For example, a width of 24 on
                // a 240-px screen gives 11 stripes that vanish after 11 calls.
                ++animFrame;
                count = screenWidth / width + 1;
                for (pos = 0; pos < count; ++pos) {
                    graphics.fillRect(count * pos, 0, count - animFrame, screenHeight);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                }
                break;
            case 6:
                ++animFrame;
                count = screenWidth / width + 1;
                for (pos = 0; pos < count; ++pos) {
                    graphics.fillRect(count * pos + animFrame, 0, count - animFrame, screenHeight);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                }
                break;
            case 7:
                ++animFrame;
                count = screenHeight / width + 1;
                for (pos = 0; pos < count; ++pos) {
                    graphics.fillRect(0, count * pos + animFrame, screenWidth, count - animFrame);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                }
                break;
            case 8:
                ++animFrame;
                count = screenHeight / width + 1;
                for (pos = 0; pos < count; ++pos) {
                    graphics.fillRect(0, count * pos, screenWidth, count - animFrame);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                }
                break;
            // Patterns 9 and 10 read animFrame but never advance it, so some other code has to
            // step it.
            case 9:
                rows = screenHeight / width + 1;
                for (pos = 0; pos < rows; ++pos) {
                    graphics.fillRect(0, rows * pos + animFrame, screenWidth, rows - animFrame);
                }
                if (rows - animFrame <= 0) {
                    cartoonDone = false;
                }
                count = screenWidth / width + 1;
                for (int c = 0; c < count; ++c) {
                    graphics.fillRect(count * c + animFrame, 0, count - animFrame, screenHeight);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                    break;
                }
                break;
            case 10:
                rows = screenHeight / width + 1;
                for (pos = 0; pos < rows; ++pos) {
                    graphics.fillRect(0, rows * pos + animFrame, screenWidth, rows - animFrame);
                }
                if (rows - animFrame <= 0) {
                    cartoonDone = false;
                }
                count = screenWidth / width + 1;
                for (int c = 0; c < count; ++c) {
                    graphics.fillRect(count * c, 0, count - animFrame, screenHeight);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                    break;
                }
                break;
            default:
                break;
        }
    }

    private void drawSellInfo(Graphics graphics, Animal animal) {
        // The panel rises 9 px per frame until pageIndex passes 50, then drops back 10 once for a
        // bounce. From 0 it runs 9, 18 … 54, then 44, then 53, and stays at 53 because gameOver is
        // now false. A value of exactly 50 never moves.
        if (pageIndex < 50) {
            pageIndex += 9;
        } else if (pageIndex > 50 && gameOver) {
            pageIndex -= 10;
            gameOver = false;
        }
        // The subtraction binds before >>, so this is (screenWidth - imageWidth) / 2, which
        // centres the frame. Later offsets are relative to it.
        graphics.drawImage(frameImage2, screenWidth - frameImage2.getWidth() >> 1, screenHeight - pageIndex, 0);
        graphics.setColor(0xFDF9F2);
        graphics.fillRoundRect((screenWidth - frameImage2.getWidth() >> 1) + 59, screenHeight - pageIndex + 3, 125, 43, 10, 10);
        graphics.setColor(0xE6A41C);
        graphics.drawRoundRect((screenWidth - frameImage2.getWidth() >> 1) + 59, screenHeight - pageIndex + 3, 125, 43, 10, 10);
        graphics.setColor(0xff0000);
        animal.sprite.paintAt(graphics, (screenWidth - frameImage2.getWidth() >> 1) + 27, screenHeight + 30 - pageIndex);
        BitmapFont.drawText(animal.name, graphics, 70 + (screenWidth - frameImage2.getWidth() >> 1), screenHeight - pageIndex + 5, highlightColor, 12);
        BitmapFont.drawText("\u5e7c\u4ed4", graphics, 120 + (screenWidth - frameImage2.getWidth() >> 1), screenHeight - pageIndex + 5, highlightColor, 12);
        BitmapFont.drawText("\u6570\u91cf\uff1a" + animal.getGrowth(), graphics, 70 + (screenWidth - frameImage2.getWidth() >> 1), screenHeight - pageIndex + 19, highlightColor, 12);
        if (atHome) {
            BitmapFont.drawText("\u53ef\u6536\u83b7", graphics, 70 + (screenWidth - frameImage2.getWidth() >> 1), screenHeight - pageIndex + 33, highlightColor, 12);
        }
    }

    private void drawActionButtons(Graphics graphics, String[] actionNames) {
        int i = 0;
        int j = 10;
        if (actionPending) {
            if (toolbarShown) {
                toolbarShown = false;
            }
            // The timer eases back toward 0 in shrinking steps, 10, 9, 8, 7, 5, 3, 1, and then
            // clamps to 0. The offset (screenWidth - x) / 10 * cartoonTimer is 0 at rest and near
            // the right edge at 10.
            if (cartoonTimer > 0) {
                if (cartoonTimer < 3) {
                    cartoonTimer -= 3;
                } else if (cartoonTimer < 8) {
                    cartoonTimer -= 2;
                } else {
                    --cartoonTimer;
                }
            }
            if (cartoonTimer < 0) {
                cartoonTimer = 0;
            }
        } else {
            // The timer eases out in growing steps, 0, 3, 5, 7, 9, 10, 11, and once it passes 10
            // the state switches to 11. That frame returns without drawing.
            if (cartoonTimer < 3) {
                cartoonTimer += 3;
            } else if (cartoonTimer < 8) {
                cartoonTimer += 2;
            } else {
                ++cartoonTimer;
            }
            if (cartoonTimer > j) {
                changeState(screenState, (byte) 11);
                return;
            }
        }
        // pageIndex is shared with drawSellInfo's slide, so drawing here resets it to a fixed 30
        // px bottom margin.
        pageIndex = 30;
        int k = 30;
        int stepX = (screenHeight - pageIndex);
        i = (screenWidth - k >> 1);
        // Labels are sized at 12 px per character, matching the size-12 font used in drawLabel.
        int textWidth = actionNames[0].length() * 12;
        int l = i - (6 + textWidth) / 2 + 16;
        if (atHome) {
            drawLabel(graphics, actionNames[0], l + (screenWidth - l) / j * cartoonTimer, stepX - 20);
        } else {
            drawLabel(graphics, "\u5077\u53d6", l + (screenWidth - l) / j * cartoonTimer, stepX - 20);
        }

        // Only states 12, 13 and 15 draw an icon; any other state shows just the label.
        if (screenState == 12) {
            graphics.drawImage(effectImages[0], i + (screenWidth - i) / j * cartoonTimer, stepX, 0);
        } else if (screenState == 13) {
            graphics.drawImage(effectImages[1], i + (screenWidth - i) / j * cartoonTimer, stepX, 0);
        } else if (screenState == 15) {
            if (atHome) {
                graphics.drawImage(effectImages[8], i + (screenWidth - i) / j * cartoonTimer, stepX, 0);
            } else {
                graphics.drawImage(effectImages[9], i + (screenWidth - i) / j * cartoonTimer, stepX, 0);
            }
        }
    }

    private void drawMainMenu(Graphics graphics) {
        int i = 0;
        int j = 10;
        if (inputLocked) {
            if (cartoonTimer < j) {
                if (cartoonTimer < 3) {
                    cartoonTimer += 3;
                } else if (cartoonTimer < 8) {
                    cartoonTimer += 2;
                } else {
                    ++cartoonTimer;
                }
            } else {
                cartoonTimer = j;
            }
            if (cartoonTimer > j) {
                cartoonTimer = j;
            }
        } else {
            if (cartoonTimer > 0) {
                if (cartoonTimer < 3) {
                    cartoonTimer -= 3;
                } else if (cartoonTimer < 8) {
                    cartoonTimer -= 2;
                } else {
                    --cartoonTimer;
                }
            }

            // After the slide-in finishes, states 12, 13 and 15 get cartoonTimer = 10 and skip
            // this frame. Their button screens then start fully off to the right and ease in from
            // there.
            if (cartoonTimer < 0) {
                gameOver = true;
                actionPending = true;
                toolbarShown = false;
                pageIndex = 0;
                cartoonTimer = -1;
                if ((screenState == 15) || (screenState == 13) || (screenState == 12)) {
                    cartoonTimer = 10;
                    return;
                }
            }
        }
        pageIndex = 30;
        int k = (screenHeight - pageIndex);
        // Assumes the icon row is 217 px wide. On narrow screens l can be small or negative, so
        // the first label is clamped to x = 5.
        int l = (screenWidth - 217 >> 1);
        for (i = 0; i < actionNames.length; ++i) {
            if (hintShown && i == actionIndex) {
                int textWidth = actionNames[i].length() * 12;
                int labelX = l - textWidth / 2 + 5;
                if (labelX <= 0 && i == 0) {
                    labelX = 5;
                }
                // Index 6 moves left 10 px to match its icon, which, like index 5's, is drawn 10
                // px left.
                if (i == 6) {
                    labelX -= 10;
                }
                if (atHome) {
                    drawLabel(graphics, actionNames[i], labelX + i * 33, k - 21);
                } else {
                    // actionNamesB is indexed with the same i as actionNames, so it must be at
                    // least as long.
                    drawLabel(graphics, actionNamesB[i], labelX + i * 33, k - 21);
                }

            }
            // The integer division happens before the multiply, so icon positions move in whole
            // steps of cartoonTimer. At timer 0 every icon collapses to x = i * 3 - 5, and the
            // icons fan out as the timer approaches 10.
            int iconX = (l + i * 32) / j * cartoonTimer + (i * 3 - 5);
            int lift = 0;
            if (hintShown && i == actionIndex) {
                lift = -3;
            }

            // Index 5 uses image 7, and indexes 1 and 6 depend on atHome. effectImages needs at
            // least 10 entries.
            switch (i) {
                case 0:
                    graphics.drawImage(effectImages[0], iconX, k + lift, 0);
                    break;
                case 1:
                    if (atHome) {
                        graphics.drawImage(effectImages[1], iconX, k + lift, 0);
                    } else {
                        graphics.drawImage(effectImages[5], iconX, k + lift, 0);
                    }
                    break;
                case 2:
                    graphics.drawImage(effectImages[2], iconX, k + lift, 0);
                    break;
                case 3:
                    graphics.drawImage(effectImages[3], iconX, k + lift, 0);
                    break;
                case 4:
                    graphics.drawImage(effectImages[4], iconX, k + lift, 0);
                    break;
                case 5:
                    graphics.drawImage(effectImages[7], iconX - 10, k + lift, 0);
                    break;
                case 6:
                    if (atHome) {
                        graphics.drawImage(effectImages[8], iconX - 10, k + lift, 0);
                    } else {
                        graphics.drawImage(effectImages[9], iconX - 10, k + lift, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void drawSubMenu(Graphics graphics) {
        int i = 0;
        int j = 10;
        if (actionPending) {
            if (toolbarShown) {
                toolbarShown = false;
            }
            if (cartoonTimer > 0) {
                if (cartoonTimer < 3) {
                    cartoonTimer -= 3;
                } else if (cartoonTimer < 8) {
                    cartoonTimer -= 2;
                } else {
                    --cartoonTimer;
                }
            }
            if (cartoonTimer < 0) {
                cartoonTimer = 0;
            }
        } else {
            if (cartoonTimer < 3) {
                cartoonTimer += 3;
            } else if (cartoonTimer < 8) {
                cartoonTimer += 2;
            } else {
                ++cartoonTimer;
            }
            // The exit threshold here is 12, so the sequence 0, 3, 5, 7, 9, 10, 11, 12, 13 gives
            // one more visible frame than drawActionButtons before state 11.
            if (cartoonTimer > j + 2) {
                changeState(screenState, (byte) 11);
                return;
            }
        }
        pageIndex = 30;
        int k = (screenHeight - pageIndex);
        // At home the panel fits three items spaced 35 px apart; elsewhere it holds a single item.
        int panelWidth = 100;
        if (!atHome) {
            panelWidth = 30;
        }
        int l = (screenWidth - panelWidth >> 1);
        if (atHome) {
            for (i = 0; i < subMenuLabels.length; ++i) {
                if (i == selectedIndex2) {
                    int textWidth = subMenuLabels[i].length() * 12;
                    int labelX = l - (6 + textWidth) / 2 + 16;
                    drawLabel(graphics, subMenuLabels[i], labelX + i * 35 + ((screenWidth - l) - i * 35) / j * cartoonTimer, k - 23);
                }
                int lift = 0;
                if (i == selectedIndex2) {
                    lift = -3;
                }
                switch (i) {
                    case 0:
                        graphics.drawImage(effectImages[6], l + i * 35 + (screenWidth - l - i * 35) / j * cartoonTimer, k + lift, 0);
                        break;
                    case 1:
                        graphics.drawImage(effectImages[0], l + i * 35 + (screenWidth - l - i * 35) / j * cartoonTimer, k + lift, 0);
                        break;
                    case 2:
                        graphics.drawImage(effectImages[8], l + i * 35 + (screenWidth - l - i * 35) / j * cartoonTimer, k + lift, 0);
                        break;
                }
            }
        } else {
            int textWidth = petMenuNames[0].length() * 12;
            int labelX = l - (6 + textWidth) / 2 + 16;
            drawLabel(graphics, petMenuNames[0], labelX + (screenWidth - l) / j * cartoonTimer, k - 20);
            graphics.drawImage(effectImages[0], l + (screenWidth - l) / j * cartoonTimer, k, 0);
        }
    }

    private void drawLabel(Graphics graphics, String string, int x, int y) {
        int i = string.length() * 12;
        // MIDP's setColor ignores the top byte, so this is the same fill colour as 0xFDF9F2.
        graphics.setColor(0xFFFDF9F2);
        // The box is 12 px per character plus 5 px of padding, 18 px tall.
        graphics.fillRoundRect(x, y, i + 5, 18, 10, 15);
        graphics.setColor(0xE09D12);
        graphics.drawRoundRect(x, y, i + 5, 18, 10, 15);
        BitmapFont.drawText(string, graphics, x + 3, y + 3, 0xff0000, 12);
    }

    private void drawClippedImage(Graphics graphics, Image image, int x, int y, int offsetX, int offsetY, int width, int height) {
        if (image == null) {
            return;
        }
        // This draws the width × height window that starts at (offsetX, offsetY) in the image by
        // shifting the image and clipping. It then restores a full-screen clip, not the clip that
        // was active before.
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - offsetX, y - offsetY, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawTradeDialog(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0xFAF1DD);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0xB45D06);
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.setColor(0xFDA650);
        graphics.fillRect(x, y, width, 25);
        graphics.setColor(0xB45D06);
        graphics.drawRect(x, y, width - 1, 24);
        int left = x - 10;
        graphics.setColor(0xff0000);
        graphics.drawImage(fenceImage, left + 48, y + 100, 0);
        // The total shown is the unit price times the chosen count.
        drawNumber(graphics, left + 60, y + 100, currentChat.price * dialogIndex, backgroundImage, 0);
        graphics.drawRoundRect(left + 55, y + 120, 40, 20, 10, 10);

        // dialogIndex runs from 1 to the owned level. Each arrow turns grey at its end of that
        // range. Otherwise the arrow keeps the red set above.
        if (dialogIndex == 1) {
            graphics.setColor(0x4C4C4C);
        }
        graphics.fillTriangle(left + 45, y + 130, left + 50, y + 135, left + 50, y + 125);
        if (dialogIndex == currentChat.level) {
            graphics.setColor(0x4C4C4C);
        } else {
            graphics.setColor(0xff0000);
        }
        graphics.fillTriangle(left + 105, y + 130, left + 100, y + 135, left + 100, y + 125);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // backgroundImage.getWidth() / 11 serves as one digit's width, and room for four digits is
        // centred in the 40 × 20 box.
        drawNumber(graphics, left + 55 + (40 - backgroundImage.getWidth() / 11 * 4) / 2, y + 120 + (20 - backgroundImage.getHeight()) / 2, dialogIndex, backgroundImage, 0);
        String string = "\u5de6\u53f3\u952e\u9009\u62e9\u5356\u51fa\u6570\u91cf\uff081-" + currentChat.level + "\uff09";
        int textWidth = BitmapFont.measureText(string);
        BitmapFont.drawText(string, graphics, screenWidth - textWidth >> 1, y + 170, 0x4C4C4C, 12);
        // Anchor 33 is BOTTOM | HCENTER, so the icon's bottom centre sits at this point.
        graphics.drawImage(currentChat.icon, left + 70, y + 85, 33);
        BitmapFont.drawText(currentChat.name, graphics, left + 140, y + 70, 0xff0000, 12);
        BitmapFont.drawText("\u62e5\u6709\u6570\u91cf\uff1a" + currentChat.level, graphics, left + 120, y + 100, 0xff0000, 12);
        BitmapFont.drawText("\u5355\u4e2a\u552e\u4ef7\uff1a" + currentChat.price, graphics, left + 120, y + 120, 0xff0000, 12);
    }

    private void drawItemPanel(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0x00fdf9f2);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0x00b45d06);
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.setColor(0x00fda650);
        graphics.fillRect(x, y, width, 25);
        graphics.setColor(0x00b45d06);
        graphics.drawRect(x, y, width - 1, 24);
        graphics.setColor(0x00ff0000);
        graphics.drawImage(fenceImage, x + 20 - fenceImage.getWidth(), y + 100, 0);
        // The total shown is hoverIndex multiplied by the chosen count.
        drawNumber(graphics, x + 20, y + 100, hoverIndex * count, backgroundImage, 0);//绘制当前商品总价
        graphics.drawRoundRect(x + 15, y + 120, 40, 20, 10, 10);
        // The left arrow greys out at 0 and the right arrow at buyCount, marking the limits of the
        // quantity.
        if (count == 0) {
            graphics.setColor(0x004c4c4c);
        } else {
            graphics.setColor(0x00ff0000);
        }
        graphics.fillTriangle(x + 5, y + 130, x + 10, y + 135, x + 10, y + 125);
        if (count == buyCount) {
            graphics.setColor(0x004c4c4c);
        } else {
            graphics.setColor(0x00ff0000);
        }
        graphics.fillTriangle(x + 65, y + 130, x + 60, y + 135, x + 60, y + 125);
        // Restores the full-screen clip so the quantity digits are not cut by an earlier clip.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Treats backgroundImage as 11 equal cells and centres a four-cell-wide number in the
        // 40x20 quantity box.
        drawNumber(graphics, x + 15 + (40 - backgroundImage.getWidth() / 11 * 4) / 2, y + 120 + (20 - backgroundImage.getHeight()) / 2, count, backgroundImage, 0);//绘制购买数量
        if (tabIndex == 0) {
            BitmapFont.drawText("购买：" + errorText, graphics, x + 90, y + 8, 0x00000000, 12);
            // hintIndex must be a valid index into animalSlots.
            graphics.drawImage(animalSlots[hintIndex].icon, x + 40, y + 95, 33);
            for (int i = 0; i < hintTexts.length; i++) {
                BitmapFont.drawText(hintTexts[i], graphics, 90, 110 + i * 18, 0x00a62bdb, 12);
            }
        } else {
            if (tabIndex == 1) {
                BitmapFont.drawText("购买：" + errorText, graphics, x + 90, y + 8, 0x00000000, 12);
            }
            if (tabIndex == 2) {
                BitmapFont.drawText("购买：牧草", graphics, x + 90, y + 8, 0x00000000, 12);
            }
            graphics.drawImage(coverImage, x + (60 - coverImage.getWidth()) / 2, y + 50, 0);
            String[] lines = wrapText(itemDescription, 90);
            for (int i = 0; i < lines.length; i++) {
                BitmapFont.drawText(lines[i], graphics, 100, 110 + i * 18, 0x00a62bdb, 12);
            }
        }
        int textWidth = BitmapFont.measureText(hintText);
        int textColor = 0;
        // Red when buyCount is 0, blue otherwise.
        if (buyCount > 0) {
            textColor = 0x001b88dc;
        } else {
            textColor = 0x00ff0000;
        }
        // Shift binds looser than minus, so this centres the text as (screenWidth - textWidth) /
        // 2.
        BitmapFont.drawText(hintText, graphics, screenWidth - textWidth >> 1, y + 170, textColor, 12);
    }

    private void drawMenuButtons(Graphics graphics, int y, String[] labels, int selected) {
        int buttonCount = labels.length;
        if (screenState == 21) {
            for (int i = 0; i < buttonCount; i++) {
                // This layout always divides the spare width by 3. At width 240 with 2 buttons,
                // the gap is (240-120)/3 = 40, giving x = 40 and 140.
                int buttonX = (screenWidth - 60 * buttonCount) / 3 * (i + 1) + 60 * i;
                if (i == selected) {
                    // The selected button slides down 2 px per frame until its offset reaches at
                    // least 15, and the others rise until at most 8. frameDelays needs at least
                    // labels.length entries.
                    if (frameDelays[i] < 15) {
                        frameDelays[i] += 2;
                    }
                } else if (frameDelays[i] > 8) {
                    frameDelays[i] -= 2;
                }
                graphics.drawImage(tabButtonImage, buttonX, headerImage.getHeight() + frameDelays[i], 0);
                Sprite.drawCell(graphics, tabButtonImage, 0, 0, tabButtonImage.getWidth(), tabButtonImage.getHeight(), 2, buttonX + tabButtonImage.getWidth(), headerImage.getHeight() + frameDelays[i]);
                int textColor = 0x005d1a03;
                // In this state the red label follows animState2, not the selected index.
                if (i == animState2) {
                    textColor = 0x00ff0000;
                }
                BitmapFont.drawText(labels[i], graphics, buttonX + 10, headerImage.getHeight() + frameDelays[i] + 5, textColor, 12);
                drawPointer(graphics, frameDelays[i], buttonX + 10, 0);
                drawPointer(graphics, frameDelays[i], buttonX + 10 - 1, 1);
            }
        } else {
            for (int i = 0; i < buttonCount; i++) {
                // Even gaps for any count. At width 240 with 3 buttons, the gap is (240-132)/4 =
                // 27, giving x = 27, 98 and 169.
                int buttonX = (screenWidth - 44 * buttonCount) / (buttonCount + 1) * (i + 1) + 44 * i;
                if (i == selected) {
                    if (frameDelays[i] < 15) {
                        frameDelays[i] += 2;
                    }
                } else if (frameDelays[i] > 8) {
                    frameDelays[i] -= 2;
                }
                drawButtonFrame(graphics, buttonX, headerImage.getHeight() + frameDelays[i]);
                int textColor = 0x005d1a03;
                if (i == selected) {
                    textColor = 0x00ff0000;
                }
                BitmapFont.drawText(labels[i], graphics, buttonX + 10, headerImage.getHeight() + frameDelays[i] + 5, textColor, 12);
                drawPointer(graphics, frameDelays[i], buttonX, 0);
                drawPointer(graphics, frameDelays[i], buttonX - 1, 1);
            }
        }
    }

    private void drawPointer(Graphics graphics, int y, int x, int direction) {
        // Direction 0 puts the pointer near a quarter of the two-image frame and direction 1 near
        // three quarters. A 22 px buttonImage gives x+9 and x+31.
        int pointerX = x + buttonImage.getWidth() * 2 / 4 * (1 + direction * 2) - 2;
        // The 6 px wide clip reveals the pointer image only down to the button's current offset.
        // It is reset before the lower piece is drawn.
        graphics.setClip(pointerX, headerImage.getHeight() - cropFrames[1].getHeight(), 6, y + 4);
        graphics.drawImage(bufferImage, pointerX - 2, headerImage.getHeight() - cropFrames[1].getHeight(), 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(cropFrames[2], pointerX, headerImage.getHeight() + y, 0);
    }

    private void drawBottomBar(Graphics graphics) {
        graphics.drawImage(headerImage, 0, 0, 0);
        BitmapFont.drawText(currentMenu, graphics, screenWidth - 30 >> 1, 15, 0x00325cf6, 12);
        drawProgressBar(graphics, 0, headerImage.getHeight(), screenWidth, screenHeight - headerImage.getHeight(), 0x00faf1dd);
        graphics.setColor(0x00000000);
        boolean showLeftButton = true;
        boolean showRightButton = true;
        String leftText = "确定";
        String rightText = "返回";
        // These states show no confirm button.
        if (screenState == 9 || screenState == 30 || screenState == 32) {
            showLeftButton = false;
        }
        int textXOffset = 0;
        if (screenState == 18) {
            leftText = "使用";
        } else if (screenState == 8) {
            if (buyMode) {
                leftText = "购买";
            } else {
                leftText = "查看";
            }
        } else if (screenState == 7) {
            if (bonusMode) {
                leftText = "卖出";
            } else {
                leftText = "查看";
            }
        } else if (screenState == 28) {
            // On the first dialog page there is no previous step, so the back button is hidden.
            if (dialogPage == 0) {
                showRightButton = false;
            }
            leftText = "下一步";
            rightText = "上一步";
            textXOffset = -6;
        }
        if (showLeftButton) {
            drawButtonFrame(graphics, 8, screenHeight - 30);
            BitmapFont.drawText(leftText, graphics, 8 + buttonImage.getWidth() / 2 + textXOffset, screenHeight - 25, 0x005d1a03, 12);
        }
        if (showRightButton) {
            drawButtonFrame(graphics, screenWidth - 8 - buttonImage.getWidth() * 2, screenHeight - 30);
            BitmapFont.drawText(rightText, graphics, screenWidth - 8 - buttonImage.getWidth() * 2 + buttonImage.getWidth() / 2 + textXOffset, screenHeight - 25, 0x005d1a03, 12);
        }
    }

    /**
     * The frame is twice the image width, with a mirrored copy on the right. Callers place the
     * right button 2*width from the edge for that reason.
     */
    private void drawButtonFrame(Graphics graphics, int x, int y) {
        graphics.drawImage(buttonImage, x, y, 0);
        Sprite.drawCell(graphics, buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(), 2, x + buttonImage.getWidth(), y);
    }

    private void drawAnimalCard(Graphics graphics, Animal2 animal) {
        // Slide-in with one bounce. From 0 it steps 9 per frame to 54, drops once to 44 and clears
        // gameOver, then rises to 53 and stays there. Nothing here sets gameOver back to true.
        if (pageIndex < 50) {
            pageIndex += 9;
        } else if (pageIndex > 50 && gameOver) {
            pageIndex -= 10;
            gameOver = false;
        }
        int cardX = screenWidth - frameImage2.getWidth() >> 1;
        int cardY = screenHeight - pageIndex;
        graphics.drawImage(frameImage2, cardX, cardY, 0);
        if (animal.facing == 1) {
            animal.sprite.paint(graphics, cardX + 30, cardY + 37);
        } else {
            animal.sprite.paint(graphics, cardX + 20, cardY + 37);
        }
        drawHealthBar(graphics, animal);
        graphics.setColor(0x00ff0000);
        BitmapFont.drawText(animal.animalName, graphics, 63 + cardX, cardY + 7, highlightColor, 12);
        BitmapFont.drawText(animal.statusText, graphics, 100 + cardX, cardY + 7, highlightColor, 12);
        BitmapFont.drawText(animal.detailText, graphics, 61 + cardX, cardY + 22, highlightColor, 11);
    }

    private void drawHealthBar(Graphics graphics, Animal2 animal) {
        // Integer math: progress 30 of maxGrowth 60 gives 30*120*100/60/100 = 60 px, and a full
        // bar is 120 px. A maxGrowth of 0 throws ArithmeticException.
        int healthWidth = animal.progress * 120 * 100 / animal.maxGrowth / 100;
        // Only the first healthWidth pixels of the cap-and-tile bar show through this clip.
        graphics.setClip((screenWidth - frameImage2.getWidth() >> 1) + 58, screenHeight - pageIndex + 40, healthWidth, barTile.getHeight());
        graphics.drawImage(barFill, (screenWidth - frameImage2.getWidth() >> 1) + 58, screenHeight - pageIndex + 40, 0);
        // Enough tiles to span the 123 px track. For example, a 6 px cap and 4 px tile give
        // (123-12)/4+1 = 28 tiles.
        for (int i = 0; i < (123 - barFill.getWidth() * 2) / barTile.getWidth() + 1; i++) {
            graphics.drawImage(barTile, (screenWidth - frameImage2.getWidth() >> 1) + 53 + barTile.getWidth() * (i + 1), screenHeight - pageIndex + 40, 0);
        }
        // Transform 2 is Sprite.TRANS_MIRROR, so the same cap image closes the right end.
        graphics.drawRegion(barFill, 0, 0, barFill.getWidth(), barFill.getHeight(), 2, (screenWidth - frameImage2.getWidth() >> 1) + 58 + (123 - barFill.getWidth()), screenHeight - pageIndex + 40, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Runs after the full-screen clip is restored, so the end cap always draws. Below 4 px
        // only the left cap shows; otherwise a mirrored cap is centred on the fill's end.
        if (healthWidth < 4) {
            graphics.drawImage(barFill, (screenWidth - frameImage2.getWidth() >> 1) + 58, screenHeight - pageIndex + 40, 0);
        } else {
            graphics.drawRegion(barFill, 0, 0, barFill.getWidth(), barFill.getHeight(), 2, (screenWidth - frameImage2.getWidth() >> 1) + 58 + (healthWidth - barFill.getWidth() / 2), screenHeight - pageIndex + 40, 0);
        }
    }

    private void drawHud(Graphics graphics) {
        int offsetX = 0;
        if (atHome) {
            graphics.drawImage(waterImage, 3, 3, 0);
        } else {
            // Needs at least 6 frames. A negative kind would give a negative index.
            graphics.drawImage(animFrames[animState.kind % 6], 3, 3, 0);
        }
        if (atHome) {
            drawNumber(graphics, waterImage.getWidth() + 6, 10, experience, backgroundImage, 1);
            drawSpriteCell(graphics, waterImage.getWidth() + 10 + 7 * level, 10, 10, backgroundImage, false);
            // The next threshold is (playerLevel + 1) * 200, for example 600 at playerLevel = 2. The x
            // offsets step 7 px per unit of level.
            drawNumber(graphics, waterImage.getWidth() + 6 + 7 * (level + 1), 10, (playerLevel + 1) * 200, backgroundImage, 1);
            graphics.drawImage(fenceImage, 6 + waterImage.getWidth(), 25, 0);
            drawNumber(graphics, waterImage.getWidth() + 6 + fenceImage.getWidth(), 25, money, backgroundImage, 1);
        } else {
            String labelText = animState.name;
            drawLabel(graphics, labelText, waterImage.getWidth() + 10, 12);
        }
        // Leaves room for the four right-hand icons plus 15 px of padding.
        offsetX = screenWidth - moneyIcon.getWidth() - backIcon.getWidth() - coinImage.getWidth() - expIcon.getWidth() - 15;
        graphics.drawImage(expIcon, offsetX, 10, 0);
        if (atHome) {
            // Nudges the position so one- and two-digit values both fit beside the icon.
            if (playerLevel < 10) {
                offsetX += 1;
            } else {
                offsetX -= 2;
            }
            drawNumber(graphics, offsetX, 10 + (expIcon.getHeight() - backgroundImage.getHeight() >> 1), playerLevel, backgroundImage, 1);
        } else {
            if (visitedFriendLevel < 10) {
                offsetX += 1;
            } else {
                offsetX -= 2;
            }
            drawNumber(graphics, offsetX, 10 + (expIcon.getHeight() - backgroundImage.getHeight() >> 1), visitedFriendLevel, backgroundImage, 1);
        }
        graphics.drawImage(moneyIcon, screenWidth - moneyIcon.getWidth() - backIcon.getWidth() - 9 - moneyIcon.getWidth(), 3, 0);
        graphics.drawImage(backIcon, screenWidth - coinImage.getWidth() - backIcon.getWidth() - 6, 3, 0);
        graphics.drawImage(coinImage, screenWidth - backIcon.getWidth() - 3, 3, 0);
        // The hover hit-test runs only when centerY < 30. Otherwise menuHit keeps its last value.
        // Gaps between ranges yield 0, and menuHit is static, so all instances share it.
        if (centerY < 30) {
            if (centerX > 0 && centerX < 35) {
                drawLabel(graphics, "菜单", 5, 35);
                menuHit = 1;
            } else if (centerX > 105 && centerX < 125) {
                drawLabel(graphics, "等级", 105, 35);
                menuHit = 2;
            } else if (centerX > 130 && centerX < 163) {
                drawLabel(graphics, "我的牧场", 125, 35);
                menuHit = 3;
            } else if (centerX > 168 && centerX < screenWidth - backIcon.getWidth() - 3) {
                drawLabel(graphics, "仓库", 168, 35);
                menuHit = 4;
            } else if (centerX > screenWidth - backIcon.getWidth()) {
                drawLabel(graphics, "商店", screenWidth - backIcon.getWidth(), 35);
                menuHit = 5;
            } else {
                menuHit = 0;
            }
        }
    }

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
                    // relocks input and re-arms toolbarShown.
                    if ((farmAnimal != null && farmAnimal.isTouched())
                            || (activeItem != null && activeItem.isTouched())) {
                        inputLocked = false;
                    } else {
                        inputLocked = true;
                        toolbarShown = true;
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
                                        generateAllFriendFarms();
                                        break;
                                    case 4:
                                        loadFriendList();
                                        break;

                                    case 6: //模拟生长
                                        advanceFriendFarms();
                                        break;

                                    case 8:
                                        resetState();
                                        Animal2 firstAnimal = new Animal2(0, (byte) 4);
                                        animals.addElement(firstAnimal);
                                        Animal2 secondAnimal = new Animal2(0, (byte) 2);
                                        animals.addElement(secondAnimal);
                                        nestAnimalCount = 2;

                                        nestLevel = 0;
                                        shedLevel = -1;
                                        money = 5000;
                                        isPaused = true;
                                        gameStarted = true;
                                        resetInput();
                                        experience = 0;
                                        playerLevel = 0;
                                        shedAnimalCount = 0;
                                        waterAmount = 100;
                                        // This starts at 100, though the field is declared with
                                        // 200.
                                        grassAmount = 100;
                                        firstRun = false;
                                        addScore(0);
                                        simulatingFriends = false;
                                        InventoryItem item1 = new InventoryItem((byte) 4, 200, (byte) 1);
                                        items2.addElement(item1);

                                        // 图标
                                        itemIcons = splitImageGrid(loadImage("itemIcon.png"), 24, 31);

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
                                        releaseRecordList();
                                        loadFriendList();
                                        break;

                                    case 6: //模拟生长
                                        advanceFriendFarms();
                                        break;

                                    case 8:
                                        nestAnimalCount = 0;
                                        shedAnimalCount = 0;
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
                    if (cowX < (screenWidth >> 1) - 10) {
                        cowX += 4;
                        cowY += 4;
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
                    cloudX -= 3;
                    // A cloud that passes x -100 re-enters at screenWidth + 20.
                    if (cloudX < -100) {
                        cloudX = screenWidth + 20;
                    }
                    cloudY -= 5;
                    if (cloudY < -100) {
                        cloudY = screenWidth + 20;
                    }
                    updateAnimations();
                    return;
                case STATE_LEVEL_LOADED:
                    updateAnimations();

                    cloudX -= 3;
                    if (cloudX < -100) {
                        cloudX = screenWidth + 20;
                    }
                    cloudY -= 5;
                    if (cloudY < -100) {
                        cloudY = screenWidth + 20;
                    }
                    if (animating) {
                        // The curtain slides until cloudX reaches screenWidth, then curtainLayer
                        // is dropped.
                        if (cowX < screenWidth) {
                            cowX += 25;
                            cowY -= 15;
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
                Animal2 animal = (Animal2) animals.elementAt(i);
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
                Animal item = (Animal) items.elementAt(i);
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
                hoverWater = true;
            } else {
                hoverWater = false;
            }
            if (centerX + cameraX > 240 && centerX + cameraX < 240 + 72 && centerY + cameraY > 96 && centerY + cameraY < 96 + 29) {
                hoverGrass = true;
            } else {
                hoverGrass = false;
            }
            // The nest and shed respond only while atHome.
            if (centerX + cameraX > 70 && centerX + cameraX < 70 + 40 && centerY + cameraY > 65 && centerY + cameraY < 65 + 25 && atHome) {
                hoverNest = true;
            } else {
                hoverNest = false;
            }
            if (centerX + cameraX > 390 && centerX + cameraX < 390 + 30 && centerY + cameraY > 64 && centerY + cameraY < 64 + 36 && atHome) {
                hoverShed = true;
            } else {
                hoverShed = false;
            }
            // The strip below y 290 is the toolbar. hintShown limits scrolling in the farming
            // states to up and down.
            if (centerY > 290) {
                hintShown = true;
                // toolbar slots are 33px wide, starting 5px in
                actionIndex = (byte) ((centerX - 5) / 33);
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
                    if (cardY2 > 255) {
                        cardY2--;
                    } else {
                        animStateB = RandomUtil.randomRange(0, 5);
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
            mapY = maxRows;
            if (rightPressed) {
                // cameraX stays within 0 to mapWidth - screenWidth.
                if (cameraX < mapWidth - screenWidth && (centerX >= screenWidth - fallbackImage.getWidth() - 5 ||
                        centerY > 30 && centerY < 290)) {
                    // Scroll only when the cursor is in the right quarter. screenWidth / 4 * 3
                    // divides first, so a width of 241 gives 180.
                    if (centerX >= screenWidth / 4 * 3) {
                        cameraX += maxRows;
                        if (cameraX > mapWidth - screenWidth) {
                            cameraX = mapWidth - screenWidth;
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
                    if (centerY < screenHeight / 4) {
                        cameraY -= maxRows;
                        if (cameraY < 0) {
                            cameraY = 0;
                        }
                        mapY = 0;
                    }
                } else {
                    mapY = maxRows;
                }
            }
            if (keyDown) {
                if (cameraY < mapHeight - screenHeight) {
                    if (centerY >= screenHeight / 4 * 3) {
                        cameraY += maxRows;
                        if (cameraY > mapHeight - screenHeight) {
                            cameraY = mapHeight - screenHeight;
                        }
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
        if ((centerY <= 30 || centerY >= 290) && (centerX >= screenWidth - fallbackImage.getWidth() - 5)) {
            centerX = screenWidth - fallbackImage.getWidth() - 5;
        }
        if (centerY + fallbackImage.getHeight() >= mapHeight) {
            centerY = mapHeight - fallbackImage.getHeight();
        }
        //上边锁死
        if (centerY <= 0) {
            centerY = 0;
        }
        // mapWidth - cameraX is the screen x of the right edge. The left clamp runs after this
        // one, so centerX ends at 0 when both apply.
        if (centerX + fallbackImage.getWidth() >= mapWidth - cameraX) {
            //右边锁死
            centerX = mapWidth - cameraX - fallbackImage.getWidth();
        }

        if (centerX <= 0) {
            //左边锁死
            centerX = 0;
        }
    }

    private void updateSplash() {
        try {
            splashTimer++;

            // splashLogoOn acts as a one-shot flag here. Clearing it means the logo loads once and the
            // splash is extended by 20 ticks only once.
            if (ConfigLoader.splashLogoOn) {
                ConfigLoader.splashLogoOn = false;

                menuPage += 20;
                logoImage = Image.createImage("/sp1.png");
            }

            if (ConfigLoader.logoAnimationOn) {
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
                int lastStep = RandomUtil.parseIntSafe(message[1]);
                if (popupStep < lastStep) {
                    popupStep = lastStep - 1;
                } else {
                    clearPopup();
                }
            }
            // This runs for every message, so the key never reaches the screen below while a
            // message is queued.
            int lastStep = RandomUtil.parseIntSafe(message[1]);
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
                // Outside bonusMode the key goes to the stored-item list first. Key 7 then drops
                // the list and returns to the farm view, so it is rebuilt on the next visit.
                if (!bonusMode) {
                    if (chatMenu != null) {
                        chatMenu.handleKey(keyCode);
                    }
                    switch (keyCode) {
                        case 7:
                            chatMenu = null;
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
                        dialogIndex--;
                        if (dialogIndex < 1) {
                            dialogIndex = 1;
                        }
                        // Breaking out of the whole switch keeps bonusMode on while the amount is
                        // being adjusted.
                        break states;
                    case 4:
                    case 54:
                        dialogIndex++;
                        if (dialogIndex > currentChat.level) {
                            dialogIndex = currentChat.level;
                        }
                        break states;
                    case 5:
                    case 6:
                        // Income is amount times unit price: selling 3 of an item priced 20 adds
                        // 60 coins.
                        money += dialogIndex * currentChat.price;
                        showPopup("收获" + (dialogIndex * currentChat.price) + "金币", 40, false);
                        // Selling the full stack removes the entry instead of leaving a zero
                        // count.
                        if (dialogIndex == currentChat.level) {
                            chats.removeElement(currentChat);
                        } else {
                            currentChat.level -= dialogIndex;
                        }
                        if (dayStates[5] == 0) {
                            dayStates[5] = 1;
                            showPopup("完成卖出任务，获得30经验", 50, false);
                            addScore(30);
                        }
                        // The list is rebuilt from chats so a removed entry or a changed
                        // count shows at once.
                        chatMenu = new ItemListView(chats, 10, 53, 3, 3, 1);
                        break;
                    // Key 7 cancels without selling but still falls through to leave bonusMode.
                    case 7:
                        break;
                    default:
                        // Any other key leaves bonusMode unchanged.
                        break states;
                }
                bonusMode = false;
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
                        if (controlsEnabled && hintShown && leftPressed && centerX > 37) {
                            centerX -= 32;
                        }
                        break;
                    case 4:
                        if (controlsEnabled && hintShown && rightPressed && centerX < screenWidth - 37) {
                            centerX += 32;
                        }
                        break;
                    // The order here sets priority, and the first match wins. Mosquito, pest actor
                    // and held item come first, each only in its own state. Then come the top bar,
                    // a touched animal, a touched item, the water and grass buttons, the upgrades,
                    // the area on the right, and last the toolbar tool.
                    case 5:
                        if (screenState == 22 && activeSpark != null && activeSpark.isPointerOver()) {
                            // A mosquito the player placed cannot be caught by that player. Only a
                            // popup is shown.
                            if (activeSpark.isSpawned()) {
                                showPopup("做了亏心事就不怕别人发现", 50, false);
                                break;
                            }
                            if (!activeSpark.caught) {
                                actionPending2 = true;
                                animFrame = 0;
                                activeSpark.catchAnimal();
                            }
                            break;
                        }
                        if (screenState == 23 && activeCrop != null && activeCrop.isTouched()) {
                            actionPending2 = true;
                            animFrame = 0;
                            activeCrop.finish();
                            break;
                        }
                        if (selectedItem != null && screenState == 20 && farmAnimal != null && farmAnimal.isTouched()) {
                            useItem(selectedItem);
                            // The held item is dropped once used up. The view then returns to
                            // state 11 so state 20 never runs with no item.
                            if (selectedItem.count <= 0) {
                                showPopup("道具使用完了请购买", 50, false);
                                selectedItem = null;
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
                                    // The friend's farm must be saved before loadRole replaces the
                                    // farm data with the player's own. Otherwise changes made
                                    // while visiting are lost.
                                    saveFriendFarm(animState.kind);
                                    loadRole();
                                    changeState(screenState, (byte) 24);
                                }
                                break;
                            }
                            if (centerX > 0 && centerX < waterImage.getWidth()) {
                                changeState(screenState, (byte) 34);
                            }
                            break;
                        }
                        if (farmAnimal != null && farmAnimal.isTouched()) {
                            byte stage = farmAnimal.stage;
                            // An animal at stage 3 does not open the action menu. The key then
                            // falls through to the next checks.
                            if (stage != 3) {
                                changeState(screenState, (byte) 14);
                                break;
                            }
                        }
                        if (activeItem != null && activeItem.isTouched()) {
                            changeState(screenState, (byte) 15);
                            break;
                        }
                        if (hoverWater) {
                            addWater();
                            break;
                        }
                        if (hoverGrass) {
                            addGrass();
                            break;
                        }
                        if (hoverNest) {
                            // isFull records which upgrade state 16 will buy. It must be set
                            // before the state change.
                            isFull = true;
                            changeState(screenState, (byte) 16);
                            break;
                        }
                        if (hoverShed) {
                            isFull = false;
                            changeState(screenState, (byte) 16);
                            break;
                        }
                        // This zone saves and opens the friend list (21). It has no break, so an
                        // active toolbar tool still runs after it.
                        if (centerX > 215 && centerY > 118 && centerY < 196) {
                            if (atHome) {
                                saveRole();
                            } else {
                                saveFriendFarm(animState.kind);
                            }
                            changeState(screenState, (byte) 21);
                        }
                        // Toolbar tools 0–6 mirror digit keys 1–7 (codes 49–55). Those digit keys
                        // are ignored while the toolbar is active.
                        if (hintShown) {
                            switch (actionIndex) {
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
                                    if (guestList.size() < 3) {
                                        Mosquito mosquito = new Mosquito(true);
                                        guestList.addElement(mosquito);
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
                        selectedIndex2 = 0;
                        changeState(screenState, (byte) 34);
                        break;
                    case 35:
                        // Key # (code 35) saves the farm now shown: the player's own at home, the
                        // friend's while visiting. It then opens the friend list.
                        if (atHome) {
                            saveRole();
                        } else {
                            saveFriendFarm(animState.kind);
                        }
                        changeState(screenState, (byte) 21);
                        break;
                    case 48:
                        // Key 0 (code 48) goes home with the same save-then-load order as the
                        // top-bar home zone.
                        if (!atHome) {
                            atHome = true;
                            saveFriendFarm(animState.kind);
                            loadRole();
                            changeState(screenState, (byte) 24);
                        }
                        break;
                    case 49:
                        if (hintShown) {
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
                        if (hintShown) {
                            break;
                        }
                        if (atHome) {
                            if (controlsEnabled) {
                                changeState(screenState, (byte) 18);
                            }
                            break;
                        }
                        // Same three-mosquito limit as toolbar tool 1.
                        if (guestList.size() < 3) {
                            Mosquito mosquito = new Mosquito(true);
                            guestList.addElement(mosquito);
                            break;
                        }
                        showPopup("放的够多了", 50, false);
                        break;
                    case 51:
                        if (hintShown) {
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
                        if (hintShown) {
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
                        if (hintShown || !controlsEnabled) {
                            break;
                        }
                        changeState(screenState, (byte) 22);
                        break;
                    case 54:
                        if (hintShown || !controlsEnabled) {
                            break;
                        }
                        changeState(screenState, (byte) 23);
                        break;
                    case 55:
                        if (hintShown) {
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
                if (!actionPending) {
                    break;
                }
                if (atHome) {
                    switch (keyCode) {
                        case 3:
                            // At home the menu has three entries, 0–2, and wraps at both ends.
                            // Digit keys 1, 5 and 7 pick entries 1, 0 and 2 directly.
                            selectedIndex2--;
                            if (selectedIndex2 < 0) {
                                selectedIndex2 = 2;
                            }
                            break;
                        case 4:
                            selectedIndex2++;
                            if (selectedIndex2 >= 3) {
                                selectedIndex2 = 0;
                            }
                            break;
                        case 5:
                            if (atHome) {
                                switch (selectedIndex2) {
                                    case 0:
                                        changeState(screenState, (byte) 17);
                                        actionPending = false;
                                        break;
                                    case 1:
                                        // Every path that acts on the animal also closes the menu,
                                        // so the next key goes back to the menu guard above.
                                        produce(farmAnimal);
                                        actionPending = false;
                                        break;
                                    case 2:
                                        collectAnimal(farmAnimal, true);
                                        actionPending = false;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                            produce(farmAnimal);
                            actionPending = false;
                            break;
                        case 7:
                            actionPending = false;
                            break;
                        case 49:
                            produce(farmAnimal);
                            actionPending = false;
                            break;
                        case 53:
                            changeState(screenState, (byte) 17);
                            actionPending = false;
                            break;
                        case 55:
                            collectAnimal(farmAnimal, true);
                            actionPending = false;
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
                        produce(farmAnimal);
                        actionPending = false;
                        break;
                    case 7:
                        actionPending = false;
                        break;
                    default:
                        break;
                }
                break;
            case 15:
                if (!actionPending) {
                    break;
                }
                if (atHome) {
                    switch (keyCode) {
                        case 5:
                        case 55:
                            // The hovered item can be gone by the time the key arrives. The menu
                            // then just closes.
                            if (activeItem == null) {
                                actionPending = false;
                                break;
                            }
                            collectWild(activeItem, false);
                            actionPending = false;
                            break;
                        case 7:
                            actionPending = false;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                switch (keyCode) {
                    case 5:
                    case 55:
                        if (activeItem == null) {
                            actionPending = false;
                            break;
                        }
                        // Away from home the item is not collected here. A sprite is placed 30
                        // pixels above the item instead.
                        boxSprite = new Sprite("/animals/steal.png", "/animals/steal.crd");
                        boxSprite.posX = activeItem.x;
                        boxSprite.posY = activeItem.y - 30;
                        actionPending = false;
                        break;
                    case 7:
                        actionPending = false;
                        break;
                    default:
                        break;
                }
                break;
            case 16:
                switch (keyCode) {
                    case 6:
                        // cropStates holds {price, required level}. Money is checked before
                        // level. Either failure returns to the farm with a popup and leaves both
                        // upgrade levels unchanged.
                        if (money < cropStates[0]) {
                            changeState(screenState, (byte) 11);
                            showPopup("金钱不足", 80, false);
                            return;
                        }
                        if (playerLevel < cropStates[1]) {
                            changeState(screenState, (byte) 11);
                            showPopup("等级不够", 80, false);
                            return;
                        }
                        // Money is only taken after both checks pass.
                        money -= cropStates[0];
                        if (isFull) {
                            nestLevel++;
                        } else {
                            shedLevel++;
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
                    animalPanel = null;
                    animalPanels = null;
                    changeState((byte) 19, (byte) 11);
                }
                break;
            case 21:
                // The active tab's list gets the key first, and only when the list exists and is
                // not empty. The same key can then still switch tabs or leave.
                switch (animState2) {
                    case 0:
                        if (friends.size() <= 0 || backButton == null) {
                            break;
                        }
                        backButton.handleKey(keyCode);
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
                        animState2 = 0;
                        break;
                    case 4:
                    case 52:
                        animState2 = 1;
                        break;
                    case 7:
                        changeState(screenState, (byte) 11);
                        break;
                    default:
                        break;
                }
                break;
            case 26:
                animating = true;
                changeState(screenState, (byte) 27);
                break;
            case 27:
                switch (keyCode) {
                    case 3:
                    case 52:
                        // While scrolling is blocked, a press is kept as one pending request and
                        // is not handled now. Repeated presses do not queue more than one.
                        if (isWaiting) {
                            if (!isClicked) {
                                isClicked = true;
                            }
                            return;
                        }
                        scrollToNext();
                        break;
                    case 4:
                    case 54:
                        if (firstRowActive) {
                            if (!isSelected) {
                                isSelected = true;
                            }
                            return;
                        }
                        scrollToPrevious();
                        break;
                    case 5:
                        switch (selectedIndex2) {
                            case 0:
                                // loadRole doubles as a check for an existing save, with
                                // isOver set around it. If a save exists the player is asked
                                // in state 35 before it is replaced.
                                isOver = true;
                                // an existing save asks before it is overwritten
                                if (loadRole()) {
                                    changeState(screenState, (byte) 35);
                                    isOver = false;
                                    return;
                                }
                                isOver = false;
                                newGame = true;
                                tutorialFromNewGame = true;
                                // A new game clears all task flags and marks that the tutorial
                                // should follow.
                                for (int i = 0; i < dayStates.length; i++) {
                                    dayStates[i] = 0;
                                }
                                inLevel = true;
                                clearImages();
                                needsInit = true;
                                changeState(screenState, (byte) 24);
                                break;
                            case 1:
                                // The continue entry loads through state 24 with needsInit set,
                                // keeping the saved tasks.
                                clearImages();
                                inLevel = true;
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
                                // depending on ConfigLoader.exitToUrl.
                                if (ConfigLoader.exitToUrl) {
                                    FieldMidlet.gotoUrl(ConfigLoader.helpUrl);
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
                        // dialogPage counts tutorial pages. Pages 0 to 10 stay on state 28. Going
                        // past 10 ends the tutorial and frees its image.
                        dialogPage++;
                        System.out.println("teachIndex:" + dialogPage);
                        if (dialogPage < 10) {
                            changeState(screenState, (byte) 28);
                            break;
                        }
                        if (dialogPage == 10) {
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
                        if (dialogPage == 10) {
                            tutorialFromNewGame = true;
                        }
                        // dialogPage never goes below 0.
                        if (dialogPage > 0) {
                            dialogPage--;
                        }
                        changeState(screenState, (byte) 28);
                        break;
                    default:
                        break;
                }
                break;
            case 29:
                // Keys are ignored until helpShown is set.
                if (helpShown) {
                    switch (keyCode) {
                        case 6:
                            dialogPage = 0;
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
                    changeState(screenState, previousState);
                }
                break;
            case 31:
            case 33:
                switch (keyCode) {
                    case 1:
                    case 50:
                        // optionIndex has two values, 0 and 1, and wraps both ways.
                        optionIndex--;
                        if (optionIndex < 0) {
                            optionIndex = 1;
                        }
                        break;
                    case 2:
                    case 56:
                        optionIndex++;
                        if (optionIndex > 1) {
                            optionIndex = 0;
                        }
                        break;
                    case 5:
                    case 6:
                    case 53:
                        switch (optionIndex) {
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
                        // State 33 goes back to whichever state set previousState. State 31 goes back
                        // to the main menu (27).
                        if (screenState == 33) {
                            changeState(screenState, previousState);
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
                        // selectedIndex2 indexes pauseMenuLabels and wraps over its six entries.
                        selectedIndex2--;
                        if (selectedIndex2 < 0) {
                            selectedIndex2 = pauseMenuLabels.length - 1;
                        }
                        break;
                    case 2:
                    case 56:
                        selectedIndex2++;
                        if (selectedIndex2 > pauseMenuLabels.length - 1) {
                            selectedIndex2 = 0;
                        }
                        break;
                    case 3:
                    case 4:
                        changeState(screenState, (byte) 9);
                        break;
                    case 5:
                    case 6:
                    case 53:
                        switch (selectedIndex2) {
                            case 0:
                                changeState(screenState, (byte) 11);
                                break;
                            case 1:
                                // This saves the farm now shown, then reports success.
                                if (atHome) {
                                    saveRole();
                                } else {
                                    saveFriendFarm(animState.kind);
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
                                    saveRole();
                                } else {
                                    // Leaving from a friend's farm saves it first, then loads and
                                    // saves the player's own farm. This way the save left behind
                                    // is the player's farm.
                                    saveFriendFarm(animState.kind);
                                    atHome = true;
                                    loadRole();
                                    saveRole();
                                }
                                unloadData();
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
                        releaseRecordList();
                        resetFriendFlags();
                        isOver = false;
                        newGame = true;
                        tutorialFromNewGame = true;
                        for (int i = 0; i < dayStates.length; i++) {
                            dayStates[i] = 0;
                        }
                        inLevel = true;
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
                        FieldMidlet.gotoUrl(ConfigLoader.helpUrl);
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



    private void handleShopKey(int keyCode) {

        // 购买模式
        if (!buyMode) {
            handleShopTabKey(keyCode);
        } else {
            switch (keyCode) {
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
                    // The step is messageCount, which handleShopTabKey sets to 1 for the young and tool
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
                            if (money >= count * hoverIndex) {
                                money -= count * hoverIndex;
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
                            if (money >= count * hoverIndex) {
                                money -= count * hoverIndex;

                                if (count == 0) {
                                    break;
                                }

                                for (int i = 0; i < count; i++) {
                                    Animal2 ani = new Animal2(hintIndex, (byte) 0);

                                    if (ani.sourceType == 0) {
                                        nestAnimalCount++;
                                    } else {
                                        shedAnimalCount++;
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
                            if (money < count * hoverIndex) {
                                showPopup("金钱不足", 90, false);
                                return;
                            }

                            money -= count * hoverIndex;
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
        if (grassAmount < 200) {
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
                if (item.count >= 200 - grassAmount) {
                    item.count -= 200 - grassAmount;
                    showPopup("添加 " + (200 - grassAmount) + " 牧草", 50, false);
                    grassAmount += 200 - grassAmount;
                } else {
                    showPopup("添加 " + item.count + " 牧草", 50, false);
                    grassAmount += item.count;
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
                    nestAnimalCount--;
                } else {
                    shedAnimalCount--;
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
        if (waterAmount >= 100) {
            showPopup("无需加水", 60, false);
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            return;
        }
        if (waterAmount < 100) {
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
        waterAmount = 100;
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
            if (waterAmount < ani.waterPerFeed || grassAmount < ani.grassPerFeed) {
                continue;
            }
            ani.feed();
        }
    }

    private void handleShopTabKey(int keyCode) {
        switch (tabIndex) {
            case 0:
                if (animalMenu != null) {
                    animalMenu.handleKey(keyCode);
                }
                messageCount = 1;
                break;
            case 1:
                if (toolMenu != null) {
                    toolMenu.handleKey(keyCode);
                }
                messageCount = 1;
                break;
            case 2:
                if (foodMenu != null) {
                    foodMenu.handleKey(keyCode);
                }
                messageCount = 10;
                break;
            default:
        }

        // 左右切换选项卡
        if (keyCode == 3 || keyCode == 52) {
            // Tabs wrap around in both directions over categoryNames.
            tabIndex--;
            if (tabIndex < 0) {
                tabIndex = categoryNames.length - 1;
            }
            // Switching tabs resets count through updateSubMenu.
            updateSubMenu();
        } else if (keyCode == 4 || keyCode == 54) {
            tabIndex++;
            if (tabIndex > categoryNames.length - 1) {
                tabIndex = 0;
            }
            updateSubMenu();
        } else if (keyCode == 7) {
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
    } // 帮助

    /**
     * The first argument is the state being left and the second is the state being entered. The
     * first switch drops what the old state loaded, and the second loads what the new state needs.
     * The previousState field keeps the state being left, and screenState keeps the new one.
     */
    public void changeState(byte previousState, byte screen) {
        this.previousState = previousState;
        screenState = screen;
        try {
//清除先前的状态
            switch (previousState) {
                case 0:
                    // confirmButton is the logo sprite of state 0. It is created only when music
                    // is on, so it may be null here.
                    if (confirmButton != null) {
                        confirmButton.release();
                        confirmButton = null;
                    }
                    resetState();
                    buttonWidth = 50;
                    break;
                case 7:
                    headerImage = null;
                    footerImage = null;
                    chatMenu = null;
                    // Each entry's data is cleared when state 7 is left and reloaded when it is
                    // entered, so these two loops must stay matched.
                    for (int i = 0; i < chats.size(); ++i) {
                        ((AnimalEntry) chats.elementAt(i)).clear();
                    }
                    break;
                case 8:
                    frameDelays = null;
                    headerImage = null;
                    footerImage = null;
                    animalMenu = null;
                    toolMenu = null;
                    foodMenu = null;
                    animalSlots = null;
                    break;
                case 9:
                    footerImage = null;
                    headerImage = null;
                    animalList = null;
                    collectButton = null;
                    frameDelays = null;
                    break;
                case 16:
                // States 16 and 19 load the same level-up images, so they share this teardown. The
                // cup and star sprites of state 19 are not cleared here.
                case 19:
                    happyImage = null;
                    buttonImages = null;
                    boardImage = null;
                    boardOverlay = null;
                    leftArrowImage = null;
                    break;
                case 17:
                    headerImage = null;
                    footerImage = null;
                    grassButton = null;
                    break;
                case 18:
                    footerImage = null;
                    headerImage = null;
                    collectButton = null;
                    break;
                case 21:
                    frameDelays = null;
                    addFriendList = null;
                    backButton = null;
                    tabButtonImage = null;
                    break;
                case 22:
                    itemFrames = null;
                    break;
                case 23:
                    cleanFrames = null;
                    break;
                case 24:
                    buttonWidth = 50;
                    animFrame = 0;
                    foodNames = null;
                    // Leaving the loading screen picks a new maxSlots with
                    // RandomUtil.randomRange(3, 11).
                    maxSlots = RandomUtil.randomRange(3, 11);
                    loadingImage = null;
                    centerSprite = null;
                    cowAnim = null;
                    break;
                case 26:
                    balloonAnim = null;
                    break;
                case 28:
                    dialogTexts = null;
                    dialogTitle = null;
                    bubbleImages = null;
                    break;
                case 29:
                    headerImage = null;
                    break;
                case 30:
                // States 30 and 32 share helpLines2, so leaving either one clears it.
                case 32:
                    helpLines2 = null;
                    break;
            }

            switch (screen) {
                case 0:
                    buttonWidth = 100;
                    if (ConfigLoader.logoAnimationOn) {
                        String[] ss = {"/animals/logo0.png", "/animals/logo1.png", "/animals/logo2.png", "/animals/logo3.png", "/animals/logo4.png"};
                        confirmButton = new Sprite(ss, "/animals/logoeffect.crd");
                        confirmButton.update();
                    }
                    break;
                case 7:
                    bonusMode = false;
                    currentMenu = "仓库";
                    headerImage = loadImage("ptitleBg.png"); //显示标题
                    for (int i = 0; i < chats.size(); ++i) {
                        ((AnimalEntry) chats.elementAt(i)).loadData();
                    }
                    this.chatMenu = new ItemListView(chats, 10, 53, 3, 3, 1);
                    break;
                case 8:
                    // Away from home the visited field is saved before the shop opens, so
                    // animState must be set whenever atHome is false.
                    if (!atHome) {
                        saveFriendFarm(animState.kind);
                    }
                    frameDelays = new int[3];
                    frameDelays[0] = 8;
                    frameDelays[1] = 8;
                    frameDelays[2] = 8;

                    // The shop starts on the first tab with its count cleared each time it opens.
                    this.count = 0;

                    this.currentMenu = "商店";
                    headerImage = loadImage("ptitleBg.png");
                    itemIcons = splitImageGrid(loadImage("itemIcon.png"), 24, 31);
                    tabIndex = 0;
                    // There is one slot per StringTable.keyNames entry. The counter is a byte, so
                    // keyNames must hold at most 127 entries; beyond that b wraps to -128 before
                    // it reaches the length.
                    animalSlots = new AnimalInfo[StringTable.keyNames.length];
                    for ( byte b = 0; b < animalSlots.length; ++b) {
                        animalSlots[b] = new AnimalInfo(b);
                    }
                    // headerImage must be loaded before this line, because its height places the
                    // list below the title bar.
                    animalMenu = new ItemListView(animalSlots, 0, headerImage.getHeight() + 20 + this.barHeight, 5, 1, 1);
                    break;

                case 9:
                    // Leaving state 9 nulls frameDelays and animalList, so they are reused here
                    // only when another path left them set. State 8 makes frameDelays three long,
                    // and leaving 8 nulls it again.
                    if (frameDelays == null) {
                        frameDelays = new int[2];
                        frameDelays[0] = 8;
                        frameDelays[1] = 8;
                    }
                    currentMenu = "牧场";
                    headerImage = loadImage("ptitleBg.png");
                    if (animalList == null) {
                        animalList = new ItemListView(GameText.menuTitles, GameText.menuDescs, this.dayStates, 10, 90, 4, 1, 1,0);
                    }
                    break;

                case 11:
                    if (bgImage == null) {
                        bgImage = loadImage("bg.png");
                    }
                    break;
                case 14:
                case 15:
                    // Entering state 14 or 15 resets paging and selection and unlocks input.
                    actionPending = true;
                    cartoonTimer = 10;
                    gameOver = true;
                    pageIndex = 0;
                    selectedIndex2 = 0;
                    inputLocked = false;
                    break;

                case 16:
                    cropStates = new int[3];
                    // isFull picks which upgrade is shown: the nestLevel tables or the
                    // shedLevel tables.
                    if (isFull) {
                        // Level 5 is the top. Checking it first keeps nestLevel + 1 within 1..5,
                        // so each LevelData table needs 6 entries. At the top level cropStates
                        // stays all zero.
                        if (nestLevel >= 5) {
                            errorText = "升级窝";
                        } else {
                            errorText = new StringBuffer().append("升级").append(LevelData.levelNamesA[nestLevel + 1]).toString();
                            cropStates[0] = LevelData.levelMinScores[nestLevel + 1];
                            cropStates[1] = LevelData.rowOffsetsA[nestLevel + 1];
                            cropStates[2] = LevelData.tierSizesA[nestLevel + 1];
                        }
                    } else if (shedLevel >= 5) {
                        errorText = "升级棚";
                    } else {
                        errorText = new StringBuffer().append("升级").append(LevelData.levelNamesB[shedLevel + 1]).toString();
                        cropStates[0] = LevelData.levelMaxScores[shedLevel + 1];
                        cropStates[1] = LevelData.rowOffsetsB[shedLevel + 1];
                        cropStates[2] = LevelData.tierSizesB[shedLevel + 1];
                    }
                    cartoonFrame = 0;
                    cartoonStep = -1;
                    inputLocked = false;
                    buttonImages = new Image[4];
                    for (int i = 0; i < 4; ++i) {
                        buttonImages[i] = loadImage(new StringBuffer().append("lvlupcartoon/").append(i).append(".png").toString());
                    }
                    boardImage = loadImage("lvlupcartoon/top.png");
                    boardOverlay = loadImage("lvlupcartoon/leaf.png");
                    leftArrowImage = loadImage("lvlupcartoon/right.png");
                    break;
                case 17:
                    currentMenu = "道具";
                    headerImage = loadImage("ptitleBg.png");
                    grassButton = new ItemListView(items2, 10, 55, 4, 1, 0);
                    break;

                case 18:
                    headerImage = loadImage("ptitleBg.png");
                    currentMenu = "包裹";
                    if (items2.size() < 9) {

                    }
                    collectButton = new ItemListView(items2, 10, 55, 4, 1, 0);
                    break;
                case 19:
                    happyImage = loadImage("happy.png");
                    cartoonFrame = 0;
                    cartoonStep = -1;
                    inputLocked = false;
                    toolbarShown = false;
                    buttonImages = new Image[4];
                    for (int i = 0; i < 4; ++i) {
                        buttonImages[i] = loadImage(new StringBuffer().append("lvlupcartoon/").append(i).append(".png").toString());
                    }
                    boardImage = loadImage("lvlupcartoon/top.png");
                    boardOverlay = loadImage("lvlupcartoon/leaf.png");
                    leftArrowImage = loadImage("lvlupcartoon/right.png");
                    animalPanel = new Sprite("/lvlupcartoon/cup.png", "/lvlupcartoon/cup.crd");
                    animalPanel.setSequence(0);
                    animalPanels = new Sprite[7];
                    for (int h = 0; h < animalPanels.length; ++h) {
                        animalPanels[h] = new Sprite("/lvlupcartoon/star.png", "/lvlupcartoon/star.crd");
                        // Star 6 falls to default and is given no sequence here.
                        switch (h) {
                            case 0:
                                animalPanels[h].setSequence(0);
                                break;
                            case 1:
                                animalPanels[h].setSequence(1);
                                break;
                            case 2:
                                animalPanels[h].setSequence(3);
                                break;
                            case 3:
                                animalPanels[h].setSequence(4);
                                break;
                            case 4:
                                animalPanels[h].setSequence(2);
                                break;
                            case 5:
                                animalPanels[h].setSequence(0);
                                break;
                            default:
                                break;
                        }
                    }
                    break;

                case 20:
                    centerX = 120;
                    centerY = 160;
                    inputLocked = false;
                    toolbarShown = false;
                    break;


                case 21:
                    frameDelays = new int[2];
                    frameDelays[0] = 8;
                    frameDelays[1] = 8;
                    currentMenu = "好友";
                    animFrames = splitImageGrid(loadImage("friendsTop.png"), 34, 34);
                    headerImage = loadImage("ptitleBg.png");
                    addFriendList = new ItemListView(addableFriends, 10, 90, 5, 1, 0);
                    tabButtonImage = loadImage("bottom1.png");
                    backButton = new ItemListView(friends, 10, 90, 5, 1, 0);
                    // At home the role is saved. Away from home the field record for
                    // animState.kind is saved instead, so animState must be set whenever atHome is
                    // false.
                    if (atHome) {
                        saveRole();
                        break;
                    } else {
                        saveFriendFarm(animState.kind);
                        break;
                    }
                case 22:
                    // A centre below y 290 is reset to the middle of the screen. State 20 sets the
                    // centre to 120, 160.
                    if (centerY> 290) {
                        centerY = screenHeight >> 1;
                        centerX = screenWidth >> 1;
                    }
                    itemFrames = splitImageGrid(loadImage("killmos.png"), 23, 23);
                    break;

                case 23:
                    // This uses the same reset as state 22 before the cleaning frames are cut.
                    if (centerY > 290) {
                        centerY = screenHeight >> 1;
                        centerX = screenWidth >> 1;
                    }
                    cleanFrames = splitImageGrid(loadImage("cleanbb.png"), 15, 36);
                    break;

                case 24:
                    // A leftover boxSprite is released and dropped before the loading screen
                    // starts.
                    if (boxSprite != null) {
                        boxSprite.release();
                        boxSprite = null;
                    }
                    cartoonDone = true;
                    buttonWidth = 120;
                    animFrame = 0;
                    // A random tip is wrapped to a width of 100 for the loading screen.
                    // Tips.tips.length is passed as the upper bound, so randomRange must stay
                    // below it for the index to be valid.
                    foodNames = wrapText(Tips.tips[RandomUtil.randomRange(0, Tips.tips.length)], 100);
                    loadingImage = loadImage("loading.png");
                    centerSprite = new Sprite("/animals/loading.png", "/animals/loading.crd");
                    cowAnim = new Sprite("/animals/cowA.png", "/animals/cowA.crd");
                    cowAnim.setSequence(2);
                    break;

                case 25:
                    buttonImages2 = new Image[5];
                    for (int i = 0; i < buttonImages2.length; ++i) {
                        buttonImages2[i] = loadImage(new StringBuffer().append("gamecartoon/").append(i).append(".png").toString());
                    }
                    cardBackImage = loadImage("gamecartoon/eyeball.png");
                    cartoonPhase = 1;
                    // These are the starting coordinates of the opening cartoon. State 26 later
                    // sets its own values for cowX, cowY and balloonX.
                    cardX1 = 78;
                    cardX2 = 145;
                    cardY1 = 267;
                    cardY2 = 278;
                    animFrame = 0;
                    cowX = 0;
                    cowY = 20;
                    balloonX = 380;
                    balloonMaxX = 350;
                    dragging = false;
                    eyeClosed = false;
                    eyeX = 340;
                    eyeballDir = 0;
                    eyeballX = 310;
                    cloudY2 = 350;
                    cloudY22 = 390;
                    curtainLayer = new Sprite("/gamecartoon/flycow.png", "/gamecartoon/flycow.crd");
                    balloonAnim = new Sprite("/gamecartoon/balloon.png", "/gamecartoon/balloon.crd");
                    cowImage = loadImage("gamecartoon/name.png");
                    cloud0Image = loadImage("gamecartoon/cloud0.png");
                    cloud1Image = loadImage("gamecartoon/cloud1.png");
                    cartoonImage = loadImage("gamecartoon/cartoon.png");
                    hillImage = loadImage("gamecartoon/xxx.png");
                    break;

                case 26:
                    // State 25 loads these, leaving 25 frees nothing, and leaving 26 frees only
                    // balloonAnim. That is why each resource here is loaded only when it is still
                    // null.
                    if (buttonImages2 == null) {
                        buttonImages2 = new Image[5];
                        for (int i = 0; i < 5; ++i) {
                            buttonImages2[i] = loadImage(new StringBuffer().append("gamecartoon/").append(i).append(".png").toString());
                        }
                        cardBackImage = loadImage("gamecartoon/eyeball.png");
                    }
                    // saveBuffer[0] is a saved first-visit flag. The first entry sets it to 1 and
                    // saves it, so selectedIndex2 is 0 only on that first entry and 1 on every
                    // later one.
                    if (saveBuffer[0] == 0) {
                        selectedIndex2 = 0;
                        saveBuffer[0] = 1;
                        saveData();
                    } else {
                        selectedIndex2 = 1;
                    }
                    houseImage = loadImage("renzheng.png");
                    cloudX = 240;
                    cloudY = 290;
                    cowX = 112;
                    cowY = 132;
                    animating = false;
                    balloonX = 10;
                    if (curtainLayer == null) {
                        curtainLayer = new Sprite("/gamecartoon/flycow.png", "/gamecartoon/flycow.crd");
                    }
                    if (balloonAnim == null) {
                        balloonAnim = new Sprite("/gamecartoon/balloon.png", "/gamecartoon/balloon.crd");
                    }
                    // hillImage is loaded only together with cowImage, so the two must be released
                    // together.
                    if (cowImage == null) {
                        cowImage = loadImage("gamecartoon/name.png");
                        hillImage = loadImage("gamecartoon/xxx.png");
                    }
                    if (cloud0Image == null) {
                        cloud0Image = loadImage("gamecartoon/cloud0.png");
                    }
                    if (cloud1Image == null) {
                        cloud1Image = loadImage("gamecartoon/cloud1.png");
                    }
                    if (cartoonImage == null) {
                        cartoonImage = loadImage("gamecartoon/cartoon.png");
                    }
                    break;

                case 27:
                    cartoonPhase = 0;
                    frameImages2 = splitImageGrid(loadImage("gamecartoon/menux.png"), cellSize2 - 2, baseOffset);
                    // menuCount sets the row count. The writes below need at least 5 rows, or 6
                    // when ConfigLoader.moreGamesOn is set. frameImages2 needs at least 14 cells
                    // because index 13 is read.
                    frameImages = new Image[menuCount][4];
                    frameImages[0][0] = frameImages2[0];
                    frameImages[0][1] = frameImages2[13];
                    frameImages[0][2] = frameImages2[1];
                    frameImages[0][3] = frameImages2[2];
                    frameImages[1][0] = frameImages2[3];
                    frameImages[1][1] = frameImages2[4];
                    frameImages[1][2] = frameImages2[1];
                    frameImages[1][3] = frameImages2[2];
                    frameImages[2][0] = frameImages2[1];
                    frameImages[2][1] = frameImages2[2];
                    frameImages[2][2] = frameImages2[7];
                    frameImages[2][3] = frameImages2[8];
                    frameImages[3][0] = frameImages2[1];
                    frameImages[3][1] = frameImages2[2];
                    frameImages[3][2] = frameImages2[5];
                    frameImages[3][3] = frameImages2[6];
                    // With the extra item, rows 4 and 5 use cells 9 to 12. Without it, the row for
                    // cells 9 and 10 is dropped and cells 11 and 12 move up to row 4.
                    if (ConfigLoader.moreGamesOn) {
                        frameImages[4][0] = frameImages2[9];
                        frameImages[4][1] = frameImages2[10];
                        frameImages[4][2] = frameImages2[1];
                        frameImages[4][3] = frameImages2[2];
                        frameImages[5][0] = frameImages2[11];
                        frameImages[5][1] = frameImages2[12];
                        frameImages[5][2] = frameImages2[1];
                        frameImages[5][3] = frameImages2[2];
                    } else {
                        frameImages[4][0] = frameImages2[11];
                        frameImages[4][1] = frameImages2[12];
                        frameImages[4][2] = frameImages2[1];
                        frameImages[4][3] = frameImages2[2];
                    }
                    // 菜单项沿圆弧排列
                    for (int i = 0; i < 4; ++i) {
                        // Menu items sit on a circle of radius 150 (22500 = 150 * 150) centred at
                        // x 120, y 370, then lifted by baseOffset. With gridX 76 and a step of 22,
                        // i=0 gives x 76 and dx -44, so sqrt(20564) truncates to 143 and y = 370 -
                        // 143 - 19 = 208. i=1 gives 203, i=2 gives 201 and i=3 gives 203. dx must
                        // stay within ±150, or the square root is NaN and the cast yields 0.
                        gridRowY[i] = 370 - (int) Math.sqrt(22500 - (gridX + i * cellSize2 - 120) * (gridX + i * cellSize2 - 120))
                                - baseOffset;
                        if (i == 0) {
                            // The first item is lifted two more pixels, so row 0 ends at 206.
                            gridRowY[i] -= 2;
                        }
                    }
                    break;

                case 28:
                    headerImage = loadImage("ptitleBg.png");
                    // dialogPage picks the tutorial page. Only page 0 sets currentMenu, bgImage,
                    // menuOffset and dialogFrame, so later pages keep what page 0 set.
                    switch (dialogPage) {
                        case 0:
                            currentMenu = "教学";
                            bgImage = null;
                            menuOffset = 20;
                            dialogFrame = loadImage("mosquito.png");
                            dialogTitle = "动物收获";
                            dialogTexts = new String[2];
                            dialogTexts[0] = "动物可收获";
                            dialogTexts[1] = "使用【收获】动物";
                            bubbleImages = new Image[2];
                            bubbleImages[0] = loadImage("icon/B0.png");
                            // effectImages must already be loaded with at least 10 entries, since
                            // the pages read indices up to 9.
                            bubbleImages[1] = effectImages[8];
                            break;
                        case 1:
                            dialogTitle = "加水及牧草";
                            dialogTexts = new String[3];
                            dialogTexts[0] = "加水使动物生长";
                            dialogTexts[1] = "加牧草使动物生长";
                            dialogTexts[2] = "存放道具";
                            bubbleImages = new Image[3];
                            bubbleImages[0] = effectImages[2];
                            bubbleImages[1] = effectImages[3];
                            bubbleImages[2] = effectImages[1];
                            break;
                        case 2:
                            dialogTitle = "抓去生产";
                            dialogTexts = new String[2];
                            dialogTexts[0] = "动物可生产";
                            dialogTexts[1] = "将动物抓去生产";
                            bubbleImages = new Image[2];
                            bubbleImages[0] = loadImage("icon/B0.png");
                            bubbleImages[1] = effectImages[0];
                            break;
                        case 3:
                            dialogTitle = "拍蚊子";
                            dialogTexts = new String[2];
                            dialogTexts[0] = "牧场有蚊子了";
                            dialogTexts[1] = "使用【拍蚊子】来消灭蚊子";
                            bubbleImages = new Image[2];
                            bubbleImages[0] = loadImage("icon/mos.png");
                            bubbleImages[1] = effectImages[4];
                            break;
                        case 4:
                            dialogTitle = "收便便";
                            dialogTexts = new String[2];
                            dialogTexts[0] = "牧场有便便了";
                            dialogTexts[1] = "使用【收便便】来打扫便便";
                            bubbleImages = new Image[2];
                            bubbleImages[0] = loadImage("icon/bb.png");
                            bubbleImages[1] = effectImages[7];
                            break;
                        case 5:
                            dialogTitle = "动物买卖";
                            dialogTexts = new String[2];
                            dialogTexts[0] = "从【仓库】中卖出已收获动物，获得金币";
                            dialogTexts[1] = "从【商店】中购买幼仔，道具，食物";
                            bubbleImages = new Image[2];
                            bubbleImages[0] = backIcon;
                            bubbleImages[1] = coinImage;
                            break;
                        case 6:
                            dialogTitle = "好友帮助";
                            dialogTexts = new String[3];
                            dialogTexts[0] = "帮助好友加水";
                            dialogTexts[1] = "帮助好友加牧草";
                            dialogTexts[2] = "帮助好友拍蚊子";
                            bubbleImages = new Image[3];
                            bubbleImages[0] = effectImages[2];
                            bubbleImages[1] = effectImages[3];
                            bubbleImages[2] = effectImages[4];
                            break;
                        case 7:
                            dialogTitle = "好友帮助";
                            dialogTexts = new String[2];
                            dialogTexts[0] = "帮助好友收便便";
                            dialogTexts[1] = "帮助好友抓动物去生产";
                            bubbleImages = new Image[2];
                            bubbleImages[0] = effectImages[7];
                            bubbleImages[1] = effectImages[0];
                            break;
                        case 8:
                            dialogTitle = "给好友使坏";
                            dialogTexts = new String[2];
                            dialogTexts[0] = "给好友放蚊子";
                            dialogTexts[1] = "偷取好友的小动物";
                            bubbleImages = new Image[2];
                            bubbleImages[0] = effectImages[5];
                            bubbleImages[1] = effectImages[9];
                            break;
                        // Pages 9 and 10 set no bubbleImages. Leaving state 28 nulls it, so these
                        // pages have none when they are entered from 28.
                        case 9:
                            dialogTitle = "小技巧";
                            dialogTexts = new String[3];
                            dialogTexts[0] = "1要多增加好友，去好友那偷取动物，可以更快的升级并获得金币";
                            dialogTexts[1] = "2使用道具尽快使动物成熟，及时收获，这样就不会被别人偷到";
                            dialogTexts[2] = "3看到游戏图标了么，那些图标代表游戏操作";
                            break;
                        case 10:
                            dialogTitle = "任务提示";
                            dialogTexts = new String[1];
                            dialogTexts[0] = "下面看一下任务，完成任务可以更快的熟练操作和升级";
                            break;
                        default:
                            break;
                    }
                    break;

                case 29:
                    headerImage = loadImage("ptitleBg.png");
                    helpShown = true;
                    animFrame = 0;
                    break;

                case 30:
                    currentMenu = "帮助";
                    headerImage = loadImage("ptitleBg.png");
                    // The alternative layout wraps the text narrower: screenWidth - 120 instead of
                    // screenWidth - 100.
                    if (!specialDevice) {
                        helpLines2 = wrapText(HelpText.actionHelp, screenWidth - 100);
                        break;
                    }
                    helpLines2 = wrapText(HelpText.gameHelp, screenWidth - 120);
                    break;

                case 31:
                    currentMenu = "介绍";
                    headerImage = loadImage("ptitleBg.png");
                    optionLabels = new String[2];
                    optionLabels[0] = "1 游戏帮助";
                    optionLabels[1] = "2 游戏关于";
                    optionIndex = 0;
                    break;

                case 32:
                    currentMenu = "关于";
                    headerImage = loadImage("ptitleBg.png");
                    helpLines2 = wrapText(ConfigLoader.credits, screenWidth - 80);
                    break;

                case 33:
                    currentMenu = "设置";
                    headerImage = loadImage("ptitleBg.png");
                    optionLabels = new String[2];
                    optionLabels[0] = "1 开启声音";
                    optionLabels[1] = "2 关闭声音";
                    optionIndex = 0;
                    break;

                case 34:
                    currentMenu = "牧场";
                    pauseTicks = 0;
                    if (headerImage == null) {
                        headerImage = loadImage("ptitleBg.png");
                    }
                    // Here the second delay is 15 rather than 8. An array left by another state is
                    // kept as it is, whatever its length.
                    if (frameDelays == null) {
                        frameDelays = new int[2];
                        frameDelays[0] = 8;
                        frameDelays[1] = 15;
                    }
                    break;
            }
        } catch (Exception e) {
            // A failure while loading is only printed. screenState already holds the new state, so
            // drawing code may meet resources that are still null.
            System.out.println("changeState::: Error");
            e.printStackTrace();
        }

    }

   private void loadImages() {
      try {
         buttons = new Sprite[2];
         buttons[0] = new Sprite("/animals/ss.png", "/animals/ss.crd");
         buttons[0].setSequence(0);
         buttons[1] = new Sprite("/animals/pheffect.png", "/animals/pheffect.crd");
         this.animalImages = this.splitImageGrid(loadImage("usedaoju.png"), 12, 16);
         this.bottomBar = loadImage("lvlupcartoon/cancle.png");
         this.nestImage = loadImage("nest.png");
         this.shedImage = loadImage("shed.png");
         this.animalSprite = new Sprite("/animals/water.png", "/animals/water.crd");
         this.bgImage = loadImage("bg.png");
         this.fallbackImage = loadImage("finger.PNG");
         this.friendImage = loadImage("myfriend.png");
         this.waterImage = loadImage("mime.png");
         this.expIcon = loadImage("lvBg.png");
         this.frameImage2 = loadImage("state.png");
         this.barFill = loadImage("processLR.png");
         this.barTile = loadImage("process.png");
         this.fenceImage = loadImage("moneyIcon.png");
         this.bufferImage = loadImage("sss.png");
         this.addWaterImage = loadImage("addwater.png");
         this.backgroundImage = loadImage("num.png");
         this.itemIcons = this.splitImageGrid(loadImage("itemIcon.png"), 24, 31);
         this.effectImages = new Image[this.actionNames.length];
         this.moneyIcon = loadImage("tbar21.png");
         Image systemImage = loadImage("system.png");
         this.backIcon = loadImage("store.png");
         this.coinImage = loadImage("shop.png");
         this.effectImages = this.splitImageGrid(systemImage, 31, 28);
         this.cropFrames = new Image[3];

         for (int i = 0; i < this.cropFrames.length; i++) {
            this.cropFrames[i] = loadImage(new StringBuffer().append("rope").append(i).append(".png").toString());
         }

         this.grassImage = loadImage("food.png");
         this.animalFrames = new Image[1];
         this.animalFrames[0] = loadImage("foodIcon.png");

         // Archive failures are caught here, so the layout values below are still set.
         try {
            this.pakFile = new ResourceArchive("/co.pak", true);
            animalData = new StringTable(this.pakFile, "/animals.dat", "/animals.das");
            fieldTable = new TextTable(this.pakFile, "/friends.dat", "/friends.das");
            this.animalFlags = new boolean[TextTable.strings.length];

            // Every entry starts unlocked. loadFriendFlags may then override the flags.
            for (int i = 0; i < this.animalFlags.length; i++) {
               this.animalFlags[i] = true;
            }

            this.loadFriendFlags();
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.mapWidth = this.bgImage.getWidth();
         this.mapHeight = this.bgImage.getHeight();
         this.resetInput();
         centerX = screenWidth / 2;
         centerY = screenHeight / 2;
         cameraX = 114;
         // Any null image from loadImage makes a getWidth call throw. The outer catch then skips
         // the remaining setup.
         this.barHeight = this.buttonImage.getHeight();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static Image loadImage(String fileName) {
      Image image = null;

      try {
         // Names are taken from the resource root. A missing file gives null instead of an
         // exception.
         image = Image.createImage(new StringBuffer().append("/").append(fileName).toString());
      } catch (IOException e) {
         System.out.println(new StringBuffer().append(" 没有找到图片fileName:").append(fileName).toString());
         e.printStackTrace();
      }

      return image;
   }

   public void run() {
      while(true) {
         // The outer loop catches any exception from a frame and starts the next one, so one
         // failing frame never ends the game thread.
         try {
            while(true) {
               long frameStart = System.currentTimeMillis();
               animFrame++;
               // animFrame cycles through 0 to 200.
               if (animFrame > 200) {
                  animFrame = 0;
               }

               // Once boostTimer is nonzero it counts frames. After the fourth counted frame,
               // maxRows grows by 2 per frame while it is below 11, so from 6 it goes to 8, then
               // 10, and stops at 12.
               if (this.boostTimer != 0) {
                  this.boostTimer++;
                  if (this.boostTimer > 4 && this.maxRows < 11) {
                     this.maxRows += 2;
                  }
               }

               // Only the last key stored in lastKey is handled, once per frame, on the game
               // thread.
               if (this.keyActive) {
                  this.handleKey(lastKey);
                  this.keyActive = false;
               }

               this.updateState();
               // A screenState of -1 skips painting for this frame.
               if (screenState != -1) {
                  this.refresh();
               }

               while(true) {
                  long now = System.currentTimeMillis();
                  // Busy-waits with yield until buttonWidth ms (80 by default) have passed since
                  // the frame began, so the loop runs at most about 12 frames per second.
                  if (now - frameStart >= (long)buttonWidth) {
                     break;
                  }

                  Thread.yield();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   public void startGame() {
      // Each call starts another thread on this canvas. gameThread keeps only the latest one.
      gameThread = new Thread(this);
      gameThread.start();
   }

   public void refresh() {
      long now = System.currentTimeMillis();
      if (now - this.lastFpsTime > 1000L) {
         // elapsed holds the frame count of the last window of about one second. The frame that
         // closes a window is not counted.
         this.elapsed = this.deltaTime;
         this.deltaTime = 0;
         this.lastFpsTime = now;
      } else {
         this.deltaTime++;
      }

      this.repaint();
      // Blocks until painting ends, so the frame time in run() includes drawing.
      this.serviceRepaints();
   }

   // Draws the number right to left, starting from the position of its last digit.
   public void drawNumber(Graphics graphics, int x, int y, int value, Image image, int spacing) {
      if (value < 0) {
         value = 0;
      }

      boolean drawing = true;
      boolean counting = true;

      // Advances x by one cell step per digit before drawing. For 123, x ends three steps further
      // on. The units digit is drawn there, and the hundreds digit lands one step right of the
      // original x.
      for(int rest = value; counting; x += image.getWidth() / 11 - spacing) {
         rest /= 10;
         if (rest == 0) {
            counting = false;
         }
      }

      // Always draws at least one digit, so 0 is drawn as "0". Digits use only cells 0 to 9 of the
      // 11-cell strip.
      while (drawing) {
         this.drawSpriteCell(graphics, x, y, value % 10, image, false);
         x -= image.getWidth() / 11 - spacing;
         value /= 10;
         if (value == 0) {
            drawing = false;
         }
      }
   }

   public void drawSpriteCell(Graphics graphics, int x, int y, int cell, Image image, boolean mirrored) {
      int cellWidth = image.getWidth() / 11;
      int cellHeight = image.getHeight();
      // Clips to a single cell and shifts the whole image left and up, so only the wanted cell
      // shows at x, y.
      graphics.setClip(x, y, cellWidth, cellHeight);
      int column = cell % 11;
      int row = cell / 11;
      if (row < 0) {
         row = -row;
      }

      int drawX = x - column * cellWidth;
      int drawY = y - row * cellHeight;
      if (!mirrored) {
         graphics.drawImage(image, drawX, drawY, 0);
      } else {
         Sprite.drawCell(graphics, image, cell * cellWidth, 0, cellWidth, cellHeight, 2, x, y);
      }

      // Restores the full-screen clip, which later drawing depends on.
      graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   /**
    * Requires barImage and frameImage to be loaded. Draws the fill first, then edge tiles, then
    * the four corners on top.
    */
   public static void drawProgressBar(Graphics graphics, int x, int y, int width, int height, int color) {
      graphics.setColor(color);
      int edgeWidth = barImage.getWidth();
      int edgeHeight = barImage.getHeight();
      graphics.setClip(x + edgeWidth, y + edgeHeight, width - edgeWidth * 2, height - edgeHeight * 2);
      graphics.fillRect(x + edgeWidth, y + edgeHeight / 2, width - edgeWidth * 2, height - edgeHeight + 8);
      graphics.setColor(0);
      graphics.setClip(x, y, width - edgeWidth, height);
      // Tile counts are width or height divided by the edge size, rounded to the nearest whole
      // number. With width 100 and edge 16: 100 / 16 = 6, remainder 4 < 8, so 6 columns and 5 top
      // and bottom tiles.
      int columns = width * 10 / (edgeWidth * 10);
      if (width % edgeWidth >= edgeWidth / 2) {
         columns++;
      }

      int rows = height * 10 / (edgeHeight * 10);
      if (height % edgeHeight >= edgeHeight / 2) {
         rows++;
      }

      for(int i = 0; i < columns - 1; i++) {
         Sprite.drawCell(graphics, barImage, 0, 0, barImage.getWidth(), barImage.getHeight(), 5, x + edgeWidth * i + edgeWidth, y);
         graphics.setClip(0, 0, screenWidth, screenHeight);
         Sprite.drawCell(
            graphics
            , barImage
            , 0
            , 0
            , barImage.getWidth()
            , barImage.getHeight()
            , 6
            , x + edgeWidth * i + edgeWidth - edgeWidth / 2
            , y + height - edgeWidth
         );
         graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      for(int i = 0; i < rows - 1; i++) {
         graphics.drawImage(barImage, x, y + edgeWidth * i + edgeHeight - edgeWidth / 2, 0);
         graphics.setClip(0, 0, screenWidth, screenHeight);
         Sprite.drawCell(
            graphics
            , barImage
            , 0
            , 0
            , barImage.getWidth()
            , barImage.getHeight()
            , 2
            , x + width - edgeWidth
            , y + edgeWidth * i + edgeHeight - edgeWidth / 2
         );
      }

      graphics.setClip(0, 0, screenWidth, screenHeight);
      int cornerWidth = frameImage.getWidth();
      int cornerHeight = frameImage.getHeight();
      graphics.drawImage(frameImage, x, y, 0);
      Sprite.drawCell(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 2, x + width - cornerWidth, y);
      graphics.setClip(x + 3, y + height - cornerWidth, cornerWidth, cornerHeight);
      Sprite.drawCell(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 6, x, y + height - cornerWidth);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      Sprite.drawCell(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 7, x + width - cornerWidth, y + height - cornerWidth);
      graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   public static int measureText(String text) {
      // A null text measures 0.
      return text == null ? 0 : defaultFont.stringWidth(text);
   }

   public static String[] wrapText(String text, int maxWidth) {
      return wrapText(text, maxWidth, '\n');
   }

   // Splits the text into lines, counting 12 pixels per character.
   public static String[] wrapText(String text, int maxWidth, char separator) {
      // A backslash in the text always becomes a line break, even when another separator is given.
      // The text must not be null.
      String normalized = replaceChar(text, '\\', '\n');
      int start = 0;
      int lineWidth = 0;
      Vector lines = new Vector();
      // The appended separator makes the last line flush inside the loop.
      String source = new StringBuffer().append(normalized).append(separator).toString();

      for(int i = 0; i < source.length(); i++) {
         lineWidth += 12;
         // Each character counts as 12 px. A separator ends the line and is dropped. A width break
         // keeps the breaking character as the first one of the next line.
         if (lineWidth >= maxWidth || source.charAt(i) == separator) {
            lines.addElement(new String(source.substring(start, i)));
            start = i;
            if (source.charAt(i) == separator) {
               start++;
            }

            lineWidth = 0;
         }
      }

      String[] result = new String[lines.size()];

      for(int i = 0; i < lines.size(); i++) {
         result[i] = (String)lines.elementAt(i);
      }

      lines.removeAllElements();
      // Every call overwrites the shared helpLines and lastWrappedSource. lastWrappedSource
      // includes the appended separator.
      helpLines = result;
      lastWrappedSource = source;
      return result;
   }

   public static String replaceChar(String text, char from, char to) {
      char[] chars = text.toCharArray();

      for(int i = 0; i < chars.length; i++) {
         if (chars[i] == from) {
            chars[i] = to;
         }
      }

      return new String(chars);
   }

   public void onSelect(Object source, int x, int y) {
      if ((ItemListView)source == this.animalMenu) {
         // While visiting a friend, loadRole runs with atHome set to true, and the flag goes back
         // to false afterwards.
         if (!this.atHome) {
            this.saveFriendFarm(this.animState.kind);
            this.atHome = true;
            this.firstRun = false;
            this.loadRole();
            this.atHome = false;
         }

         this.buyMode = true;
         this.hintIndex = this.animalMenu.getSelectedIndex();
         this.errorText = this.animalSlots[this.hintIndex].name;
         this.hoverIndex = this.animalSlots[this.hintIndex].buyPrice;
         this.animalSlots[this.hintIndex].loadStats();
         this.hintTexts[0] = new StringBuffer().append("成长时间：").append(this.animalSlots[this.hintIndex].totalGrowHours).append("小时").toString();
         this.hintTexts[1] = new StringBuffer().append("预计产量：").append(this.animalSlots[this.hintIndex].yield).append("个").toString();
         this.hintTexts[2] = new StringBuffer().append("幼仔价值：").append(this.animalSlots[this.hintIndex].youngPrice).append("金币").toString();
         this.hintTexts[3] = new StringBuffer().append("成年价值：").append(this.animalSlots[this.hintIndex].adultPrice).append("金币").toString();
         String habitat = "居住环境：";
         if (this.animalSlots[this.hintIndex].rarity == 0) {
            // Buying needs requiredLevel not above playerLevel. The quantity limit is the free room: tier
            // capacity minus current occupants. Rarity 0 uses the nest table indexed by nestLevel,
            // others the shed table indexed by shedLevel.
            if (this.animalSlots[this.hintIndex].requiredLevel > this.playerLevel) {
               this.buyCount = 0;
               this.hintText = "等级不够";
            } else {
               this.buyCount = LevelData.tierSizesA[this.nestLevel] - this.nestAnimalCount;
               if (this.buyCount > 0) {
                  this.hintText = new StringBuffer().append("左右键选择购买数量1-").append(this.buyCount).toString();
               } else {
                  this.buyCount = 0;
                  this.hintText = "窝已住满";
               }
            }
         } else if (this.animalSlots[this.hintIndex].requiredLevel > this.playerLevel) {
            this.buyCount = 0;
            this.hintText = "等级不够";
         } else if (this.shedLevel == -1) {
            this.buyCount = 0;
            this.hintText = "棚已住满";
         } else {
            this.buyCount = LevelData.tierSizesB[this.shedLevel] - this.shedAnimalCount;
            if (this.buyCount > 0) {
               this.hintText = new StringBuffer().append("左右键选择购买数量1-").append(this.buyCount).toString();
            } else {
               this.buyCount = 0;
               this.hintText = "棚已住满";
            }
         }

         // The chosen quantity starts at the maximum. It is 0 when nothing can be bought.
         this.count = this.buyCount;
         if (this.animalSlots[this.hintIndex].rarity == 0) {
            habitat = new StringBuffer().append(habitat).append("窝").toString();
         } else {
            habitat = new StringBuffer().append(habitat).append("棚").toString();
         }

         this.hintTexts[4] = habitat;
      } else if ((ItemListView)source == this.chatMenu) {
         if (this.chats.size() == 0) {
            return;
         }

         this.bonusMode = true;
         this.chatIndex = this.chatMenu.getSelectedIndex();
         this.currentChat = (AnimalEntry)this.chats.elementAt(this.chatIndex);
         this.dialogIndex = this.currentChat.level;
      } else if ((ItemListView)source == this.foodMenu) {
         this.buyMode = true;
         this.coverImage = this.foodMenu.icons[this.foodMenu.getSelectedIndex()];
         this.errorText = this.foodMenu.descriptions[this.foodMenu.getSelectedIndex()];
         this.hoverIndex = this.basePrice;
         this.itemDescription = feedHintText;
         // Food quantity starts at 200 within a fixed 10 to 990 range, at basePrice each.
         this.count = 200;
         this.buyCount = 990;
         this.hintText = new StringBuffer().append("左右键选择购买数量10-").append(this.buyCount).toString();
      } else if ((ItemListView)source == this.toolMenu) {
         // Tools start at 10 within 1 to 99.
         this.buyCount = 99;
         this.count = 10;
         this.buyMode = true;
         this.hintIndex = this.toolMenu.getSelectedIndex();
         this.coverImage = this.toolMenu.icons[this.hintIndex];
         this.hoverIndex = FoodConfig.canAmounts[this.hintIndex];
         this.errorText = FoodConfig.canNames[this.hintIndex];
         this.itemDescription = FoodConfig.stageDescriptions[this.hintIndex];
         this.hintText = new StringBuffer().append("左右键选择购买数量1-").append(this.buyCount).toString();
      } else if ((ItemListView)source == this.grassButton) {
         this.cursorCol = this.grassButton.getSelectedIndex();
         if (this.items2.size() == 0) {
            this.showPopup("无道具使用请到商店购买", 60, false);
            return;
         }

         if (this.farmAnimal != null) {
            // If any item has kind 1, the selected index moves up by one before the item is used.
            // Nothing happens when farmAnimal is null.
            for(int i = 0; i < this.items2.size(); i++) {
               if (((InventoryItem)this.items2.elementAt(i)).kind == 1) {
                  this.cursorCol++;
                  break;
               }
            }

            this.useItem((InventoryItem)this.items2.elementAt(this.cursorCol));
            this.changeState(screenState, (byte)11);
            return;
         }
      } else if ((ItemListView)source == this.collectButton) {
         this.cursorCol = this.collectButton.getSelectedIndex();
         if (this.items2.size() == 0) {
            this.showPopup("无道具使用请到商店购买", 60, false);
            return;
         }

         this.selectedItem = (InventoryItem)this.items2.elementAt(this.cursorCol);
         if (this.selectedItem.kind == 1) {
            this.addGrass();
            // The list is rebuilt from items2, so it shows the inventory after addGrass.
            this.collectButton = null;
            this.collectButton = new ItemListView(this.items2, 10, 55, 4, 1, 0);
         }

         if (this.selectedItem.kind == 0) {
            this.changeState(screenState, (byte)20);
         }
      } else if ((ItemListView)source == this.addFriendList) {
         ItemInfo friend = (ItemInfo)this.addableFriends.elementAt(this.addFriendList.getSelectedIndex());
         this.saveFriendFlag(friend.kind, true);
         // The friend moves from the addable list to the friends list, and both views are rebuilt
         // from the updated vectors.
         this.addableFriends.removeElement(friend);
         this.friends.addElement(friend);
         this.addFriendList = new ItemListView(this.addableFriends, 10, 90, 5, 1, 0);
         this.backButton = new ItemListView(this.friends, 10, 90, 5, 1, 0);
         this.showPopup(new StringBuffer().append("添加").append(friend.name).append("成功").toString(), 50, false);
      } else if ((ItemListView)source == this.backButton) {
         if (this.friends.size() < 1) {
            this.showPopup("还没有好友快添加吧", 50, false);
            return;
         }

         // The own role is saved only when leaving home, not when switching between friends.
         if (this.atHome) {
            this.saveRole();
            this.atHome = false;
         }

         this.animState = (ItemInfo)this.friends.elementAt(this.backButton.getSelectedIndex());
         this.loadFriend(this.animState.kind);
         this.changeState(screenState, (byte)24);
      }
   }

   private void useItem(InventoryItem item) {
      // speedUp result 1 uses up one item. 2 and 3 only show a message, and any other result is
      // ignored.
      byte result = farmAnimal.speedUp(item.getPrice());
      if (result == 1) {
         item.count--;
         if (item.count <= 0) {
            // Removal by cursorCol requires cursorCol to still be this item's index in items2.
            this.items2.removeElementAt(this.cursorCol);
         }

         this.showPopup("使用道具成功", 60, false);
      } else if (result == 2) {
         this.showPopup("该阶段已用过道具", 60, false);
      } else if (result == 3) {
         this.showPopup("该阶段不能使用道具", 60, false);
      }
   }

   public void addScore(int amount) {
      // Negative amounts are ignored.
      if (amount < 0) {
         return;
      }

      this.experience += amount;
      // The level-up cost is (playerLevel + 1) * 200, and the leftover carries over. Only one level is
      // gained per call: from playerLevel 0, adding 700 leaves 500 at playerLevel 1, even though that
      // already covers the next 400.
      if (this.experience >= (this.playerLevel + 1) * 200) {
         this.experience -= (this.playerLevel + 1) * 200;
         this.playerLevel++;
         this.changeState(screenState, (byte)19);
      }

      // level follows the digit count of experience: 10, 100, 1000 and 10000 give 2 to 5.
      if (this.experience >= 10000) {
         this.level = 5;
      } else if (this.experience >= 1000) {
         this.level = 4;
      } else if (this.experience >= 100) {
         this.level = 3;
      } else if (this.experience >= 10) {
         this.level = 2;
      } else {
         this.level = 1;
      }

      // From playerLevel 50 on, experience is cleared after level is set, so level reflects the value
      // before clearing.
      if (this.playerLevel >= 50) {
         this.experience = 0;
         return;
      }
   }

    /**
     * Splits a sprite sheet into frameW x frameH frames numbered row by row, left to right.
     * Columns and rows are rounded down, so a partial strip at the right or bottom edge is
     * dropped. A null image gives null on every path.
     */
    public static Image[] splitImageGrid(Image img, int frameW, int frameH) {
        // On these devices each frame is read with getRGB and rebuilt with its alpha kept.
        if (specialDevice || deviceModel.equals("E2") || deviceModel.equals("V8")
                || deviceModel.equals("E680") || deviceModel.equals("D608")) {
            if (img == null)
                return null;
            int cols = img.getWidth() / frameW;
            int rows = img.getHeight() / frameH;
            int[] buf = new int[frameW * frameH];
            Image[] frames = new Image[cols * rows];
            for (int i = 0; i < cols * rows; i++) {
                img.getRGB(buf, 0, frameW, (i % cols) * frameW,
                        (i / cols) * frameH, frameW, frameH);
                frames[i] = Image.createRGBImage(buf, frameW, frameH, true);
            }
            return frames;
        }

        // On these screen sizes each frame is composited onto white, and pixels equal to
        // selectedIndex are made transparent.
        if ((screenWidth == 208 && screenHeight == 208)
                || (screenWidth == 240 && !deviceModel.equals("E2"))
                || screenWidth == 320) {
            if (img == null)
                return null;
            int i = img.getWidth() / frameW;
            int j = img.getHeight() / frameH;
            Image tiles[] = new Image[i * j];
            int pixels[] = new int[frameW * frameH];
            Image tile = Image.createImage(frameW, frameH);
            // Each tile is cut by drawing the whole sheet at a negative offset into one frameW x
            // frameH tile, so that the wanted cell lands at the origin. offset falls by frameW per
            // tile and wraps to the next row through % and /. This only works when the sheet width
            // is an exact multiple of frameW. With width 100 and frameW 20, tile 1 draws at (-20,
            // 0) and tile 5 at (0, -frameH).
            for (int l = 0, drawX = 0, offset = 0; l < i * j; l++, offset -= frameW) {
                drawX = offset % img.getWidth();
                int drawY = (offset / img.getWidth()) * frameH;
                Graphics graphics = tile.getGraphics();
                graphics.setColor(0xffffff);
                // The same tile image is reused for every cell, so it is painted white first.
                // Otherwise the previous cell's pixels would show wherever this cell's sheet
                // pixels are transparent.
                graphics.fillRect(0, 0, tile.getWidth(), tile.getHeight());
                graphics.drawImage(img, drawX, drawY, 0);
                tile.getRGB(pixels, 0, frameW, 0, 0, frameW, frameH);
                // pixels of the key colour become fully transparent
                for (int block = 0; block < pixels.length / 10; block++) {
                    int p = block * 10;
                    if (pixels[p] == selectedIndex)
                        pixels[p] = 0;
                    p++;
                    if (pixels[p] == selectedIndex)
                        pixels[p] = 0;
                    p++;
                    if (pixels[p] == selectedIndex)
                        pixels[p] = 0;
                    p++;
                    if (pixels[p] == selectedIndex)
                        pixels[p] = 0;
                    p++;
                    if (pixels[p] == selectedIndex)
                        pixels[p] = 0;
                    p++;
                    if (pixels[p] == selectedIndex)
                        pixels[p] = 0;
                    p++;
                    if (pixels[p] == selectedIndex)
                        pixels[p] = 0;
                    p++;
                    if (pixels[p] == selectedIndex)
                        pixels[p] = 0;
                    p++;
                    if (pixels[p] == selectedIndex)
                        pixels[p] = 0;
                    p++;
                    if (pixels[p] == selectedIndex)
                        pixels[p] = 0;
                    p++;
                }

                for (int rest = (pixels.length / 10) * 10; rest < pixels.length; rest++)
                    if (pixels[rest] == selectedIndex)
                        pixels[rest] = 0;

                tiles[l] = Image.createRGBImage(pixels, frameW, frameH, true);
            }

            return tiles;
        }
        if (img == null)
            return null;
        int cols = img.getWidth() / frameW;
        int rows = img.getHeight() / frameH;
        Image frames[] = new Image[cols * rows];
        // Elsewhere each frame is a plain region copy with no transform.
        for (int n = 0; n < cols * rows; n++)
            frames[n] = Image.createImage(img, (n % cols) * frameW, (n / cols) * frameH, frameW, frameH, 0);

        return frames;
    }

    /**
     * 53 is the MIDP key code for the 5 key.
     */
    public static boolean isMenuKey(int i) {
        return i == 6 || i == 53 || i == 5;
    }

    /**
     * Adds to items, the list that feedAnimalType searches and saveRole writes as Animal entries;
     * animals is a separate list.
     */
    public void addAnimal(Animal animal) {
        items.addElement(animal);
    }

    /**
     * Cycles round-robin through plotCoordsC, returning row 0 on the first call. The returned row
     * is the table's own array, so changing it changes later results.
     */
    public int[] nextPlotC() {
        plotIndexC++;
        if (plotIndexC >= plotCoordsC.length)
            plotIndexC = 0;
        return plotCoordsC[plotIndexC];
    }

    public int[] nextPlotD() {
        plotIndexD++;
        if (plotIndexD >= plotCoordsD.length)
            plotIndexD = 0;
        return plotCoordsD[plotIndexD];
    }

    public int[] nextPlotA() {
        plotIndexA++;
        if (plotIndexA >= plotCoordsA.length)
            plotIndexA = 0;
        return plotCoordsA[plotIndexA];
    }

    public int[] nextPlotB() {
        plotIndexB++;
        if (plotIndexB >= plotCoordsB.length)
            plotIndexB = 0;
        return plotCoordsB[plotIndexB];
    }

    /**
     * Only the first Animal whose kind matches gets the growth. Returns false when none matches,
     * including on an empty list.
     */
    public boolean feedAnimalType(byte kind, byte growth) {
        for (int i = 0; i < items.size(); i++) {
            Animal animal = (Animal) items.elementAt(i);
            if (kind == animal.kind) {
                animal.addGrowth(growth);
                return true;
            }
        }

        return false;
    }

    /**
     * Draws only the head of pendingMessages; the next message waits until clearPopup removes this
     * one. menuLabels2 caches the head's wrapped lines and must be cleared together with it.
     */
    private void drawPopup(Graphics g) {
        if (pendingMessages.size() <= 0)
            return;
        String s[] = (String[]) pendingMessages.elementAt(0);
        if (menuLabels2 == null)
            menuLabels2 = wrapText(s[0], screenWidth - 100);
        int i = 0;
        for (int j = 0; j < menuLabels2.length; j++) {
            int k = defaultFont.stringWidth(menuLabels2[j]);
            if (k > i)
                i = k;
        }

        // s[1] holds the step count queued by showPopup. A count of -1 still opens over 40 steps
        // but then stays at full height, because the closing branch is skipped for it.
        int showSteps = RandomUtil.parseIntSafe(s[1]);
        int parsedSteps = RandomUtil.parseIntSafe(s[1]);
        if (showSteps == -1)
            showSteps = 40;
        popupWidth = i + wideCharWidth * 2;
        popupHeight = menuLabels2.length * (fontHeight + 3) + fontHeight / 2;
        if (popupWidth > screenWidth)
            popupWidth = screenWidth;
        if (popupHeight > screenHeight)
            popupHeight = screenHeight;
        popupX = (screenWidth - popupWidth) / 2;
        popupY = screenHeight / 2;
        // While opening, each frame adds popupHeight / popupSpeed and popupSpeed doubles up to 32,
        // so growth slows down. With a height of 60 the box is 30, 45, 52, 55, 56, 57 ... until it
        // is clamped at 60. popupSpeed is never 0 here, because showPopup sets it to 2 before
        // queueing and drawPopup returns early on an empty queue.
        if (popupStep < showSteps) {
            popupAnim += popupHeight / popupSpeed;
        } else if (parsedSteps != -1) {
            // Closing restarts at speed 2, so the first shrink takes half the height. The popup is
            // removed only when a later step drives popupAnim to 0 or below, which is checked
            // before the clamp to 1.
            if (popupStep == showSteps)
                popupSpeed = 2;
            popupAnim -= popupHeight / popupSpeed;
            if (popupStep > showSteps && popupAnim <= 0) {
                clearPopup();
                return;
            }
        }
        popupSpeed *= 2;
        if (popupSpeed >= 32)
            popupSpeed = 32;
        if (popupAnim >= popupHeight)
            popupAnim = popupHeight;
        if (popupAnim <= 1)
            popupAnim = 1;
        int x = popupX;
        // popupY is the screen's vertical centre, so the box grows and shrinks about it.
        int y = popupY - popupAnim / 2;
        int w = popupWidth;
        int h = popupAnim;
        g.setColor(16644594);
        g.fillRoundRect(x, y, w, h, 10, 15);
        g.setColor(7941402);
        g.drawRoundRect(x, y, w, h, 10, 15);
        // Text is clipped 2 px inside the top and bottom edges while the box is partly open; the
        // full-screen clip is restored afterwards.
        g.setClip(x, y + 2, w, h - 4);
        for (int line = 0; line < menuLabels2.length; line++) {
            g.setFont(defaultFont);
            g.setColor(10890203);
            g.drawString(menuLabels2[line], x + wideCharWidth, (y + 5) + line * (fontHeight + 3) + 1, 0);
        }

        popupStep++;
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void clearPopup() {
        popupStep = 0;
        popupSpeed = 2;
        popupAnim = 0;
        menuLabels2 = null;
        pendingMessages.removeElementAt(0);
    }

    /**
     * A duration of 0 is queued as 40 steps, while popupDuration keeps the raw value. Resetting
     * popupSpeed and popupAnim also restarts the animation of any popup already showing.
     */
    public void showPopup(String s, int i, boolean flag) {
        popupDuration = i;
        if (i == 0)
            i = 40;
        String entry[] = new String[3];
        entry[0] = s;
        entry[1] = "" + i;
        entry[2] = "" + flag;
        pendingMessages.addElement(entry);
        popupSpeed = 2;
        popupAnim = 0;
    }

    /**
     * Text appears only from cartoonStep 5, after drawFrame has finished its animation. cropStates
     * must be set and hold at least two entries. When nestLevel or shedLevel is above 5, the
     * top-level branch is drawn instead.
     */
    private void drawLevelInfo(Graphics g) {
        drawFrame(g);
        if (cartoonStep >= 5) {
            BitmapFont.drawText(errorText, g, 80, 130, 16750922, 12);
            if (nestLevel <= 5 && shedLevel <= 5) {
                BitmapFont.drawText("\u7267\u573a\u7b49\u7ea7\uff1a", g, 62, 160, 16750922, 12);
                drawNumber(g, 130, 160, cropStates[1], backgroundImage, 2);
                BitmapFont.drawText("\u82b1\u8d39\u91d1\u5e01\uff1a", g, 62, 180, 16750922, 12);
                if (isFull) {
                        BitmapFont.drawText("\u7a9d\u4f4f\u52a8\u7269\u6570\u91cf+", g, 62, 200, 16750922, 12);
                        drawNumber(g, 140, 200, 1, backgroundImage, 2);
                } else {
                    if (shedLevel < 0) {
                        BitmapFont.drawText("\u68da\u4f4f\u52a8\u7269\u6570\u91cf+", g, 62, 200, 16750922, 12);
                        drawNumber(g, 140, 200, 3, backgroundImage, 2);
                    } else {
                        BitmapFont.drawText("\u68da\u4f4f\u52a8\u7269\u6570\u91cf+", g, 62, 200, 16750922, 12);
                        drawNumber(g, 140, 200, 1, backgroundImage, 2);
                    }
                }
                drawNumber(g, 120, 180, cropStates[0], backgroundImage, 1);
                g.drawImage(leftArrowImage, 60, 225, 0);
                g.drawImage(bottomBar, 162, 225, 0);
            } else {
                if (isFull)
                    g.drawString("\u516d\u7ea7\u7a9d", 60, 160, 0);
                else
                    g.drawString("\u516d\u7ea7\u68da", 60, 160, 0);
                g.drawString("\u5df2\u7ecf\u662f\u6700\u9ad8\u7ea7", 60, 180, 0);
                g.drawImage(bottomBar, 162, 225, 0);
            }
        }
    }

    private void drawLevelUp(Graphics g) {
        drawFrame(g);
        if (cartoonStep >= 5) {
            g.drawImage(happyImage, screenWidth - happyImage.getWidth() >> 1, 130, 0);
            BitmapFont.drawText("\u5347\u5230" + playerLevel + "\u7ea7", g, 100, 180, 0xff0000, 12);
            g.drawImage(bottomBar, 162, 225, 0);
        }
    }

    /**
     * Slides the board down 15 px a frame for five frames (to y 75), then advances cartoonStep one
     * stage per frame from 0 to 5. Both counters stop at 5 and are not reset here. Needs at least
     * four buttonImages, and seven animalPanels whenever animalPanel is set.
     */
    private void drawFrame(Graphics g) {
        int i = 20;
        if (cartoonFrame < 5)
            cartoonFrame++;
        // Subtraction binds tighter than >>, so this is (screenWidth - width) / 2, the centring
        // offset.
        int j = screenWidth - boardImage.getWidth() >> 1;
        g.drawImage(boardImage, j, cartoonFrame * 15, 0);
        if (cartoonFrame == 5) {
            if (cartoonStep < 5)
                cartoonStep++;
            if (cartoonStep == 0) {
                g.drawImage(buttonImages[0], j + i, cartoonFrame * 15 + 35, 0);
            } else if (cartoonStep == 1) {
                g.setColor(15984865);
                g.fillRect(j + i, cartoonFrame * 15 + 35, 143, 30);
                g.setColor(8995128);
                g.drawRect(j + i, cartoonFrame * 15 + 35, 143, 30);
                g.setColor(16514559);
                g.fillRect(j + i + 10, cartoonFrame * 15 + 35 + 13, 120, 20);
                g.setColor(16750922);
                g.drawRect(j + i + 10, cartoonFrame * 15 + 35 + 13, 120, 20);
                g.drawImage(buttonImages[1], j + i - 2, cartoonFrame * 15 + 65, 0);
                if (animalPanel != null)
                    animalPanel.setSequence(1);
            } else if (cartoonStep >= 2) {
                g.setColor(15984865);
                g.fillRect(j + i, cartoonFrame * 15 + 35, 143, 140);
                g.setColor(137, 65, 56);
                g.drawRect(j + i, cartoonFrame * 15 + 35, 143, 140);
                g.setColor(16514559);
                g.fillRect(j + i + 10, cartoonFrame * 15 + 35 + 10, 120, 120);
                g.setColor(16750922);
                g.drawRect(j + i + 10, cartoonFrame * 15 + 35 + 10, 120, 120);
                if (cartoonStep == 2)
                    g.drawImage(buttonImages[0], j + i - 4, cartoonFrame * 15 + 170, 0);
                else if (cartoonStep == 3)
                    g.drawImage(buttonImages[1], j + i - 2, cartoonFrame * 15 + 170, 0);
                else if (cartoonStep == 4)
                    g.drawImage(buttonImages[3], j + i - 2, cartoonFrame * 15 + 170, 0);
                else
                    g.drawImage(buttonImages[2], j + i - 1, cartoonFrame * 15 + 170, 0);
            }
        }
        if (animalPanel != null) {
            animalPanel.paintAt(g, j + 26, cartoonFrame * 15 + 20);
            animalPanel.update();
            if (cartoonStep >= 1) {
                animalPanels[0].paintAt(g, 95, 81);
                animalPanels[0].update();
                animalPanels[2].paintAt(g, 50, 140);
                // These panels update only on even animFrame, so they animate at half speed.
                if (animFrame % 2 == 0)
                    animalPanels[2].update();
                animalPanels[4].paintAt(g, 170, 100);
                animalPanels[4].update();
            }
            if (cartoonStep > 3) {
                animalPanels[1].paintAt(g, 130, 100);
                if (animFrame % 2 == 0)
                    animalPanels[1].update();
                animalPanels[3].paintAt(g, 60, 220);
                if (animFrame % 2 == 0)
                    animalPanels[3].update();
                animalPanels[5].paintAt(g, 170, 140);
                animalPanels[5].update();
            }
            if (cartoonStep >= 5) {
                animalPanels[6].paintAt(g, 170, 220);
                animalPanels[6].update();
            }
        }
        g.drawImage(boardOverlay, j + 5, cartoonFrame * 15 + 37, 0);
    }

    /**
     * The write order here is the farm_role record format: level, money, experience, the seven
     * dayStates, nestLevel, shedLevel, waterAmount, grassAmount (26 bytes). After that come
     * a count and the entries for animals, items, chats and items2 in turn. Reading must follow
     * the same order.
     */
    private void saveRole() {
        try {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeByte(playerLevel);
            dataoutputstream.writeInt(money);
            dataoutputstream.writeInt(experience);
            for (int i = 0; i < dayStates.length; i++)
                dataoutputstream.writeByte(dayStates[i]);

            dataoutputstream.writeByte(nestLevel);
            dataoutputstream.writeByte(shedLevel);
            dataoutputstream.writeInt(waterAmount);
            dataoutputstream.writeInt(grassAmount);
            dataoutputstream.writeInt(animals.size());
            for (int j = 0; j < animals.size(); j++)
                ((Animal2) animals.elementAt(j)).save(dataoutputstream);

            dataoutputstream.writeInt(items.size());
            for (int k = 0; k < items.size(); k++)
                ((Animal) items.elementAt(k)).save(dataoutputstream);

            dataoutputstream.writeInt(chats.size());
            for (int l = 0; l < chats.size(); l++)
                ((AnimalEntry) chats.elementAt(l)).save(dataoutputstream);

            dataoutputstream.writeInt(items2.size());
            for (int n = 0; n < items2.size(); n++)
                ((InventoryItem) items2.elementAt(n)).save(dataoutputstream);

            RecordStore rs;
            rs = RecordStore.openRecordStore("farm_role", true);
            // Only record 1 is used; in a new store the first addRecord gets ID 1. Exceptions are
            // printed and not passed on.
            if (rs.getNumRecords() > 0)
                rs.setRecord(1, bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.toByteArray().length);
            else
                rs.addRecord(bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.toByteArray().length);
            rs.closeRecordStore();
            dataoutputstream.close();
            bytearrayoutputstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears per-farm state before a load; chats and items2 are left as they are. nameTable and
     * imageCache are static, so every instance gets the fresh 40-slot arrays.
     */
    private void resetState() {
        farmAnimal = null;
        activeItem = null;
        activeCrop = null;
        activeSpark = null;
        animals.removeAllElements();
        items.removeAllElements();
        pendingMessages.removeAllElements();
        guestList.removeAllElements();
        crops.removeAllElements();
        nameTable = null;
        imageCache = null;
        if (nameTable == null)
            nameTable = new String[40];
        if (imageCache == null)
            imageCache = new Image[40];
        shedAnimalCount = 0;
        nestAnimalCount = 0;
        // Set back to -1 so that each next nextPlot call returns the first row of its table.
        plotIndexD = -1;
        plotIndexC = -1;
        plotIndexB = -1;
        plotIndexA = -1;
    }

    /**
     * Replaces saveBuffer with record 1 of farm_data; with no record, or on an error, the current
     * buffer stays.
     */
    private void loadData() {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore("farm_data", true);
            if (rs.getNumRecords() <= 0) {
                System.out.println("\u65e0\u5b58\u6863");
                rs.closeRecordStore();
                return;
            }
            saveBuffer = rs.getRecord(1);
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("read() Error");
            ex.printStackTrace();
        }
    }

    /**
     * Writes saveBuffer as record 1 of farm_data, creating that record on the first save.
     */
    private void saveData() {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore("farm_data", true);
            if (rs.getNumRecords() > 0)
                rs.setRecord(1, saveBuffer, 0, saveBuffer.length);
            else
                rs.addRecord(saveBuffer, 0, saveBuffer.length);
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("read() Error");
            ex.printStackTrace();
        }
    }

    /**
     * resetState runs first, so the current state is cleared even when no save exists. Returns
     * false only when farm_role has no record. It returns true after a restore, when isOver is set
     * (nothing is restored), and after an exception.
     */
    private boolean loadRole() {
        RecordStore rs;
        try {
            resetState();
            rs = RecordStore.openRecordStore("farm_role", true);
            if (rs.getNumRecords() <= 0) {
                System.out.println("\u65e0\u5b58\u6863");
                rs.closeRecordStore();
                return false;
            }
            if (isOver) {
                rs.closeRecordStore();
                return true;
            }
            // -1 is passed here where loadFriend passes a friend index.
            restoreFarm(rs.getRecord(1), (byte) -1);
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("read() Error");
            ex.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * Friend n is record n + 1 of farm_finfo, so record IDs must run contiguously from 1.
     */
    private void loadFriend(byte friendIndex) {
        try {
            resetState();
            RecordStore recordstore = RecordStore.openRecordStore("farm_finfo", true);
            if (recordstore.getNumRecords() < friendIndex + 1) {
                // no record yet for this friend: create it, then load again
                recordstore.closeRecordStore();
                generateFriendFarm(friendIndex);
                // The recursion ends only once generateFriendFarm has raised the record count above
                // friendIndex.
                loadFriend(friendIndex);
            } else {
                restoreFarm(recordstore.getRecord(1 + friendIndex), friendIndex);
                recordstore.closeRecordStore();
            }
        } catch (Exception exception) {
            System.out.println("\u8bfb\u53d6\u597d\u53cb\u51fa\u9519");
            exception.printStackTrace();
        }
    }

    // Restores a farm record; friendIndex is -1 for the player's own farm
    private void restoreFarm(byte[] data, byte friendIndex) {
        try {
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bin);
            if (atHome) {
                if (firstRun) {
                    playerLevel = din.readByte();
                    money = din.readInt();
                    experience = din.readInt();
                    for (int i = 0; i < dayStates.length; i++) {
                        dayStates[i] = din.readByte();
                    }
                    nestLevel = din.readByte();
                    shedLevel = din.readByte();
                } else {
                    // Later home loads still consume the header bytes so the stream stays aligned,
                    // but money, level and items already in memory are kept.
                    din.readByte();
                    din.readInt();
                    din.readInt();
                    for (int i = 0; i < dayStates.length; i++) {
                        din.readByte();
                    }
                    din.readByte();
                    din.readByte();
                }
            } else {
                // A friend record starts with its level, an unused int and its experience; this
                // read order must match what saveFriendFarm and generateFriendFarm write.
                visitedFriendLevel = din.readByte();
                din.readInt();
                visitedFriendExperience = din.readInt();
                if (simulatingFriends) {
                    nestLevel = din.readByte();
                    shedLevel = din.readByte();
                } else {
                    din.readByte();
                    din.readByte();
                } // end of if-else
            }
            // waterAmount and grassAmount are static and are overwritten by every load, friend farms
            // included.
            waterAmount = din.readInt();
            grassAmount = din.readInt();

            int count = din.readInt();
            for (int i = 0; i < count; i++) {
                byte kind = din.readByte();
                byte stage = din.readByte();

                Animal2 animal = new Animal2(kind, stage);
                animal.load(din);

                // The counters are only incremented, never reset here, so they grow with each home
                // load.
                if (atHome) {
                    if (animal.sourceType == 0) {
                        nestAnimalCount++;
                    } else {
                        shedAnimalCount++;
                    }
                }
                animals.addElement(animal);
            } // end of for i

            int animCount = din.readInt();
            for (int i = 0; i < animCount; i++) {
                byte youngKind = din.readByte();
                int growth = din.readInt();
                int hunger = din.readInt();
                Animal animal = new Animal(youngKind, growth, hunger);
                items.addElement(animal);
            } // end of for i

            // Chat and inventory sections are read only on the first home load. On every other
            // load those bytes, and anything after them, are left unread.
            if (firstRun && atHome) {
                int dropCount = din.readInt();
                for (int r = 0; r < dropCount; r++) {
                    byte entryKind = din.readByte();
                    int entryLevel = din.readInt();
                    byte entryStage = din.readByte();
                    if (atHome) {
                        AnimalEntry entry = new AnimalEntry(entryKind, entryLevel, entryStage);
                        chats.addElement(entry);
                    }
                } // end of for r

                int itemCount = din.readInt();
                for (int s = 0; s < itemCount; s++) {
                    byte itemType = din.readByte();
                    byte itemKind = din.readByte();
                    int itemAmount = din.readInt();
                    if (atHome && firstRun) {
                        InventoryItem inventoryItem = new InventoryItem(itemType, itemAmount, itemKind);
                        items2.addElement(inventoryItem);
                    } // end of if
                } // end of for s
            }

            // Random pests and weeds appear on the first load of a farm
            if (!simulatingFriends && (friendIndex == -1 && firstRun || friendIndex != -1 && animalFlags[friendIndex])) {
                if (friendIndex != -1) {
                    animalFlags[friendIndex] = false;
                }
                int pestCount = RandomUtil.randomRange(0, 9);
                if (pestCount <= 3) {
                    for (int i = 0; i < pestCount; i++) {
                        Mosquito pest = new Mosquito();
                        guestList.addElement(pest);
                    }
                }
                int weedCount = RandomUtil.randomRange(0, 15);
                if (weedCount < 3) {
                    for (int i = 0; i < weedCount; i++) {
                        AnimalActor weed = new AnimalActor();
                        crops.addElement(weed);
                    }
                }
            }
            // firstRun is cleared only after the whole home record has been read, so a load that
            // throws keeps firstRun set.
            if (atHome && firstRun) {
                firstRun = false;
            }
            din.close();
            bin.close();
        } catch (Exception e) {
            System.out.println("loadGame:::::Error");
            e.printStackTrace();
        } // end of try-catch
    } // end of restoreFarm

    private void loadFriendList() {
        try {
            RecordStore rs = RecordStore.openRecordStore("farm_finfo", true);
            byte i = 0;
            while (i < fieldTable.strings.length) {
                // Missing records are generated on demand
                if (rs.getNumRecords() < i + 1) {
                    generateFriendFarm(i);
                    break;
                }
                byte data[] = rs.getRecord(i + 1);
                ByteArrayInputStream bin = new ByteArrayInputStream(data);
                DataInputStream din = new DataInputStream(bin);
                byte friendLevel = din.readByte();
                ItemInfo friend = new ItemInfo(i, friendLevel);
                // fieldUnlocked must already be filled by loadFriendFlags, or this line throws and
                // the loop ends.
                if (fieldUnlocked[i]) {
                    friends.addElement(friend);
                } else {
                    addableFriends.addElement(friend);
                } // end of if-else

                din.close();
                bin.close();
                i++;
            } // end of while
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        } // end of try-catch
    } // end of loadFriendList

    private void loadFriendFlags() {
        try {
            // The array is sized before the store is opened, so with no record every field stays
            // locked.
            fieldUnlocked = new boolean[fieldTable.strings.length];
            RecordStore rs = RecordStore.openRecordStore("farm_isgf", true);

            if (rs.getNumRecords() < 1) {
                rs.closeRecordStore();
                return;
            }

            byte data[] = rs.getRecord(1);
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bin);
                // Reads one flag per field table entry. A record holding fewer flags throws at its
                // end, and the remaining entries stay false.
                for (int i = 0; i < fieldUnlocked.length;i++){
                    fieldUnlocked[i] = din.readBoolean();
                }
            din.close();
            bin.close();
            rs.closeRecordStore();
        } catch(Exception e){
            e.printStackTrace();
        } // end of try-catch
    } // end of loadFriendFlags

    private void saveFriendFlag(byte friendIndex, boolean isFriend) {
        try{
            // Does nothing until loadFriendFlags has run. An out-of-range friendIndex throws, and
            // nothing is saved.
            if(fieldUnlocked == null){return;}
            fieldUnlocked[friendIndex] = isFriend;
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            for (int i = 0; i < fieldUnlocked.length; i++) {
                dout.writeBoolean(fieldUnlocked[i]);
            }
            RecordStore rs = RecordStore.openRecordStore("farm_isgf", true);
            if(rs.getNumRecords() >= 1){
                 rs.setRecord(1, bout.toByteArray(), 0, bout.toByteArray().length);
            }else {
                rs.addRecord(bout.toByteArray(), 0, bout.toByteArray().length);
            }
            rs.closeRecordStore();
            dout.close();
            bout.close();
        }catch(Exception e){
           e.printStackTrace();
        }
    }

    private void resetFriendFlags() {
        try{
            // Always writes 10 flags, whatever the size of the field table.
            fieldUnlocked = new boolean[10];
            for (int i = 0; i < fieldUnlocked.length; i++) {
                fieldUnlocked[i] = false;
            }
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            for (int i = 0; i < fieldUnlocked.length; i++) {
                dout.writeBoolean(fieldUnlocked[i]);
            }
            RecordStore rs = RecordStore.openRecordStore("farm_isgf", true);
            if(rs.getNumRecords() >= 1){
                rs.setRecord(1, bout.toByteArray(), 0, bout.toByteArray().length);
            }else {
                rs.addRecord(bout.toByteArray(), 0, bout.toByteArray().length);
            }
            rs.closeRecordStore();
            dout.close();
            bout.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Generates a random farm record for the given friend and stores it as record friendIndex + 1.
     */
    private void generateFriendFarm(int friendIndex) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);

            byte friendLevel = (byte) fieldTable.readField(friendIndex, 1);
            // A level of 0 in the field table means the level is picked at random.
            if (friendLevel == 0) {
                friendLevel = (byte) RandomUtil.randomRange(1, 5);
            } // endof  if

            byte firstTier = 1;  byte  secondTier = 0;
            // Each tier is the highest row whose threshold is at or below the level, plus one. For
            // example, thresholds {1, 4, 8} and level 5 give 2. rowOffsetsB must be at least as
            // long as rowOffsetsA. secondTier stays 0 when no B threshold is reached, meaning no second
            // kind.
            for(byte i=0; i< LevelData.rowOffsetsA.length;i++){
                 if(friendLevel >= LevelData.rowOffsetsA[i])  firstTier = (byte) (i+1);
                 if(friendLevel >= LevelData.rowOffsetsB[i])  secondTier = (byte) (i+1);
            }

            int offset = RandomUtil.randomRange(500, 15000);
            // For example, level 3 gives up to 800 experience, below the 800 needed to level up in
            // advanceFriendFarms.
            int friendExperience = RandomUtil.randomRange(0, (friendLevel + 1) * 200);
            byte firstTypeCount = LevelData.tierSizesA[firstTier - 1];
            byte secondTypeCount;
            if (secondTier == 0) {
                secondTypeCount = 0;
            } else {
                secondTypeCount = LevelData.tierSizesB[secondTier - 1];
            }
            // Highest type of the second kind available at this level
            int typeId2 = 0;
            for (int i = 0; i < animalData.keyNames.length; i++) {
                if (animalData.readValue(i, 1) == 1
                        && (byte) animalData.readValue(i, 2) <= friendLevel) {
                    typeId2 = i;
                }
            } // end of for i

            // When no second-kind type qualifies, no second-kind animals are written or counted.
            if (typeId2 == 0) {
                secondTypeCount = 0;
            }
            byte animalCount = (byte) (firstTypeCount + secondTypeCount);

            // The field order here must match the friend branch of restoreFarm: level, int,
            // experience, two tier bytes, feed stock, water stock, animal count.
            dout.writeByte(friendLevel);
            dout.writeInt(offset);
            dout.writeInt(friendExperience);
            dout.writeByte(firstTier);
            dout.writeByte(secondTier);
            dout.writeInt(RandomUtil.randomRange(50, 100));
            dout.writeInt(RandomUtil.randomRange(100, 150));
            dout.writeInt(animalCount);

            // Highest type of the first kind available at this level
            int typeId1 = 0;
            // Takes the last type in table order of the first kind (column 1 is 0) whose level
            // (column 2) is within reach. It defaults to 0 when none match.
            for (int i = 0; i < animalData.keyNames.length; i++) {
                if (animalData.readValue(i, 1) == 0
                        && (byte) animalData.readValue(i, 2) <= friendLevel) {
                    typeId1 = i;
                }
            } // end of for i

            for (int i = 0; i < firstTypeCount; i++) {
                // Stage 3 is folded into 0, so a generated record never holds stage 3.
                byte firstKindStage = (byte) RandomUtil.randomRange(0, 4);
                if (firstKindStage == 3) {
                    firstKindStage = (byte) 0;
                }
                dout.writeByte(typeId1);
                dout.writeByte(firstKindStage);
                dout.writeBoolean(false);
                dout.writeBoolean(true);
                dout.writeByte(0);
                // The timestamp is written only for stages 0, 1 and 5, and must match what
                // Animal2.load expects per stage. It lies 1 to 100 seconds in the past here and 1
                // to 10 seconds in the second loop.
                switch (firstKindStage) {
                    case 0:
                    case 1:
                    case 5:
                        dout.writeLong(System.currentTimeMillis() - RandomUtil.randomRange(1000, 100000));
                        break;
                    default:
                        break;
                } // end of switch
            }// end of for i

            // When no second-kind type qualifies, no second-kind animals are written.
            if (typeId2 != 0) {
                for (int i = 0; i < secondTypeCount; i++) {
                    byte stage = (byte) RandomUtil.randomRange(0, 4);
                    if (stage == 3) {
                        stage = (byte) 0;
                    }
                    dout.writeByte(typeId2);
                    dout.writeByte(stage);
                    dout.writeBoolean(false);
                    dout.writeBoolean(true);
                    dout.writeByte(0);
                    switch (stage) {
                        case 0:
                        case 1:
                        case 5:
                            dout.writeLong(System.currentTimeMillis() - RandomUtil.randomRange(1000, 10000));
                            break;
                        default:
                            break;
                    } // end of switch
                }// end of for i
            } // end of if

            int youngPileCount = RandomUtil.randomRange(0, 2);
            dout.writeInt(youngPileCount);
            // Each entry is a byte and two ints, the shape restoreFarm reads into an
            // Animal.
            for (int i = 0; i < youngPileCount; i++) {
                dout.writeByte(typeId1);
                dout.writeInt(RandomUtil.randomRange(20, 60));
                dout.writeInt(RandomUtil.randomRange(2, 8));
            } // end of for i

            // Two zero counts close the record in the slots where saveFriendFarm writes the chat and
            // inventory counts.
            dout.writeInt(0);
            dout.writeInt(0);

            RecordStore rs = RecordStore.openRecordStore("farm_finfo", true);
            // addRecord takes the store's next ID. It lands on friendIndex + 1 only when records 1
            // to friendIndex already exist, since RMS never reuses deleted IDs.
            if(rs.getNumRecords() >= (friendIndex + 1)){
                rs.setRecord(friendIndex + 1, bout.toByteArray(), 0, bout.toByteArray().length);
            }else {
                rs.addRecord(bout.toByteArray(), 0, bout.toByteArray().length);
            }
            rs.closeRecordStore();
            dout.close();
            bout.close();
        } catch (Exception e) {
            e.printStackTrace();
        } // end of try-catch
    } // end of generateFriendFarm

    private void generateAllFriendFarms() {
        int count = fieldTable.strings.length;
        for (byte i = 0; i < count; i++) {
            generateFriendFarm(i);
        } // end of for i
    } // end of generateAllFriendFarms

    private void saveFriendFarm(byte friendIndex) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeByte(visitedFriendLevel);
            // The constant fills the int slot that restoreFarm skips for friend farms.
            dout.writeInt(10000);
            dout.writeInt(visitedFriendExperience);
            dout.writeByte(nestLevel);
            dout.writeByte(shedLevel);
            dout.writeInt(waterAmount);
            dout.writeInt(grassAmount);

            dout.writeInt(animals.size());
            for (int k = 0; k < animals.size(); k++) {
                ((Animal2) animals.elementAt(k)).save(dout);
            } // end of k

            dout.writeInt(items.size());
            for (int k = 0; k < items.size(); k++) {
                ((Animal) items.elementAt(k)).save(dout);
            } // end of k

            // Only the counts are written. restoreFarm reads those sections only when
            // atHome.
            dout.writeInt(chats.size());
            dout.writeInt(items2.size());

            RecordStore rs = RecordStore.openRecordStore("farm_finfo", true);
            if(rs.getNumRecords() >= (friendIndex + 1)){
                rs.setRecord(friendIndex + 1, bout.toByteArray(), 0, bout.toByteArray().length);
            }else {
                rs.addRecord(bout.toByteArray(), 0, bout.toByteArray().length);
            }
            rs.closeRecordStore();
            dout.close();
            bout.close();
        } catch (Exception e) {
            e.printStackTrace();
        } // end of try-catch
    } // end of saveFriendFarm

    // Advances every friend's farm by one simulated step and saves it back
    private void advanceFriendFarms() {
        // These flags make restoreFarm keep the friend's tier bytes and skip pest spawning.
        // They are restored after the loop even when an exception ends it early.
        simulatingFriends = true;
        atHome = false;
        try{
            // An exception for one friend ends the loop, so later friends are not advanced this
            // time.
            for (byte friendIndex = 0; friendIndex < fieldTable.strings.length; friendIndex++) {
                loadFriend(friendIndex);

                if (waterAmount < 30) {
                    waterAmount += RandomUtil.randomRange(30, 69);
                } // end of if

                if (grassAmount < 30) {
                    grassAmount += RandomUtil.randomRange(30, 70);
                } // end of if

                for (int i = 0; i < animals.size(); i++) {
                    Animal2 animal = (Animal2) animals.elementAt(i);

                    switch (animal.stage) {
                        case 2:
                            if (RandomUtil.randomRange(0, 4) == 1) {
                                animal.stage = 3;
                                // Production starts 0 to 8 whole minutes in the past.
                                animal.produceStartTime = System.currentTimeMillis()
                                        - 60000 * RandomUtil.randomRange(0, 8);
                                this.visitedFriendExperience += 15;
                            } // end of if
                            break;
                        case 4:
                            animals.removeElement(animal);
                            this.visitedFriendExperience += 15;
                            // removeElement shifts later elements left, so the index steps back to
                            // avoid skipping the next animal.
                            i -= 1;
                            break;
                        default:
                            break;
                    } // end of switch
                } // end of for i

                for (int i = 0; i < items.size(); i++) {
                    Animal youngPile = (Animal) items.elementAt(i);
                    if (RandomUtil.randomRange(0, 3) == 1) {
                        items.removeElement(youngPile);
                        // Same index step-back as above after a removal.
                        i -= 1;
                        this.visitedFriendExperience += 15;
                    } // end of if
                } // end of for i

                int nestCount = 0;
                for (int i = 0; i < animals.size(); i++) {
                    if (((Animal2) animals.elementAt(i)).sourceType == 0) {
                        nestCount++;
                    } // end of if
                } // end of for i

                // Tier 0 would index tierSizesA at -1, so it is raised to 1 first.
                if (this.nestLevel == 0) {
                    this.nestLevel = 1;
                } // end of if
                byte nestCapacity = LevelData.tierSizesA[this.nestLevel - 1];
                byte shedCapacity = (this.shedLevel <= 0
                        ? 0 : LevelData.tierSizesB[this.shedLevel - 1]);
                byte totalCapacity = (byte) (nestCapacity + shedCapacity);

                // Empty slots are refilled first-kind up to nestCapacity, then second-kind up to the
                // total. For example, nestCapacity 4, shedCapacity 2 and 3 animals of which 1 is first-kind gives
                // 3 new first-kind animals and none of the second kind.
                if (totalCapacity > animals.size()) {
                    if (nestCapacity > nestCount) {
                        int nestKind = 0;
                        for (int i = 0; i < animalData.keyNames.length; i++) {
                            if (animalData.readValue(i, 1) == 0
                                    && (byte) animalData.readValue(i, 2) <= this.visitedFriendLevel) {
                                nestKind = i;
                            } // end of if
                        } // end of for i
                        for (int i = 0; i < nestCapacity - nestCount; i++) {
                            Animal2 animal = new Animal2(nestKind, (byte) 0);
                            animals.addElement(animal);
                            this.visitedFriendExperience += 20;
                        } // end of for i
                    } // end of if

                    if ((totalCapacity - animals.size()) > 0) {
                        int shedKind = 0;
                        for (int i = 0; i < animalData.keyNames.length; i++) {
                            if (animalData.readValue(i, 1) == 1
                                    && (byte) animalData.readValue(i, 2) <= this.visitedFriendLevel) {
                                shedKind = i;
                            } // end of if
                        } // end of for i
                        int freeSlots = totalCapacity - animals.size();
                        for (int i = 0; i < freeSlots; i++) {
                            Animal2 animal = new Animal2(shedKind, (byte) 0);
                            animals.addElement(animal);
                            this.visitedFriendExperience += 15;
                        } // end of for i
                    } // end of if
                } // end of if

                // Level up once enough experience has been gathered
                if (this.visitedFriendExperience >= (this.visitedFriendLevel + 1) * 200) {
                    this.visitedFriendExperience -= (this.visitedFriendLevel + 1) * 200;
                    if (this.visitedFriendLevel < 50) {
                        this.visitedFriendLevel += 1;
                    } // end of if
                } // end of if

                // Tiers end at the highest qualifying row. Once a tier reaches 6 the loop stops
                // changing it.
                for (int i = 0; i < LevelData.rowOffsetsA.length; i++) {
                    if (this.visitedFriendLevel >= LevelData.rowOffsetsA[i] && this.nestLevel < 6) {
                        this.nestLevel = (byte) (i + 1);
                    }
                    if (this.visitedFriendLevel >= LevelData.rowOffsetsB[i] && this.shedLevel < 6) {
                        this.shedLevel = (byte) (i + 1);
                    }
                }

                saveFriendFarm(friendIndex);
                resetState();
            }
        }catch (Exception e) {
            System.out.println("好友智能化出错");
            e.printStackTrace();
        }
        resetState();

        atHome = true;
        simulatingFriends = false;
    } // end of advanceFriendFarms

    public void paintScrollList(Graphics g,  String title, String[] elements, int scrollPos, int distance, int currentScroll) {
        drawPanelBackground(g);
        int mWidth ,mHeight ;
        // Narrow screens get a fixed 128-wide panel. Otherwise it is 10 pixels narrower than the
        // screen and centred; for example, width 240 gives 230 and an x of 5.
        if (screenWidth <= 128) {
            mWidth = 128;
            mHeight = screenHeight;
        } else {
            mWidth = screenWidth - 10;
            mHeight = screenHeight;
        } // end of if-else
        globalSeed = currentScroll;
        int sUpX = (screenWidth - mWidth) / 2;
        int sUpY = (screenHeight - mHeight) / 2;
        int amountItems = 0;
        mouseX = sUpX;mouseY = sUpY;panelWidth = mWidth;panelDepth = mHeight;
        listX = sUpX + 3;
        listY = sUpY + 3 + lineHeight + 10;
        listWidth = mWidth - 6;
        listHeight = sUpY + mHeight - (sUpY + lineHeight + 65);

        int title100 = sUpX + 15;
        int initDist = 60;
        if (elements != null) {
            // number of rows that fit into the list area
            switch (currentScroll) {
                case 2:
                    // Smallest row count whose height reaches the list height minus two rows. For
                    // example, list height 200 and line height 20 give 8. Modes other than 2 leave
                    // it 0 and draw no rows.
                    for (; lineHeight * amountItems < listHeight - lineHeight * 2; amountItems++) {}
                    break;
                default:
                    break;
            } // end of switch

            // The upper clamp runs first, so with fewer elements than rows the lower clamp brings
            // the offset back to 0.
            if (dialogOffset >= elements.length - amountItems) {
                dialogOffset = elements.length - amountItems;
            }
            if (dialogOffset <= 0) {
                dialogOffset = 0;
            }

            g.setFont(defaultFont);
            int totalItems = elements.length;
            int scrollBarWidth = 5;
            int fullScrollLen = amountItems * lineHeight;
            int scrollBarX = sUpX + mWidth - 20;
            // The divisor is forced to 1 when every element fits, avoiding division by zero. For
            // example, 20 elements, 8 rows, offset 6 and track 160 put the thumb 80 below the
            // track start.
            int scrollBarY = sUpY + initDist + dialogOffset * fullScrollLen / (totalItems - amountItems == 0 ? 1 : (totalItems - amountItems));

            if (totalItems > amountItems) {
                g.setColor(0xF6E8CC);
                g.fillRect(scrollBarX + scrollBarWidth / 2, sUpY + initDist + 2, 5, fullScrollLen);
                g.setColor(0xFF9100);
                // Near the end of the track the thumb is pulled up 10 pixels.
                if (scrollBarY > fullScrollLen + 40) {
                    scrollBarY -= 10;
                }
                g.fillRect(scrollBarX + scrollBarWidth / 2, scrollBarY + 2, scrollBarWidth, 10);
            } // end of if

            // The offset subtracted here cancels j, so the first visible row is drawn at initDist
            // plus the panel top.
            int i = sUpY - dialogOffset * lineHeight;
            for (int j = dialogOffset; j < dialogOffset + amountItems; j++) {
                if(j < elements.length)
                switch (currentScroll) {
                    case 2:
                        g.setColor(0x1B88DC);
                        if (j < elements.length)
                            g.drawString(elements[j], title100, initDist + i + j * lineHeight, 0);
                        break;
                    default:
                        break;
                } // end of switch
            } // end of for j
        }
    } // end of paintScrollList

    private void unloadData() {
        buttons = null;
        animalImages = null;
        bottomBar = null;
        nestImage = null;
        shedImage = null;
        animalSprite = null;
        bgImage = null;
        fallbackImage = null;
        friendImage = null;
        waterImage = null;
        coinImage = null;
        expIcon = null;
        backIcon = null;
        frameImage2 = null;
        barFill = null;
        barTile = null;
        moneyIcon = null;
        fenceImage = null;
        effectImages = null;
        addWaterImage = null;
        backgroundImage = null;
        effectImages = null;
        grassImage = null;
        animalFrames = null;
        releaseRecordList();
        releaseComponents();
        resetState();
        bufferImage = null;
        cropFrames = null;
    } // end of unloadData

    // Drops the menus and sprites that changeState builds for the in-game screens.
    private void releaseComponents() {
        animalList = toolMenu = animalMenu = foodMenu = grassButton = collectButton = addFriendList = backButton = chatMenu = null;
        animalSprite = animalPanel = centerSprite = cowAnim = boxSprite = curtainLayer = balloonAnim = confirmButton = null;
        animalPanels = null;
    }

    private void releaseRecordList() {
        friends.removeAllElements();
        addableFriends.removeAllElements();
        items2.removeAllElements();
        chats.removeAllElements();
        animals.removeAllElements();
        items.removeAllElements();
    }

    private void scrollToNext() {
        isSelected = false;
        firstRowActive = false;
        // selectedIndex2 wraps to 0 past menuCount - 1. altFrameIndex then holds the entry just
        // before it, wrapping to the last entry.
        selectedIndex2++;
        if (selectedIndex2 > (menuCount - 1)) {
            selectedIndex2 = 0;
        }
        altFrameIndex = selectedIndex2 - 1;
        if (altFrameIndex < 0) {
            altFrameIndex = menuCount - 1;
        }
        isWaiting = true;

        // The arc is computed from gridX as it was before this call. gridX is overwritten only at
        // the end, so moving that assignment above the loop would shift every entry.
        gridX2 = gridX;
        // place the items on an arc of radius 150 around x = 118
        for (int i = 0; i < 4; i++) {
            // With gridX2 = 76 (the starting 120 - 2 * 22) and i = 0: term2 = -42, 22500 - 1764 =
            // 20736, root 144, so costList[0] = 350 - 144 - 19 = 187.
            int term2 = gridX2 + i * cellSize2 - 118;
            int square2 = term2 * term2;
            // 22500 is 150 squared. If |term2| exceeds 150 the argument is negative, so Math.sqrt
            // returns NaN and the int cast turns it into 0, giving 350 - 0 - 19 = 331. With gridX
            // at 240, i = 3 gives term2 = 188 and lands in this case.
            int sqrtResult = (int) Math.sqrt(22500 - square2);
            costList[i] = 350 - sqrtResult - baseOffset;
        }
        rowHeight = 35;
        panelHeight = 30;
        iconSpacing = 5;
        // This is the start point for the next arc. scrollToPrevious uses -30 instead.
        gridX = 240;
    }

    private void scrollToPrevious() {
        // This mirrors scrollToNext: the index wraps to the last entry, and altFrameIndex holds
        // the entry after it, wrapping to 0.
        selectedIndex2--;
        if (selectedIndex2 < 0) {
            selectedIndex2 = menuCount - 1;
        }
        altFrameIndex = selectedIndex2 + 1;
        if (altFrameIndex > (menuCount - 1)) {
            altFrameIndex = 0;
        }
        isClicked = false;
        isWaiting = false;
        firstRowActive = true;

        gridX2 = gridX;
        // place the items on an arc of radius 150 around x = 118
        for (int i = 0; i < 4; i++) {
            int term2 = gridX2 + i * cellSize2 - 118;
            int square2 = term2 * term2;
            int sqrtResult = (int) Math.sqrt(22500 - square2);
            costList[i] = 350 - sqrtResult - baseOffset;
        }
        rowHeight = 35;
        panelHeight = 30;
        iconSpacing = 5;
        gridX = -30;
    }

    protected void hideNotify() {
        // The guard stops a second hide while already in state 36 from overwriting returnState
        // with 36, which would lose the screen to go back to.
        if (screenState != 36) {
            returnState = screenState;
            screenState = 36;
            stopMusic();
        }
    }

    protected void showNotify() {
    }

    private void startMusic() {
        // Nothing plays until soundOn is set. The player is created lazily, and a tune is loaded
        // only when none is present; looping is requested either way.
        if (!soundOn) return;
        if (music == null) {
            music = new MidiPlayer();
        }
        if (music.player == null) {
            music.play("/sound/0.mid");
        }
        music.loop();
    }

    public void stopMusic() {
        if (music != null) {
            music.stop();
            music.release();
            // Dropping the released player makes the next startMusic build a fresh MidiPlayer.
            music = null;
        }
    }

    public void pointerPressed(int pointerXArg, int pointerYArg) {
        // The latest touch is stored in the static fields before it is dispatched.
        pointerX = pointerXArg;
        pointerY = pointerYArg;
        handleTap(pointerX, pointerY);
    }

    // maps a touch on the current screen to the key that screen expects
    public void handleTap(int touchX, int touchY) {

        // Most lists follow one pattern: the first tap on an entry selects it, and a second tap on
        // the same entry sends the confirm key. All bounds are strict, so a touch exactly on a
        // shared edge, such as y = 157 in states 31 and 33, matches neither side.
        switch (screenState) {
            case 1:
            case 37:
                if (touchX < 50 && touchY > 280) keyPressed(6);
                else if (touchX > 190 && touchY > 280) keyPressed(7);
                break;

            case 7:
                if (touchX < 56 && touchY > 285) {
                    keyPressed(6);
                } else if (touchX > 185 && touchY > 285) {
                    keyPressed(7);
                }
                if (touchX > 208) {
                    if (touchY > 48 && touchY < 96) {
                        keyPressed(1);
                    } else if (touchY > 238 && touchY < 279) {
                        keyPressed(2);
                    }
                }
                if (bonusMode) {
                    if (touchY > 160 && touchY < 200) {
                        if (touchX > 20 && touchX < 63) {
                            keyPressed(3);
                        } else if (touchX > 77 && touchX < 115) {
                            keyPressed(4);
                        }
                    }
                } else if (chatMenu != null) {
                    // The grid is 3 columns 60 px wide and rows 67 px tall, starting at (22, 63).
                    // Division truncates toward zero, so touches just above or left of the grid
                    // also give 0; the bounds test below keeps them out. Example: (90, 140) gives
                    // row 1, col 1, idx = 4 + 3 * scrollRow.
                    int row = (touchY - 63) / 67;
                    int col = (touchX - 22) / 60;
                    // This break leaves the whole screen case, not just this block.
                    if (row >= chatMenu.itemCount) break;
                    if (touchX > 22 && touchX < 196 && touchY > 63 && touchY < 264) {
                        int idx = col + 3 * row + chatMenu.scrollRow * 3;
                        if (chatMenu.selectedIndex != idx) {
                            chatMenu.selectedIndex = idx;
                        } else {
                            keyPressed(6);
                        }
                    }
                }
                break;

            case 8:
                if (touchX < 56 && touchY > 285) {
                    keyPressed(6);
                }
                if (touchX > 185 && touchY > 285) {
                    keyPressed(7);
                }
                if (touchY > 45 && touchY < 80) {
                    if (touchX > 20 && touchX < 78) {
                        tabIndex = 0;
                    } else if (touchX > 90 && touchX < 150) {
                        if (toolMenu == null) {
                            // The menu is built on the first tap of its tab and reused afterwards,
                            // so headerImage must already be loaded by then. menuLabels is shared
                            // scratch space, overwritten by each build.
                            menuLabels = new String[FoodConfig.canAmounts.length];
                            for (int i3 = 0; i3 < FoodConfig.canAmounts.length; i3++) {
                                menuLabels[i3] = FoodConfig.canAmounts[i3] + "";
                            }
                            toolMenu = new ItemListView(itemIcons, FoodConfig.canNames,
                                    menuLabels, 0, headerImage.getHeight() + 20 + barHeight, 5, 1, 0, 1);
                        }
                        tabIndex = 1;
                    } else if (touchX > 165 && touchX < 216) {
                        if (foodMenu == null) {
                            // The label captures basePrice at creation. Because foodMenu is built
                            // only once, a later basePrice is not reflected.
                            menuLabels = new String[]{"\u91d1\u5e01\uff1a" + basePrice};
                            foodMenu = new ItemListView(animalFrames, goldLabels,
                                    menuLabels, 0, headerImage.getHeight() + 20 + barHeight, 5, 1, 0, 1);
                        }
                        tabIndex = 2;
                    }
                }

                if (touchX > 209) {
                    if (touchY > 85 && touchY < 129) {
                        keyPressed(1);
                    } else if (touchY > 232 && touchY < 272) {
                        keyPressed(2);
                    }
                }

                switch (tabIndex) {
                    case 0:
                        if (buyMode) {
                            if (touchX < 33 && touchY > 165 && touchY < 198) {
                                keyPressed(3);
                            } else if (touchX > 48 && touchX < 86 && touchY > 165 && touchY < 198) {
                                keyPressed(4);
                            }
                        } else if (animalMenu != null) {
                            // This is a one-column list with 33 px rows from y = 90, and the entry
                            // is the visible row plus scrollRow. For example, y = 160 gives row 2.
                            int row = (touchY - 90) / 33;
                            if (row >= animalMenu.itemCount) break;
                            if (touchX > 9 && touchX < 190 && touchY > 90 && touchY < 255) {
                                int col = row + animalMenu.scrollRow;
                                if (animalMenu.selectedIndex != col) {
                                    animalMenu.selectedIndex = col;
                                } else {
                                    keyPressed(6);
                                }
                            }
                        }
                        break;
                    case 1:
                        if (buyMode) {
                            if (touchX < 33 && touchY > 165 && touchY < 198) {
                                keyPressed(3);
                            } else if (touchX > 48 && touchX < 86 && touchY > 165 && touchY < 198) {
                                keyPressed(4);
                            }
                        } else if (toolMenu != null) {
                            int row = (touchY - 90) / 33;
                            if (row >= toolMenu.itemCount) break;
                            if (touchX > 9 && touchX < 190 && touchY > 90 && touchY < 255) {
                                int col = row + toolMenu.scrollRow;
                                if (toolMenu.selectedIndex != col) {
                                    toolMenu.selectedIndex = col;
                                } else {
                                    keyPressed(6);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (buyMode) {
                            if (touchX < 33 && touchY > 165 && touchY < 198) {
                                keyPressed(3);
                            } else if (touchX > 48 && touchX < 86 && touchY > 165 && touchY < 198) {
                                keyPressed(4);
                            }
                        } else if (touchX > 9 && touchX < 190 && touchY > 90 && touchY < 125) {
                            keyPressed(6);
                        }
                        break;
                }
                break;

            case 9:
                if (touchX > 45 && touchX < 100 && touchY > 45 && touchY < 85) {
                    // States 9 and 34 switch to each other through the tab row at y 45..85.
                    changeState(screenState, (byte) 34);
                } else if (touchX > 139 && touchX < 192 && touchY > 45 && touchY < 8) {
                    // empty
                } else if (touchX < 56 && touchY > 285) {
                    keyPressed(6);
                } else if (touchX > 185 && touchY > 285) {
                    keyPressed(7);
                } else if (touchX > 198 && touchY > 90 && touchY < 117) {
                    keyPressed(1);
                } else if (touchX > 198 && touchY > 164 && touchY < 205) {
                    keyPressed(2);
                }

                if (animalList != null) {
                    // Rows here are 25 px high from y = 97, so four rows are visible up to y =
                    // 197.
                    int row = (touchY - 97) / 25;
                    if (row >= animalList.itemCount) break;
                    if (touchX > 9 && touchX < 190 && touchY > 97 && touchY < 197) {
                        int col = row + animalList.scrollRow;
                        if (animalList.selectedIndex != col) {
                            animalList.selectedIndex = col;
                        } else {
                            keyPressed(6);
                        }
                    }
                }
                break;

            case 11:
            case 20:
            case 22:
            case 23:
                // centerX and centerY are screen coordinates. The hot spots below are in map
                // coordinates, so the camera offset is added.
                centerX = touchX;
                centerY = touchY;

                if (touchX > 220 && touchY > 118 && touchY < 198) {
                    changeState(screenState, (byte) 21);
                }

                // These checks are independent rather than else-if. A tap over overlapping targets
                // sends key 5 once for each target hit.
                if (farmAnimal != null && farmAnimal.isTouched()) {
                    keyPressed(5);
                }

                if (activeSpark != null && activeSpark.isPointerOver()) {
                    keyPressed(5);
                }

                if (activeCrop != null && activeCrop.isTouched()) {
                    keyPressed(5);
                }

                if (centerX + cameraX > 160 && centerX + cameraX < 234 &&
                    centerY + cameraY > 96 && centerY + cameraY < 125) {
                    keyPressed(5);
                }

                if (centerX + cameraX > 240 && centerX + cameraX < 312 &&
                    centerY + cameraY > 96 && centerY + cameraY < 125) {
                    keyPressed(5);
                }

                // These two spots respond only when atHome is true.
                if (centerX + cameraX > 70 && centerX + cameraX < 110 &&
                    centerY + cameraY > 65 && centerY + cameraY < 90 && atHome) {
                    keyPressed(5);
                }

                if (centerX + cameraX > 390 && centerX + cameraX < 420 &&
                    centerY + cameraY > 64 && centerY + cameraY < 100 && atHome) {
                    keyPressed(5);
                }

                if (touchY > 43 && touchY < 286) {
                    // The right strip skips y 118..198, which is the state-21 button tested above,
                    // so that tap does not also scroll.
                    if (touchX > screenWidth - 37 && (touchY < 118 || touchY > 198)) {
                        rightPressed = true;
                    } else if (touchX < 37) {
                        leftPressed = true;
                    }
                }

                if (centerY > screenHeight - 50) {
                    // Slots are 33 px wide from x = 5, so x = 80 gives (80 - 5) / 33 = 2.
                    byte slot = (byte) ((centerX - 5) / 33);
                    if (actionIndex == slot) {
                        keyPressed(5);
                    } else {
                        actionIndex = slot;
                    }
                }

                // menuHit is static, so the armed top button survives across instances. backIcon
                // must be loaded here. Zone 4 stops 3 px before the back icon and zone 5 starts at
                // its edge, which leaves a few px that match neither.
                if (centerY < 30) {
                    if (centerX > 0 && centerX < 35) {
                        if (menuHit != 1) menuHit = 1;
                        else keyPressed(5);
                    } else if (centerX > 105 && centerX < 125) {
                        if (menuHit != 2) menuHit = 2;
                        else keyPressed(5);
                    } else if (centerX > 130 && centerX < 163) {
                        if (menuHit != 3) menuHit = 3;
                        else keyPressed(5);
                    } else if (centerX > 168 && centerX < (screenWidth - backIcon.getWidth() - 3)) {
                        if (menuHit != 4) menuHit = 4;
                        else keyPressed(5);
                    } else if (centerX > (screenWidth - backIcon.getWidth())) {
                        if (menuHit != 5) menuHit = 5;
                        else keyPressed(5);
                    }
                }
                break;

            case 14:
                if (touchX > 67 && touchX < 101 && touchY > 275) {
                    if (selectedIndex2 != 0) selectedIndex2 = 0;
                    else keyPressed(5);
                } else if (touchX > 101 && touchX < 135 && touchY > 275) {
                    if (selectedIndex2 != 1) selectedIndex2 = 1;
                    else keyPressed(5);
                } else if (touchX > 135 && touchX < 174 && touchY > 275) {
                    if (selectedIndex2 != 2) selectedIndex2 = 2;
                    else keyPressed(5);
                } else if (touchX > 206 && touchY > 276) {
                    keyPressed(7);
                }
                break;

            case 16:
                if (touchY > 216 && touchY < 250) {
                    if (touchX > 45 && touchX < 88) {
                        // The center is reset to the middle of the screen before the key is sent.
                        centerX = getWidth() / 2;
                        centerY = getHeight() / 2;
                        keyPressed(6);
                    } else if (touchX > 150 && touchX < 190) {
                        centerX = getWidth() / 2;
                        centerY = getHeight() / 2;
                        keyPressed(7);
                    }
                }
                break;

            case 17:
                if (touchX < 56 && touchY > 285) keyPressed(6);
                else if (touchX > 185 && touchY > 285) keyPressed(7);
                else if (touchX > 205 && touchY > 60 && touchY < 100) keyPressed(1);
                else if (touchX > 205 && touchY > 164 && touchY < 210) keyPressed(2);

                if (grassButton != null && grassButton.isActive()) {
                    int row = (touchY - 60) / 33;
                    if (row >= grassButton.itemCount) break;
                    if (touchX > 9 && touchX < 190 && touchY > 60 && touchY < 236) {
                        int col = row + grassButton.scrollRow;
                        if (grassButton.selectedIndex != col) {
                            grassButton.selectedIndex = col;
                        } else {
                            keyPressed(6);
                        }
                    }
                }
                break;

            case 18:
                if (touchX < 56 && touchY > 285) keyPressed(6);
                else if (touchX > 185 && touchY > 285) keyPressed(7);
                else if (touchX > 205 && touchY > 60 && touchY < 100) keyPressed(1);
                else if (touchX > 205 && touchY > 164 && touchY < 210) keyPressed(2);

                if (collectButton != null && collectButton.isActive()) {
                    int row = (touchY - 60) / 33;
                    if (row >= collectButton.itemCount) break;
                    if (touchX > 9 && touchX < 190 && touchY > 60 && touchY < 236) {
                        int col = row + collectButton.scrollRow;
                        if (collectButton.selectedIndex != col) {
                            collectButton.selectedIndex = col;
                        } else {
                            keyPressed(6);
                        }
                    }
                }
                break;

            case 19:
                keyPressed(7);
                break;

            case 21:
                if (touchX < 56 && touchY > 285) keyPressed(6);
                else if (touchX > 185 && touchY > 285) keyPressed(7);

                if (touchY > 48 && touchY < 84) {
                    if (touchX > 33 && touchX < 114) {
                        animState2 = 0;
                    } else if (touchX > 133 && touchX < 212) {
                        animState2 = 1;
                    }
                }

                switch (animState2) {
                    case 0:
                        if (touchX > 209) {
                            if (touchY > 85 && touchY < 129) {
                                keyPressed(1);
                            } else if (touchY > 232 && touchY < 272) {
                                keyPressed(2);
                            }
                        }
                        if (backButton != null) {
                            int row = (touchY - 96) / 33;
                            if (row >= backButton.itemCount) break;
                            if (touchX > 9 && touchX < 190 && touchY > 96 && touchY < 261) {
                                int col = row + backButton.scrollRow;
                                if (backButton.selectedIndex != col) {
                                    backButton.selectedIndex = col;
                                } else {
                                    keyPressed(6);
                                }
                            }
                        }
                        break;
                    case 1:
                        if (touchX > 209) {
                            if (touchY > 85 && touchY < 129) {
                                keyPressed(1);
                            } else if (touchY > 232 && touchY < 272) {
                                keyPressed(2);
                            }
                        }
                        if (addFriendList != null) {
                            int row = (touchY - 96) / 33;
                            if (row >= addFriendList.itemCount) break;
                            if (touchX > 9 && touchX < 190 && touchY > 96 && touchY < 261) {
                                int col = row + addFriendList.scrollRow;
                                if (addFriendList.selectedIndex != col) {
                                    addFriendList.selectedIndex = col;
                                } else {
                                    keyPressed(6);
                                }
                            }
                        }
                        break;
                }
                break;

            case 26:
                keyPressed(6);
                break;

            case 27:
                if (touchY > 215 && touchY < 245) {
                    if (touchX > 14 && touchX < 72) {
                        keyPressed(3);
                    } else if (touchX > 176 && touchX < 230) {
                        keyPressed(4);
                    } else if (touchX > 77 && touchX < 170) {
                        keyPressed(5);
                    }
                }
                break;

            case 28:
            case 29:
            case 35:
                // bgImage is loaded on the first tap in these states if it is still missing.
                if (bgImage == null) bgImage = loadImage("bg.png");
                if (touchX < 58 && touchY > 285) keyPressed(6);
                else if (touchX > 185 && touchY > 285) keyPressed(7);
                break;

            case 30:
            case 32:
                if (touchX > 185 && touchY > 285) keyPressed(7);
                else if (touchX > 198 && touchY > 61 && touchY < 93) keyPressed(1);
                else if (touchX > 198 && touchY > 236 && touchY < 275) keyPressed(2);
                break;

            case 31:
            case 33:
                if (touchX < 58 && touchY > 285) keyPressed(6);
                else if (touchX > 185 && touchY > 285) keyPressed(7);

                if (touchX > 86 && touchX < 152) {
                    if (touchY > 133 && touchY < 157) {
                        if (optionIndex != 0) optionIndex = 0;
                        else keyPressed(5);
                    } else if (touchY > 157 && touchY < 180) {
                        if (optionIndex != 1) optionIndex = 1;
                        else keyPressed(5);
                    }
                }
                break;

            case 34:
                if (touchX > 45 && touchX < 100 && touchY > 45 && touchY < 85) {
                    // empty
                } else if (touchX > 139 && touchX < 192 && touchY > 45 && touchY < 84) {
                    // This switches back to state 9, whose tab row switches to state 34.
                    changeState(screenState, (byte) 9);
                } else if (touchX < 56 && touchY > 285) {
                    keyPressed(6);
                } else if (touchX > 185 && touchY > 285) {
                    keyPressed(7);
                }

                // There are six rows of roughly 22 px from y = 108. The confirm key here is 6, not
                // 5 as in states 31 and 33.
                if (touchX > 90 && touchX < 152) {
                    if (touchY > 108 && touchY < 130) {
                        if (selectedIndex2 != 0) selectedIndex2 = 0;
                        else keyPressed(6);
                    } else if (touchY > 130 && touchY < 152) {
                        if (selectedIndex2 != 1) selectedIndex2 = 1;
                        else keyPressed(6);
                    } else if (touchY > 152 && touchY < 176) {
                        if (selectedIndex2 != 2) selectedIndex2 = 2;
                        else keyPressed(6);
                    } else if (touchY > 176 && touchY < 202) {
                        if (selectedIndex2 != 3) selectedIndex2 = 3;
                        else keyPressed(6);
                    } else if (touchY > 202 && touchY < 222) {
                        if (selectedIndex2 != 4) selectedIndex2 = 4;
                        else keyPressed(6);
                    } else if (touchY > 222 && touchY < 246) {
                        if (selectedIndex2 != 5) selectedIndex2 = 5;
                        else keyPressed(6);
                    }
                }
                break;

            case 36:
                keyPressed(1);
                break;
        }
    }

    public void pointerReleased(int pointerXArg, int pointerYArg) {
        // This releases the key recorded last and clears the edge-scroll flags that handleTap
        // sets, so scrolling stops when the finger lifts.
        keyReleased(lastKey);
        leftPressed = false;
        rightPressed = false;
    }
}
