package unnamed;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class FarmCanvas extends GameCanvas implements Runnable {
    public boolean dirty;
    public boolean dirty2;
    static int bgColor = 14460940;
    private ItemListView wheelMenu;
    private ItemListView animalList;
    private ItemListView toolMenu;
    private ItemListView animalMenu;
    private ItemListView foodMenu;
    static int frameCounter = 0;
    public static String feedHintText = "\u8bf4\u660e\uff1a\u7528\u4e8e\u5582\u517b\u52a8\u7269\uff0c\u52a8\u7269\u6328\u997f\u4f1a\u505c\u6b62\u751f\u957f";
    public Image backgroundImage;
    private Image bgA, bgB, bgC, bgD;
    public int money = 5000;
    public byte level;
    public static int centerX2 = 100;
    public static int experienceAmount = 200;
    public int experience = 0;
    public byte feedState = 0;
    public byte attackUpgrades = 0;
    public byte freshCropCount = 0;
    public byte femaleCount = 0;
    private Image cityImage;
    private Vector animals = new Vector();
    private Vector items = new Vector();
    private Vector chats = new Vector();
    private Vector pendingMessages = new Vector();
    private Vector items2 = new Vector();
    private Vector guestList = new Vector();
    private Vector crops = new Vector();
    private Mosquito activeSpark = null;
    private AnimalActor activeCrop = null;
    /**
     * Static, so shared by all instances; resetState replaces both with fresh 40-slot arrays.
     */
    public static String nameTable[] = new String[40];
    public static Image imageCache[] = new Image[40];
    private byte saveBuffer[] = new byte[5];
    private boolean isFull = false;
    private int cropStates[];
    private Image happyImage;
    private Image[] buttonImages;
    private Image boardOverlay;
    private Image boardImage;
    private Image leftArrow;
    private Image bottomBar;
    private Sprite animalPanel;
    private Sprite[] animalPanels;
    public static int animFrame;
    Animal2 farmAnimal;
    Animal activeItem;
    String errorText = null;
    private int plotCoordsA[][] = {{381, 133}, {397, 143}, {417, 153}, {432, 155}};
    private byte plotIndexA = -1;
    private int plotCoordsB[][] = {{393, 123}, {416, 125}, {420, 141}, {431, 155}, {420, 150}};
    private byte plotIndexB = -1;
    private int plotCoordsC[][] = {{129, 123}, {118, 130}, {100, 137}, {86, 147}};
    private byte plotIndexC = -1;
    private int plotCoordsD[][] = {{81, 105}, {65, 117}, {57, 130}, {89, 121}, {73, 132}};
    private byte plotIndexD = -1;
    int popupX;
    int popupY;
    int popupWidth;
    int popupHeight;
    int popupAnim;
    int popupStep;
    int popupSpeed;
    int popupDuration;
    String menuLabels2[];
    private int cartoonFrame = 0;
    private int cartoonStep = -1;
    /**
     * All seven entries are written by saveRole in index order.
     */
    private byte dayStates[] = new byte[7];
    private boolean isOver = false;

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
        String s[] = (String[]) (String[]) pendingMessages.elementAt(0);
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
     * must be set and hold at least two entries. When feedState or attackUpgrades is above 5, the
     * top-level branch is drawn instead.
     */
    private void drawLevelInfo(Graphics g) {
        drawFrame(g);
        if (cartoonStep >= 5) {
            BitmapFont.drawText(errorText, g, 80, 130, 16750922, 12);
            if (feedState <= 5 && attackUpgrades <= 5) {
                BitmapFont.drawText("\u7267\u573a\u7b49\u7ea7\uff1a", g, 62, 160, 16750922, 12);
                drawNumber(g, 130, 160, cropStates[1], backgroundImage, 2);
                BitmapFont.drawText("\u82b1\u8d39\u91d1\u5e01\uff1a", g, 62, 180, 16750922, 12);
                if (isFull) {
                        BitmapFont.drawText("\u7a9d\u4f4f\u52a8\u7269\u6570\u91cf+", g, 62, 200, 16750922, 12);
                        drawNumber(g, 140, 200, 1, backgroundImage, 2);
                } else {
                    if (attackUpgrades < 0) {
                        BitmapFont.drawText("\u68da\u4f4f\u52a8\u7269\u6570\u91cf+", g, 62, 200, 16750922, 12);
                        drawNumber(g, 140, 200, 3, backgroundImage, 2);
                    } else {
                        BitmapFont.drawText("\u68da\u4f4f\u52a8\u7269\u6570\u91cf+", g, 62, 200, 16750922, 12);
                        drawNumber(g, 140, 200, 1, backgroundImage, 2);
                    }
                }
                drawNumber(g, 120, 180, cropStates[0], backgroundImage, 1);
                g.drawImage(leftArrow, 60, 225, 0);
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
            BitmapFont.drawText("\u5347\u5230" + level + "\u7ea7", g, 100, 180, 0xff0000, 12);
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
     * dayStates, feedState, attackUpgrades, centerX2, experienceAmount (26 bytes). After that come
     * a count and the entries for animals, items, chats and items2 in turn. Reading must follow
     * the same order.
     */
    private void saveRole() {
        try {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeByte(level);
            dataoutputstream.writeInt(money);
            dataoutputstream.writeInt(experience);
            for (int i = 0; i < dayStates.length; i++)
                dataoutputstream.writeByte(dayStates[i]);

            dataoutputstream.writeByte(feedState);
            dataoutputstream.writeByte(attackUpgrades);
            dataoutputstream.writeInt(centerX2);
            dataoutputstream.writeInt(experienceAmount);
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
        femaleCount = 0;
        freshCropCount = 0;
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
            restoreFromBytes(rs.getRecord(1), (byte) -1);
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
                createFieldRecord(friendIndex);
                // The recursion ends only once createFieldRecord has raised the record count above
                // friendIndex.
                loadFriend(friendIndex);
            } else {
                restoreFromBytes(recordstore.getRecord(1 + friendIndex), friendIndex);
                recordstore.closeRecordStore();
            }
        } catch (Exception exception) {
            System.out.println("\u8bfb\u53d6\u597d\u53cb\u51fa\u9519");
            exception.printStackTrace();
        }
    }

}
