package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class FarmCanvas extends GameCanvas implements Runnable {
    Sprite animalSprite;
    public boolean visible;
    public boolean dirty;
    public Image animalFrames[];
    public Image backgroundImage;
    private Image bgImage;
    private Image fallbackImage;
    private Image waterImage;
    private Image coinImage;
    private Image backIcon;
    private Image moneyIcon;
    private Image fenceImage;
    private Image buttonImage;
    public Image experienceIcon;
    private Image[] iconImages;
    private Image barFill;
    private Image barTile;
    private Image frameImage2;
    private Image leftImage;
    private Image rightImage;
    public int money = 5000;
    public byte level;
    public static int feedStock = 100;
    public static int waterStock = 200;
    public int experience = 0;
    public byte feedState = 0;
    public byte attackUpgrades = 0;
    public byte freshCropCount = 0;
    public byte femaleCount = 0;
    private Image bgImage2;
    private Image[] animalImages;
    private Vector animals = new Vector();
    private Vector items = new Vector();
    private Vector chats = new Vector();
    private Vector items2 = new Vector();
    private Vector addableFriends = new Vector();
    private Vector friends = new Vector();
    private Vector pests = new Vector();
    private Vector weeds = new Vector();
    private boolean hintShown = false;
    private boolean userInput = true;
    private boolean redrawNeeded = true;
    private boolean actionPending = false;
    private boolean animating = false;
    static AnimalTable animalData;
    static FieldTable fieldTable;
    private boolean firstFrame = true;
    private boolean loading = false;
    private Image[] effectImages;
    private boolean atHome = true;
    private Image bottomBar;
    private Image addWaterImage;
    Image friendImage = null;
    public static Sprite[] buttons;
    private Image bufferImage;
    private byte[] itemCounts = new byte[7];
    private boolean firstRun = true;
    private boolean[] pendingVisits;
    private boolean[] fieldUnlocked;
    private int energyTarget = 0;
    private int StartletTower = 0;
    public static boolean isDebug = false;
    public int dialogOffset = 0;
    public int mouseX;
    public int mouseY;
    public static int panelWidth = 128;
    public static int panelHeight = 128;
    public int listX;
    public int listY;
    public int listHeight = 128;
    public int listWidth = 128;
    static int globalSeed;

    // Restores a farm record; friendIndex is -1 for the player's own farm
    private void restoreBarnAnimals(byte[] data, byte friendIndex) {
        try {
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bin);
            if (atHome) {
                if (firstRun) {
                    level = din.readByte();
                    money = din.readInt();
                    experience = din.readInt();
                    for (int i = 0; i < itemCounts.length; i++) {
                        itemCounts[i] = din.readByte();
                    }
                    feedState = din.readByte();
                    attackUpgrades = din.readByte();
                } else {
                    // Later home loads still consume the header bytes so the stream stays aligned,
                    // but money, level and items already in memory are kept.
                    din.readByte();
                    din.readInt();
                    din.readInt();
                    for (int i = 0; i < itemCounts.length; i++) {
                        din.readByte();
                    }
                    din.readByte();
                    din.readByte();
                }
            } else {
                // A friend record starts with its level, an unused int and its experience; this
                // read order must match what saveFeeds and AnimalAcceleration write.
                energyTarget = din.readByte();
                din.readInt();
                StartletTower = din.readInt();
                if (isDebug) {
                    feedState = din.readByte();
                    attackUpgrades = din.readByte();
                } else {
                    din.readByte();
                    din.readByte();
                } // end of if-else
            }
            // feedStock and waterStock are static and are overwritten by every load, friend farms
            // included.
            feedStock = din.readInt();
            waterStock = din.readInt();

            int count = din.readInt();
            for (int i = 0; i < count; i++) {
                byte sourceType3 = din.readByte();
                byte stage = din.readByte();

                Animal2 animal = new Animal2(sourceType3, stage);
                animal.load(din);

                // The counters are only incremented, never reset here, so they grow with each home
                // load.
                if (atHome) {
                    if (animal.sourceType == 0) {
                        freshCropCount++;
                    } else {
                        femaleCount++;
                    }
                }
                animals.addElement(animal);
            } // end of for i

            int animCount = din.readInt();
            for (int i = 0; i < animCount; i++) {
                byte opponent = din.readByte();
                int enemySprite3 = din.readInt();
                int serialNum = din.readInt();
                Animal animal = new Animal(opponent, enemySprite3, serialNum);
                items.addElement(animal);
            } // end of for i

            // Chat and inventory sections are read only on the first home load. On every other
            // load those bytes, and anything after them, are left unread.
            if (firstRun && atHome) {
                int dropCount = din.readInt();
                for (int r = 0; r < dropCount; r++) {
                    byte driftY5 = din.readByte();
                    int driftVX2 = din.readInt();
                    byte driftVY3 = din.readByte();
                    if (atHome) {
                        AnimalEntry entry = new AnimalEntry(driftY5, driftVX2, driftVY3);
                        chats.addElement(entry);
                    }
                } // end of for r

                int itemCount = din.readInt();
                for (int s = 0; s < itemCount; s++) {
                    byte safetyY3 = din.readByte();
                    byte flightStage3 = din.readByte();
                    int safetyVY2 = din.readInt();
                    if (atHome && firstRun) {
                        InventoryItem inventoryItem = new InventoryItem(safetyY3, safetyVY2, flightStage3);
                        items2.addElement(inventoryItem);
                    } // end of if
                } // end of for s
            }

            // Random pests and weeds appear on the first load of a farm
            if (!isDebug && (friendIndex == -1 && firstRun || friendIndex != -1 && pendingVisits[friendIndex])) {
                if (friendIndex != -1) {
                    pendingVisits[friendIndex] = false;
                }
                int pestCount = RandomUtil.randomRange(0, 9);
                if (pestCount <= 3) {
                    for (int i = 0; i < pestCount; i++) {
                        Pest pest = new Pest();
                        pests.addElement(pest);
                    }
                }
                int weedCount = RandomUtil.randomRange(0, 15);
                if (weedCount < 3) {
                    for (int i = 0; i < weedCount; i++) {
                        Weed weed = new Weed();
                        weeds.addElement(weed);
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
    } // end of restoreBarnAnimals

    private void loadFieldInfo() {
        try {
            RecordStore rs = RecordStore.openRecordStore("farm_finfo", true);
            byte i = 0;
            while (i < fieldTable.strings.length) {
                // Missing records are generated on demand
                if (rs.getNumRecords() < i + 1) {
                    AnimalAcceleration(i);
                    break;
                }
                byte data[] = rs.getRecord(i + 1);
                ByteArrayInputStream bin = new ByteArrayInputStream(data);
                DataInputStream din = new DataInputStream(bin);
                byte type3 = din.readByte();
                ItemInfo studentSummary = new ItemInfo(i, type3);
                // fieldUnlocked must already be filled by loadAccountInfo, or this line throws and
                // the loop ends.
                if (fieldUnlocked[i]) {
                    friends.addElement(studentSummary);
                } else {
                    addableFriends.addElement(studentSummary);
                } // end of if-else

                din.close();
                bin.close();
                i++;
            } // end of while
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        } // end of try-catch
    } // end of loadFieldInfo

    private void loadAccountInfo() {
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
    } // end of loadAccountInfo

    private void saveFarmerUnlocks(byte ResourceID, boolean unlock) {
        try{
            // Does nothing until loadAccountInfo has run. An out-of-range ResourceID throws, and
            // nothing is saved.
            if(fieldUnlocked == null){return;}
            fieldUnlocked[ResourceID] = unlock;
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

    private void resetFarmerUnlocks() {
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
     * Generates a random farm record for the given friend and stores it as record studentNum + 1.
     */
    private void AnimalAcceleration(int studentNum) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);

            byte level2 = (byte) fieldTable.readField(studentNum, 1);
            // A level of 0 in the field table means the level is picked at random.
            if (level2 == 0) {
                level2 = (byte) RandomUtil.randomRange(1, 5);
            } // endof  if

            byte food1 = 1;  byte  food2 = 0;
            // Each tier is the highest row whose threshold is at or below the level, plus one. For
            // example, thresholds {1, 4, 8} and level 5 give 2. rowOffsetsB must be at least as
            // long as rowOffsetsA. food2 stays 0 when no B threshold is reached, meaning no second
            // kind.
            for(byte i=0; i< LevelData.rowOffsetsA.length;i++){
                 if(level2 >= LevelData.rowOffsetsA[i])  food1 = (byte) (i+1);
                 if(level2 >= LevelData.rowOffsetsB[i])  food2 = (byte) (i+1);
            }

            int offset = RandomUtil.randomRange(500, 15000);
            // For example, level 3 gives up to 800 experience, below the 800 needed to level up in
            // GrowUp.
            int experience2 = RandomUtil.randomRange(0, (level2 + 1) * 200);
            byte firstTypeCount = LevelData.tierSizesA[food1 - 1];
            byte secondTypeCount;
            if (food2 == 0) {
                secondTypeCount = 0;
            } else {
                secondTypeCount = LevelData.tierSizesB[food2 - 1];
            }
            byte score = (byte) (firstTypeCount + secondTypeCount);

            // The field order here must match the friend branch of restoreBarnAnimals: level, int,
            // experience, two tier bytes, feed stock, water stock, animal count.
            dout.writeByte(level2);
            dout.writeInt(offset);
            dout.writeInt(experience2);
            dout.writeByte(food1);
            dout.writeByte(food2);
            dout.writeInt(RandomUtil.randomRange(50, 100));
            dout.writeInt(RandomUtil.randomRange(100, 150));
            dout.writeInt(score);

            // Highest type of the first kind available at this level
            int typeId1 = 0;
            // Takes the last type in table order of the first kind (column 1 is 0) whose level
            // (column 2) is within reach. It defaults to 0 when none match.
            for (int i = 0; i < animalData.keyNames.length; i++) {
                if (animalData.readValue(i, 1) == 0
                        && (byte) animalData.readValue(i, 2) <= level2) {
                    typeId1 = i;
                }
            } // end of for i

            for (int i = 0; i < firstTypeCount; i++) {
                // Stage 3 is folded into 0, so a generated record never holds stage 3.
                byte stage3 = (byte) RandomUtil.randomRange(0, 4);
                if (stage3 == 3) {
                    stage3 = (byte) 0;
                }
                dout.writeByte(typeId1);
                dout.writeByte(stage3);
                dout.writeBoolean(false);
                dout.writeBoolean(true);
                dout.writeByte(0);
                // The timestamp is written only for stages 0, 1 and 5, and must match what
                // Animal2.load expects per stage. It lies 1 to 100 seconds in the past here and 1
                // to 10 seconds in the second loop.
                switch (stage3) {
                    case 0:
                    case 1:
                    case 5:
                        dout.writeLong(System.currentTimeMillis() - RandomUtil.randomRange(1000, 100000));
                        break;
                    default:
                        break;
                } // end of switch
            }// end of for i

            // Highest type of the second kind available at this level
            int typeId2 = 0;
            for (int i = 0; i < animalData.keyNames.length; i++) {
                if (animalData.readValue(i, 1) == 1
                        && (byte) animalData.readValue(i, 2) <= level2) {
                    typeId2 = i;
                }
            } // end of for i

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

            int serialNum = RandomUtil.randomRange(0, 2);
            dout.writeInt(serialNum);
            // Each entry is a byte and two ints, the shape restoreBarnAnimals reads into an
            // Animal.
            for (int i = 0; i < serialNum; i++) {
                dout.writeByte(typeId1);
                dout.writeInt(RandomUtil.randomRange(20, 60));
                dout.writeInt(RandomUtil.randomRange(2, 8));
            } // end of for i

            // Two zero counts close the record in the slots where saveFeeds writes the chat and
            // inventory counts.
            dout.writeInt(0);
            dout.writeInt(0);

            RecordStore rs = RecordStore.openRecordStore("farm_finfo", true);
            // addRecord takes the store's next ID. It lands on studentNum + 1 only when records 1
            // to studentNum already exist, since RMS never reuses deleted IDs.
            if(rs.getNumRecords() >= (studentNum + 1)){
                rs.setRecord(studentNum + 1, bout.toByteArray(), 0, bout.toByteArray().length);
            }else {
                rs.addRecord(bout.toByteArray(), 0, bout.toByteArray().length);
            }
            rs.closeRecordStore();
            dout.close();
            bout.close();
        } catch (Exception e) {
            e.printStackTrace();
        } // end of try-catch
    } // end of AnimalAcceleration

    private void anAcceleration() {
        int count = fieldTable.strings.length;
        for (byte i = 0; i < count; i++) {
            AnimalAcceleration(i);
        } // end of for i
    } // end of anAcceleration

    private void saveFeeds(byte studentNum) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeByte(energyTarget);
            // The constant fills the int slot that restoreBarnAnimals skips for friend farms.
            dout.writeInt(10000);
            dout.writeInt(StartletTower);
            dout.writeByte(feedState);
            dout.writeByte(attackUpgrades);
            dout.writeInt(feedStock);
            dout.writeInt(waterStock);

            dout.writeInt(animals.size());
            for (int k = 0; k < animals.size(); k++) {
                ((Animal2) animals.elementAt(k)).save(dout);
            } // end of k

            dout.writeInt(items.size());
            for (int k = 0; k < items.size(); k++) {
                ((Animal) items.elementAt(k)).save(dout);
            } // end of k

            // Only the counts are written. restoreBarnAnimals reads those sections only when
            // atHome.
            dout.writeInt(chats.size());
            dout.writeInt(items2.size());

            RecordStore rs = RecordStore.openRecordStore("farm_finfo", true);
            if(rs.getNumRecords() >= (studentNum + 1)){
                rs.setRecord(studentNum + 1, bout.toByteArray(), 0, bout.toByteArray().length);
            }else {
                rs.addRecord(bout.toByteArray(), 0, bout.toByteArray().length);
            }
            rs.closeRecordStore();
            dout.close();
            bout.close();
        } catch (Exception e) {
            e.printStackTrace();
        } // end of try-catch
    } // end of saveFeeds

    // Advances every friend's farm by one simulated step and saves it back
    private void GrowUp() {
        // These flags make restoreBarnAnimals keep the friend's tier bytes and skip pest spawning.
        // They are restored after the loop even when an exception ends it early.
        isDebug = true;
        atHome = false;
        try{
            // An exception for one friend ends the loop, so later friends are not advanced this
            // time.
            for (byte loc = 0; loc < fieldTable.strings.length; loc++) {
                loadFriend(loc);

                if (feedStock < 30) {
                    feedStock += RandomUtil.randomRange(30, 69);
                } // end of if

                if (waterStock < 30) {
                    waterStock += RandomUtil.randomRange(30, 70);
                } // end of if

                for (int i = 0; i < animals.size(); i++) {
                    Animal2 anim2 = (Animal2) animals.elementAt(i);

                    switch (anim2.stage) {
                        case 2:
                            if (RandomUtil.randomRange(0, 4) == 1) {
                                anim2.stage = 3;
                                // Production starts 0 to 8 whole minutes in the past.
                                anim2.produceStartTime = System.currentTimeMillis()
                                        - 60000 * RandomUtil.randomRange(0, 8);
                                this.StartletTower += 15;
                            } // end of if
                            break;
                        case 4:
                            animals.removeElement(anim2);
                            this.StartletTower += 15;
                            // removeElement shifts later elements left, so the index steps back to
                            // avoid skipping the next animal.
                            i -= 1;
                            break;
                        default:
                            break;
                    } // end of switch
                } // end of for i

                for (int i = 0; i < items.size(); i++) {
                    Animal anim5 = (Animal) items.elementAt(i);
                    if (RandomUtil.randomRange(0, 3) == 1) {
                        items.removeElement(anim5);
                        // Same index step-back as above after a removal.
                        i -= 1;
                        this.StartletTower += 15;
                    } // end of if
                } // end of for i

                int younger = 0;
                for (int i = 0; i < animals.size(); i++) {
                    if (((Animal2) animals.elementAt(i)).sourceType == 0) {
                        younger++;
                    } // end of if
                } // end of for i

                // Tier 0 would index tierSizesA at -1, so it is raised to 1 first.
                if (this.feedState == 0) {
                    this.feedState = 1;
                } // end of if
                byte hayA = LevelData.tierSizesA[this.feedState - 1];
                byte hayB = (this.attackUpgrades <= 0
                        ? 0 : LevelData.tierSizesB[this.attackUpgrades - 1]);
                byte totalHay = (byte) (hayA + hayB);

                // Empty slots are refilled first-kind up to hayA, then second-kind up to the
                // total. For example, hayA 4, hayB 2 and 3 animals of which 1 is first-kind gives
                // 3 new first-kind animals and none of the second kind.
                if (totalHay > animals.size()) {
                    if (hayA > younger) {
                        int chickenSlot = 0;
                        for (int i = 0; i < animalData.keyNames.length; i++) {
                            if (animalData.readValue(i, 1) == 0
                                    && (byte) animalData.readValue(i, 2) <= this.energyTarget) {
                                chickenSlot = i;
                            } // end of if
                        } // end of for i
                        for (int i = 0; i < hayA - younger; i++) {
                            Animal2 anim2 = new Animal2(chickenSlot, (byte) 0);
                            animals.addElement(anim2);
                            this.StartletTower += 20;
                        } // end of for i
                    } // end of if

                    if ((totalHay - animals.size()) > 0) {
                        int ducksSlot = 0;
                        for (int i = 0; i < animalData.keyNames.length; i++) {
                            if (animalData.readValue(i, 1) == 1
                                    && (byte) animalData.readValue(i, 2) <= this.energyTarget) {
                                ducksSlot = i;
                            } // end of if
                        } // end of for i
                        int bA = totalHay - animals.size();
                        for (int i = 0; i < bA; i++) {
                            Animal2 anim2 = new Animal2(ducksSlot, (byte) 0);
                            animals.addElement(anim2);
                            this.StartletTower += 15;
                        } // end of for i
                    } // end of if
                } // end of if

                // Level up once enough experience has been gathered
                if (this.StartletTower >= (this.energyTarget + 1) * 200) {
                    this.StartletTower -= (this.energyTarget + 1) * 200;
                    if (this.energyTarget < 50) {
                        this.energyTarget += 1;
                    } // end of if
                } // end of if

                // Tiers end at the highest qualifying row. Once a tier reaches 6 the loop stops
                // changing it.
                for (int i = 0; i < LevelData.rowOffsetsA.length; i++) {
                    if (this.energyTarget >= LevelData.rowOffsetsA[i] && this.feedState < 6) {
                        this.feedState = (byte) (i + 1);
                    }
                    if (this.energyTarget >= LevelData.rowOffsetsB[i] && this.attackUpgrades < 6) {
                        this.attackUpgrades = (byte) (i + 1);
                    }
                }

                saveFeeds(loc);
                resetState();
            }
        }catch (Exception e) {
            System.out.println("好友智能化出错");
            e.printStackTrace();
        }
        resetState();

        atHome = true;
        isDebug = false;
    } // end of GrowUp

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
        mouseX = sUpX;mouseY = sUpY;panelWidth = mWidth;panelHeight = mHeight;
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
        leftImage = null;
        rightImage = null;
        animalSprite = null;
        bgImage = null;
        fallbackImage = null;
        friendImage = null;
        waterImage = null;
        coinImage = null;
        experienceIcon = null;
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
        bgImage2 = null;
        animalFrames = null;
        releaseRecordList();
        releaseComponents();
        resetState();
        bufferImage = null;
        iconImages = null;
    } // end of unloadData

    private void releaseRecordList() {
        friends.removeAllElements();
        addableFriends.removeAllElements();
        items2.removeAllElements();
        chats.removeAllElements();
        animals.removeAllElements();
        items.removeAllElements();
    }
}
