package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Canvas that runs the ranch game screens. changeState swaps the images, sprites and lists of each
 * screen state, so only the resources of the current screen stay referenced.
 */
public class FarmCanvas extends GameCanvas implements Runnable {

    Sprite animalSprite;
    public static byte screenState;
    public boolean keyUp;
    public boolean visible;

    private ItemListView animalList; // 牧场界面
    private ItemListView toolMenu;
    private ItemListView animalMenu; // 商店动物
    private ItemListView foodMenu;
    private ItemListView grassButton;
    private ItemListView collectButton;
    private ItemListView addFriendList;
    private ItemListView backButton;
    private ItemListView chatMenu; //仓库

    static int frameCounter = 0;
    public int tabIndex;
    public Image[] itemIcons = new Image[4];
    int count;
    boolean bonusMode = false;

    private Image headerImage; //标题栏
    private Image footerImage;
    private Image bgImage;
    private Image coinImage;
    private Image backIcon; 
    private Image arrowImage2;
    private Image[] cleanFrames;
    private Image frameImage2;
    private Image[] itemFrames;
    /**
     * This shared static centre is used by states 20, 22 and 23.
     */
    public static int centerX;
    public static int centerY;
    public byte feedState = 0;
    public  byte attackUpgrades = 0;
    private Image bgImage2;
    private Vector chats = new Vector();

    private AnimalInfo[] animalSlots;
    private Vector items2 = new Vector();
    private Vector addableFriends = new Vector();
    private Vector friends = new Vector();

    private Image[][] frameImages;
    Image[] frameImages2;

    /**
     * saveBuffer[0] is the first-visit flag of state 26, and it is stored with saveFlags().
     */
    private byte[] saveBuffer = new byte[5];

    private boolean helpShown = false;

    private int maxSlots = 4;

    private boolean cartoonDone = false;
    private int cartoonTimer = 0;
    private boolean animatingLevelUp = true;
    private boolean inputLocked = true;
    private boolean actionPending = false;
    static StringTable animalData;
    private int[] frameDelays;
    private int barHeight;
    private boolean gameOver = true;
    int pageIndex = 0;
    private int selectedIndex2 = 0;
    private Image[] effectImages;

    private boolean atHome = true;
    private boolean isFull = false;
    private int[] cropStates;
    private Image happyImage;
    private Image[] buttonImages;
    private Image boardOverlay;
    private Image boardImage;
    private Image leftArrowImage;
    private Sprite animalPanel;
    private Sprite[] animalPanels;
    public Image[] animFrames;
    private Sprite centerSprite;
    private Sprite cowAnim;
    private Image loadingImage; // 加载背景的图
    private Sprite boxSprite;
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

    public byte animalType;

    private String[] foodNames;

    private String[] optionLabels;
    private byte optionIndex = 0;
    private String currentMenu;
    /**
     * cellSize2 is both the item step along the arc and, minus 2, the cell width cut from
     * menux.png. baseOffset is both the cell height and the lift above the arc.
     */
    int cellSize2 = 22;
    int baseOffset = 19;
    /**
     * 120 - 22 * 2 = 76 is the x of the first menu item. Four items at a step of cellSize2 span x
     * 76 to 142, centred on 120.
     */
    private int gridX = 120 - (this.cellSize2 * 2);
    private int[] gridRowY = new int[4];
    private Image[] buttonImages2;
    private Image cardBackImage;
    private int cartoonPhase = 0;
    private int cardX1;
    private int cardX2;
    private int cardY1;
    private int cardY2;
    private Sprite confirmButton;
    private Image hillImage;
    private int pauseTicks = 0;
    private Image houseImage;
    /**
     * The field is static, so each state change sets it for all instances: 100 on the title, 120
     * on the loading screen, and 50 after leaving either.
     */
    public static int buttonWidth = 80;
    public static int animFrame;
    String errorText = null;

    private ItemInfo animState;

    private int cartoonFrame = 0;
    private int cartoonStep = -1;
    private byte[] dayStates = new byte[7];
    static String[] helpLines2; // 帮助

    /**
     * The first argument is the state being left and the second is the state being entered. The
     * first switch drops what the old state loaded, and the second loads what the new state needs.
     * The animalType field keeps the state being left, and screenState keeps the new one.
     */
    public void changeState(byte animalType, byte screen) {
        this.animalType = animalType;
        screenState = screen;
        try {
//清除先前的状态
            switch (animalType) {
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
                    arrowImage2 = null;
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
                    if (ConfigLoader.musicOn) {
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
                        saveFieldRecord(animState.kind);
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
                        animalList = new ItemListView(RanchData.titles, RanchData.descriptions, this.dayStates, 10, 90, 4, 1, 1,0);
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
                    // isFull picks which upgrade is shown: the feedState tables or the
                    // attackUpgrades tables.
                    if (isFull) {
                        // Level 5 is the top. Checking it first keeps feedState + 1 within 1..5,
                        // so each LevelData table needs 6 entries. At the top level cropStates
                        // stays all zero.
                        if (feedState >= 5) {
                            errorText = "升级窝";
                        } else {
                            errorText = new StringBuffer().append("升级").append(LevelData.levelNamesA[feedState + 1]).toString();
                            cropStates[0] = LevelData.levelMinScores[feedState + 1];
                            cropStates[1] = LevelData.rowOffsetsA[feedState + 1];
                            cropStates[2] = LevelData.tierSizesA[feedState + 1];
                        }
                    } else if (attackUpgrades >= 5) {
                        errorText = "升级棚";
                    } else {
                        errorText = new StringBuffer().append("升级").append(LevelData.levelNamesB[attackUpgrades + 1]).toString();
                        cropStates[0] = LevelData.levelMaxScores[attackUpgrades + 1];
                        cropStates[1] = LevelData.rowOffsetsB[attackUpgrades + 1];
                        cropStates[2] = LevelData.tierSizesB[attackUpgrades + 1];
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
                    animatingLevelUp = false;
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
                    animatingLevelUp = false;
                    break;


                case 21:
                    frameDelays = new int[2];
                    frameDelays[0] = 8;
                    frameDelays[1] = 8;
                    currentMenu = "好友";
                    animFrames = splitImageGrid(loadImage("friendsTop.png"), 34, 34);
                    headerImage = loadImage("ptitleBg.png");
                    addFriendList = new ItemListView(addableFriends, 10, 90, 5, 1, 0);
                    arrowImage2 = loadImage("bottom1.png");
                    backButton = new ItemListView(friends, 10, 90, 5, 1, 0);
                    // At home the role is saved. Away from home the field record for
                    // animState.kind is saved instead, so animState must be set whenever atHome is
                    // false.
                    if (atHome) {
                        saveRole();
                        break;
                    } else {
                        saveFieldRecord(animState.kind);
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
                        saveFlags();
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
                    // when ConfigLoader.extraMenuItem is set. frameImages2 needs at least 14 cells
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
                    if (ConfigLoader.extraMenuItem) {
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
                    if (!altLayout) {
                        helpLines2 = wrapText(HelpText.defaultText, screenWidth - 100);
                        break;
                    }
                    helpLines2 = wrapText(HelpText.altText, screenWidth - 120);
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
                    helpLines2 = wrapText(ConfigLoader.aboutText, screenWidth - 80);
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

}
