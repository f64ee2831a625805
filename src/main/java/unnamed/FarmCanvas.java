package unnamed;

import com.mellerio.midlet.FieldMidlet;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class FarmCanvas extends BaseCanvas implements Runnable
{

    private FieldMidlet midlet;

    AnimSprite animalSprite;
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
    private Image arrowImage2;
    private Image buttonImage;
    public Image expIcon;

    private Image[] cleanFrames;
    private Image[] cropFrames;

    private Image barFill;
    private Image barTile;
    private Image frameImage2;
    private Image[] itemFrames;

    private Image leftImage;
    private Image rightImage;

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
    private int level = 1;

    public byte feedState = 0;
    public byte attackUpgrades = 0;
    public byte freshCropCount = 0;
    public byte femaleCount = 0;

    private boolean hoverLeftButton = false;
    private boolean harvestRequested = false;
    private boolean hoverHelp = false;
    private boolean hoverQuit = false;

    private String[] waterLabel = {"加水"};
    private String[] grassLabel = {"加牧草"};
    private String[] harvestLabel = {"收获"};

    private Image bgImage2;
    private Image[] animalImages;
    private Vector animals = new Vector();
    private Vector items = new Vector();
    private Vector chats = new Vector();

    private FarmRecord farmRecord;
    private PenSlot[] penSlots;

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

    private boolean animatingLevelUp = true;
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

    private AnimSprite animalPanel;
    private AnimSprite[] animalPanels;

    public Image[] animFrames;
    private AnimSprite centerSprite;

    private AnimSprite cowAnim;

    private Image loadingImage;

    private AnimSprite boxSprite;

    private Image addWaterImage;

    private AnimSprite curtainLayer;

    private int cowX;
    private int cowY;

    private AnimSprite balloonAnim;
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

    public byte animalType;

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

    private AnimSprite confirmButton;
    private boolean hasConfirm = true;

    private Image hillImage;

    private int pauseTicks = 0;
    private Image houseImage;

    Image friendImage = null;

    public static AnimSprite[] buttons;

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

    private int energyTarget = 0;

    private int buyCount2 = 0;
    public static boolean isDebug = false;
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
        // Must run before vibrateOn is read just below, or the menu size would be picked from an
        // unloaded setting.
        ConfigLoader.init();
        // the main menu gets one more entry when this option is on
        if (ConfigLoader.vibrateOn) {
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
            case 1 -> {
                // The boost timer only starts from 0. A second direction pressed while one is held
                // does not restart it. It returns to 0 only once every direction key is up.
                if (boostTimer == 0) {
                    boostTimer = 1;
                }
                keyUp = true;
            }
            case 2 -> {
                if (boostTimer == 0) {
                    boostTimer = 1;
                }
                keyDown = true;
            }
            case 3 -> {
                if (boostTimer == 0) {
                    boostTimer = 1;
                }
                leftPressed = true;
            }
            case 4 -> {
                if (boostTimer == 0) {
                    boostTimer = 1;
                }
                rightPressed = true;
            }
            default -> {
            }
        }
    }

    protected void keyReleased(int keyCode) {
        int action = mapKey(keyCode);

        // Cleared on any release, even if another key is still held.
        keyActive = false;

        switch (action) {
            case 1 -> {
                keyUp = false;
            }
            case 2 -> {
                keyDown = false;
            }
            case 3 -> {
                leftPressed = false;
            }
            case 4 -> {
                rightPressed = false;
            }
            case 5 -> {
                keyFire = false;
            }
            default -> {
            }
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
}
