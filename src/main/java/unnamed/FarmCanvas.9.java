package unnamed;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FarmCanvas extends GameCanvas implements Runnable {
   Sprite animalSprite;
   public static byte screenState;
   public boolean keyUp;
   public boolean visible;
   public boolean dirty2;
   private ItemListView toolMenu;
   private ItemListView animalMenu;
   private ItemListView foodMenu;
   private ItemListView grassButton;
   private ItemListView collectButton;
   private ItemListView addFriendList;
   private ItemListView backButton;
   private ItemListView chatMenu;
   static int frameCounter = 0;
   private int basePrice = 10;
   public static String feedHintText = "说明：用于喂养动物，动物挨饿会停止成长";
   public Image[] animalFrames;
   public Image[] itemIcons = new Image[4];
   int count;
   boolean buyMode = false;
   boolean bonusMode = false;
   private static Image frameImage;
   private static Image barImage;
   public Image backgroundImage;
   private Image bgImage;
   private Image fallbackImage;
   private Image waterImage;
   private Image coinImage;
   private Image backIcon;
   private Image moneyIcon;
   private Image fenceImage;
   private Image buttonImage;
   public Image expIcon;
   private Image[] cropFrames;
   private Image barFill;
   private Image barTile;
   private Image frameImage2;
   private Image leftImage;
   private Image rightImage;
   private int animTimer;
   private int animIndex;
   public static int centerX;
   public static int centerY;
   public static int cameraX;
   private int maxRows = 6;
   public byte level2;
   public int experience = 0;
   private int level = 1;
   public byte feedState = 0;
   public byte attackUpgrades = 0;
   public byte freshCropCount = 0;
   public byte femaleCount = 0;
   private Image bgImage2;
   private Image[] animalImages;
   private Vector chats = new Vector();
   private AnimalEntry currentChat;
   private AnimalInfo[] animalSlots;
   private Vector items2 = new Vector();
   private Vector addableFriends = new Vector();
   private Vector friends = new Vector();
   public static int lastKey;
   boolean keyActive;
   private int boostTimer = 0;
   private String[] actionNames = new String[]{
         "抓去生产", "包裹", "加水", "加牧草", "拍蚊子", "收便便", "一键收获"
   };
   private boolean animatingLevelUp = true;
   private int dialogIndex = 0;
   String hintText;
   ResourceArchive pakFile;
   static StringTable animalData;
   static TextTable fieldTable;
   private int barHeight;
   private Image[] effectImages;
   private boolean atHome = true;
   private Image bottomBar;
   private Image addWaterImage;
   Image friendImage = null;
   public static Sprite[] buttons;
   private Image bufferImage;
   /**
    * run() also uses this as the frame period in milliseconds.
    */
   public static int buttonWidth = 80;
   public static int animFrame;
   Animal2 farmAnimal;
   public static Thread gameThread = null;
   private long lastFpsTime = 0L;
   private int elapsed = 0;
   private int deltaTime;
   static String[] helpLines;
   static String lastWrappedSource;
   Image coverImage;
   String errorText = null;
   int hoverIndex;
   int hintIndex = 0;
   String[] hintTexts = new String[5];
   String itemDescription;
   private int chatIndex = 0;
   private int buyCount = 0;
   private int cursorCol = 0;
   private ItemInfo selectedFriend;
   private InventoryItem selectedItem;
   private boolean firstRun = true;
   private boolean[] animalFlags;

   private void loadImages() {
      try {
         buttons = new Sprite[2];
         buttons[0] = new Sprite("/animals/ss.png", "/animals/ss.crd");
         buttons[0].setSequence(0);
         buttons[1] = new Sprite("/animals/pheffect.png", "/animals/pheffect.crd");
         this.animalImages = this.splitImageGrid(loadImage("usedaoju.png"), 12, 16);
         this.bottomBar = loadImage("lvlupcartoon/cancle.png");
         this.leftImage = loadImage("nest.png");
         this.rightImage = loadImage("shed.png");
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
         Object releasedIcons = null;
         this.effectImages = new Image[this.actionNames.length];
         this.moneyIcon = loadImage("tbar21.png");
         Image systemImage = loadImage("system.png");
         this.backIcon = loadImage("store.png");
         this.coinImage = loadImage("shop.png");
         this.effectImages = this.splitImageGrid(systemImage, 31, 28);
         Object releasedSystem = null;
         this.cropFrames = new Image[3];

         for (int i = 0; i < this.cropFrames.length; i++) {
            this.cropFrames[i] = loadImage(new StringBuffer().append("rope").append(i).append(".png").toString());
         }

         this.bgImage2 = loadImage("food.png");
         this.animalFrames = new Image[1];
         this.animalFrames[0] = loadImage("foodIcon.png");

         // Archive failures are caught here, so the layout values below are still set.
         try {
            this.pakFile = new ResourceArchive("/co.pak", true);
            animalData = new StringTable(this.pakFile, "/animals.dat", "/animals.das");
            fieldTable = new TextTable(this.pakFile, "/friends.dat", "/friends.das");
            TextTable table = fieldTable;
            this.animalFlags = new boolean[TextTable.strings.length];

            // Every entry starts unlocked. loadUnlockFlags may then override the flags.
            for (int i = 0; i < this.animalFlags.length; i++) {
               this.animalFlags[i] = true;
            }

            this.loadUnlockFlags();
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.animTimer = this.bgImage.getWidth();
         this.animIndex = this.bgImage.getHeight();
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
      int end = 0;
      int lineWidth = 0;
      int lineCount = 0;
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

            lineCount++;
            lineWidth = 0;
         }
      }

      String[] result = new String[lines.size()];

      for(int i = 0; i < lines.size(); i++) {
         result[i] = (String)lines.elementAt(i);
      }

      lines.removeAllElements();
      Object released = null;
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
            this.pickUpOne(this.selectedFriend.kind);
            this.atHome = true;
            this.firstRun = false;
            this.loadRole();
            this.atHome = false;
         }

         this.buyMode = true;
         this.hintIndex = this.animalMenu.getSelectedIndex();
         this.errorText = this.animalSlots[this.hintIndex].name;
         this.hoverIndex = this.animalSlots[this.hintIndex].growTime;
         this.animalSlots[this.hintIndex].loadStats();
         this.hintTexts[0] = new StringBuffer().append("成长时间：").append(this.animalSlots[this.hintIndex].sellPrice).append("小时").toString();
         this.hintTexts[1] = new StringBuffer().append("预计产量：").append(this.animalSlots[this.hintIndex].expectedYield).append("个").toString();
         this.hintTexts[2] = new StringBuffer().append("幼仔价值：").append(this.animalSlots[this.hintIndex].maxWeight).append("金币").toString();
         this.hintTexts[3] = new StringBuffer().append("成年价值：").append(this.animalSlots[this.hintIndex].harvestTime).append("金币").toString();
         String habitat = "居住环境：";
         if (this.animalSlots[this.hintIndex].rarity == 0) {
            // Buying needs feedCost not above level2. The quantity limit is the free room: tier
            // capacity minus current occupants. Rarity 0 uses the nest table indexed by feedState,
            // others the shed table indexed by attackUpgrades.
            if (this.animalSlots[this.hintIndex].feedCost > this.level2) {
               this.buyCount = 0;
               this.hintText = "等级不够";
            } else {
               this.buyCount = LevelData.tierSizesA[this.feedState] - this.freshCropCount;
               if (this.buyCount > 0) {
                  this.hintText = new StringBuffer().append("左右键选择购买数量1-").append(this.buyCount).toString();
               } else {
                  this.buyCount = 0;
                  this.hintText = "窝已住满";
               }
            }
         } else if (this.animalSlots[this.hintIndex].feedCost > this.level2) {
            this.buyCount = 0;
            this.hintText = "等级不够";
         } else if (this.attackUpgrades == -1) {
            this.buyCount = 0;
            this.hintText = "棚已住满";
         } else {
            this.buyCount = LevelData.tierSizesB[this.attackUpgrades] - this.femaleCount;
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
         this.collectWild(friend.kind, true);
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

         this.selectedFriend = (ItemInfo)this.friends.elementAt(this.backButton.getSelectedIndex());
         this.addAnimal(this.selectedFriend.kind);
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
      // The level-up cost is (level2 + 1) * 200, and the leftover carries over. Only one level is
      // gained per call: from level2 0, adding 700 leaves 500 at level2 1, even though that
      // already covers the next 400.
      if (this.experience >= (this.level2 + 1) * 200) {
         this.experience -= (this.level2 + 1) * 200;
         this.level2++;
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

      // From level2 50 on, experience is cleared after level is set, so level reflects the value
      // before clearing.
      if (this.level2 >= 50) {
         this.experience = 0;
         return;
      }
   }
}
