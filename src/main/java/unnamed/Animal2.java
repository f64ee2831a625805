/*
 * Models one farm animal's life as a timed state machine: stage 0 young, 1 growing, 2 ready to
 * produce, 3 producing, 5 waiting between productions and 4 ready to harvest. update drives it. It
 * feeds from the shared FarmCanvas water and grass and pauses the clock when supplies run short,
 * then advanceStage compares wall-clock time with the current stage's start timestamp to move the
 * stage on. On resume, the current stage's start time moves forward by the paused span, and
 * speedUp moves it back once per stage. draw renders a shadow, the sprite and action buttons, and
 * save/load persist the stage, its flags and the one timestamp that stage needs.
 */
package unnamed;

import com.mellerio.midlet.FieldMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Animal2 {
    /**
     * Main animation. draw skips it while it is null, which happens briefly when drawEffect swaps
     * the young sprite for the adult one.
     */
    public Sprite sprite;
    /**
     * Transformation effect played when stage 0 ends. advanceStage creates it, and drawEffect
     * releases it and nulls it after its last frame.
     */
    Sprite effectSprite;
    public int posX;
    public int posY;
    /**
     * Position before the animal moves onto a production plot, restored when production ends.
     */
    private int savedX;
    private int savedY;
    /**
     * Wander destination, chosen by moveTowardTarget whenever moving is false.
     */
    private int targetX;
    private int targetY;

    int speed = 1;
    /**
     * 0 young, 1 growing, 2 ready to produce, 3 producing, 4 ready to harvest, 5 waiting for the
     * next production.
     */
    public byte stage = 0;
    public static int sequence;
    /**
     * 0 after stepping toward larger x and 1 toward smaller x in moveTowardTarget; startProducing
     * also sets it.
     */
    public byte facing;

    byte kind;
    /**
     * Column 1 of the animal's data row. When producing, 0 sends the animal to a plot from
     * nextPlotD and any other value to nextPlotB.
     */
    public byte sourceType;
    public String animalName;
    byte foodCost;
    byte grassPerFeed;
    byte waterPerFeed;
    int childHours;
    int growHours;
    int matureHours;
    // Length of the production phase, measured in minutes.
    int producingHours;
    /**
     * Number of productions before the animal reaches stage 4.
     */
    byte harvestCount;
    byte variantId;
    int value;
    int yieldAmount;
    byte qualityLevel;
    int sizeLimit;
    /**
     * Whole-life progress in hours: young, plus growing, plus one mature wait between each pair of
     * productions. For example child 2, grow 3, mature 4 and harvestCount 3 give 2+3+4*2=13.
     */
    public int maxGrowth;
    /**
     * Progress in hours shown to the player. advanceStage refreshes it only while the animal is
     * selected and at stage changes, and feed reads it to decide when supplies are consumed.
     */
    public int progress;
    /**
     * Hours banked from finished stages; advanceStage adds the elapsed hours of the current stage
     * to get progress.
     */
    public int accumulated = 0;
    /**
     * Start of the young stage; pauses and speed-ups shift it.
     */
    private long startTime;
    /**
     * Set once speedUp has shortened the current stage. Every stage change clears it, so each
     * stage can be sped up once.
     */
    public boolean hasSpedUp = false;
    public String statusText;
    public boolean effectVisible;
    long growStartTime = 0;
    public long produceStartTime = 0;
    long matureStartTime = 0;
    byte harvestedCount = 0;
    String detailText = null;
    String animalKey;
    public int spriteHeight = 0;
    /**
     * Rations consumed so far; feed allows one more each time progress/4 passes it.
     */
    private byte feedCount = 0;
    /**
     * False while the clock is paused for lack of water or grass; paused time is excluded by
     * shifting the stage's start time on resume.
     */
    public boolean isRunning = true;
    private long pauseStartTime = 0;
    private long pauseEndTime = 0;
    /**
     * Only isTouched sets it. While it is false, advanceStage skips refreshing progress and
     * detailText.
     */
    private boolean selected = false;
    /**
     * Drives kind 3's alternate walk frames in handleInput; the random start keeps instances out
     * of step.
     */
    int blinkTimer = RandomUtil.randomRange(0, 30);
    public boolean moving = false;

    /**
     * Builds an animal of the given kind at the given stage. When FarmCanvas.simulatingFriends is
     * true only stage, kind, sourceType and the start time are set. Otherwise it loads sprites,
     * places the animal at a random spot, reads its numbers from FarmCanvas.animalData and sets
     * the stage-dependent fields for stages 2, 3 and 4.
     */
    public Animal2(int kindIndex, byte initialStage) {
        this.stage = initialStage;
        this.kind = (byte)kindIndex;
        // Resets the shared static counter on every construction.
        sequence = 0;
        this.sourceType = (byte)FarmCanvas.animalData.readValue(kindIndex, 1);
        this.startTime = System.currentTimeMillis();

        if (!FarmCanvas.simulatingFriends) {
            this.loadSprites(FarmCanvas.animalData.valueNames[kindIndex]);
            this.animalName = StringTable.keyNames[kindIndex];
            this.sprite.setSequence(0);
            this.posX = RandomUtil.randomRange(125, 325);
            this.posY = RandomUtil.randomRange(175, 255);

            // Column 0 of the kind's row names the row that holds its stats, read from columns 2
            // to 14 below.
            short dataIndex = (short)FarmCanvas.animalData.readValue(kindIndex, 0);
            this.foodCost = (byte)FarmCanvas.animalData.readValue(dataIndex, 2);
            this.grassPerFeed = (byte)FarmCanvas.animalData.readValue(dataIndex, 3);
            this.waterPerFeed = (byte)FarmCanvas.animalData.readValue(dataIndex, 4);
            this.childHours = FarmCanvas.animalData.readValue(dataIndex, 5);
            this.growHours = FarmCanvas.animalData.readValue(dataIndex, 6);
            this.matureHours = FarmCanvas.animalData.readValue(dataIndex, 7);
            // Fixed rather than read from the table; stage 3 ends after this many minutes.
            this.producingHours = 10;
            this.harvestCount = (byte)FarmCanvas.animalData.readValue(dataIndex, 8);
            this.variantId = (byte)FarmCanvas.animalData.readValue(dataIndex, 9);
            this.value = FarmCanvas.animalData.readValue(dataIndex, 10);
            this.yieldAmount = FarmCanvas.animalData.readValue(dataIndex, 12);
            this.qualityLevel = (byte)FarmCanvas.animalData.readValue(dataIndex, 13);
            this.sizeLimit = FarmCanvas.animalData.readValue(dataIndex, 14);
            this.maxGrowth = this.childHours + this.growHours + this.matureHours * (this.harvestCount - 1);
            this.hasSpedUp = false;

            // Stages 0, 1 and 5 keep the young status text set by loadSprites; load later sets the
            // text for stage 5.
            switch(this.stage) {
                case 2:
                    // Starting at stage 2 counts the young and growing stages as already done.
                    this.progress = this.growHours + this.childHours;
                    this.stage = 2;
                    this.statusText = "待产";
                    this.accumulated = this.childHours + this.growHours;
                    this.detailText = "可生产";
                    break;
                case 3:
                    this.savedX = this.posX;
                    this.savedY = this.posY;
                    if (this.sourceType == 0) {
                        // Picks the production animation the same way startProducing does, then
                        // takes a plot position.
                        if (dataIndex != 0 && dataIndex != 3) {
                            this.sprite.setSequence(4);
                        } else {
                            this.sprite.setSequence(8);
                        }

                        int[] spot = FieldMidlet.mc.nextPlotD();
                        this.posX = spot[0];
                        this.posY = spot[1];
                    } else {
                        this.sprite.setSequence(5);
                        int[] spot = FieldMidlet.mc.nextPlotB();
                        this.posX = spot[0];
                        this.posY = spot[1];
                    }

                    this.moving = false;
                    this.statusText = "生产期";
                    // harvestedCount is still 0 here, so this equals childHours plus growHours.
                    this.accumulated = this.harvestedCount * this.matureHours + this.growHours + this.childHours;
                    break;
                case 4:
                    // Starting at stage 4 shows a full bar.
                    this.progress = this.maxGrowth;
                    this.stage = 4;
                    this.detailText = "可收获";
                    this.statusText = "收获";
            }

        }
    }

    /**
     * In stage 0 this loads the young "A" image and frame data from /animals/, otherwise the adult
     * "B" set. It also resets statusText to the young label, which the constructor overwrites for
     * stages 2 to 4.
     */
    public void loadSprites(String key) {
        this.animalKey = key;
        this.statusText = "幼年";
        if (this.stage == 0) {
            this.sprite = new Sprite("/animals/" + key + "A.png", "/animals/" + key + "A.crd");
            this.spriteHeight = this.sprite.height;
        } else {
            this.sprite = new Sprite("/animals/" + key + "B.png", "/animals/" + key + "B.crd");
            this.spriteHeight = this.sprite.height;
            // For these kinds the adult shadow size is fixed; draw passes defaultSequence and
            // defaultFrame as the shadow's width and height.
            switch(this.kind) {
                case 2:
                case 4:
                case 6:
                case 8:
                case 9:
                case 12:
                case 13:
                    this.sprite.defaultFrame = 10;
                    this.sprite.defaultSequence = 22;
                default:
            }
        }
    }

    /**
     * Stage 3 skips feeding and the pause check, so production always runs on. Other stages feed
     * first and, if that pauses the clock, show the frozen remaining time instead of advancing.
     * Once paused, update stops calling feed, so within this class only a direct feed call or
     * speedUp resumes.
     */
    public void update() {
        if (this.stage != 3) {
            if (this.isRunning) {
                this.feed();
            }

            if (!this.isRunning) {
                this.showPausedStatus();
                return;
            }
        }

        this.advanceStage();
    }

    /**
     * Splits the time since the current stage's start with RandomUtil.splitDuration. Elements 1, 2
     * and 3 are used as hours, minutes and seconds, and any positive element 0 ends the stage.
     * Stage 0 leads to 1, 1 to 2, 3 to 5 or 4, and 5 back to 2; stages 2 and 4 are left unchanged
     * here.
     */
    private void advanceStage() {
        int[] timeParts;
        switch(this.stage) {
            case 0:
                timeParts = RandomUtil.splitDuration(this.startTime, System.currentTimeMillis());
                if (timeParts[0] <= 0 && timeParts[1] < this.childHours) {
                    if (this.selected) {
                        this.progress = this.accumulated + timeParts[1];
                        StringBuffer childDetail = new StringBuffer();
                        // Remaining time. For example childHours 2 with 0h 15m 20s elapsed gives
                        // 1时44分40秒.
                        childDetail.append(this.childHours - timeParts[1] - 1);
                        childDetail.append("时");
                        childDetail.append(60 - timeParts[2] - 1);
                        childDetail.append("分");
                        childDetail.append(60 - timeParts[3]);
                        childDetail.append("秒");
                        this.detailText = childDetail.toString();
                    }
                } else {
                    // Young stage is over: the speed-up allowance is cleared, the growth timer
                    // starts and the effect plays, which later swaps in the adult sprite.
                    this.hasSpedUp = false;
                    this.growStartTime = System.currentTimeMillis();
                    this.progress = this.childHours;
                    this.stage = 1;
                    this.statusText = "成长";
                    if (this.effectSprite == null) {
                        this.effectSprite = new Sprite("/animals/effect.png", "/animals/effect.crd");
                    }

                    this.effectVisible = true;
                    this.accumulated = this.childHours;
                }
                break;
            case 1:
                timeParts = RandomUtil.splitDuration(this.growStartTime, System.currentTimeMillis());
                if (timeParts[0] <= 0 && timeParts[1] < this.growHours) {
                    if (this.selected) {
                        this.progress = this.accumulated + timeParts[1];
                        StringBuffer growDetail = new StringBuffer();
                        growDetail.append(this.growHours - timeParts[1] - 1);
                        growDetail.append("时");
                        growDetail.append(60 - timeParts[2] - 1);
                        growDetail.append("分");
                        growDetail.append(60 - timeParts[3]);
                        growDetail.append("秒");
                        this.detailText = growDetail.toString();
                    }
                } else {
                    this.hasSpedUp = false;
                    this.progress = this.growHours + this.childHours;
                    this.stage = 2;
                    this.statusText = "待产";
                    this.accumulated += this.growHours;
                    this.detailText = "可生产";
                }
                break;
            case 3:
                timeParts = RandomUtil.splitDuration(this.produceStartTime, System.currentTimeMillis());
                // Production lasts producingHours minutes, and any whole hour or larger unit also
                // ends it. With 10 it ends at 0h 10m.
                if (timeParts[0] > 0 || timeParts[1] > 0 || timeParts[2] >= this.producingHours) {
                    this.hasSpedUp = false;
                    this.matureStartTime = System.currentTimeMillis();
                    // Banks the young and growing stages plus the mature waits already completed,
                    // using the count before the increment below.
                    this.accumulated = this.harvestedCount * this.matureHours + this.growHours + this.childHours;
                    ++this.harvestedCount;
                    this.stage = 5;
                    this.statusText = "待产期";
                    this.posX = this.savedX;
                    this.posY = this.savedY;
                    // When feedAnimalType returns false, a new Animal of this kind and variant is
                    // added.
                    if (!FieldMidlet.mc.feedAnimalType(this.kind, this.variantId)) {
                        Animal produced = new Animal(this.kind, this.variantId);
                        FieldMidlet.mc.addAnimal(produced);
                    }

                    // For example, with harvestCount 3 the animal reaches stage 4 at the end of
                    // its third production and skips the last wait.
                    if (this.harvestedCount >= this.harvestCount) {
                        this.hasSpedUp = false;
                        this.progress = this.maxGrowth;
                        this.stage = 4;
                        this.detailText = "可收获";
                        this.statusText = "收获";
                    }
                } else {
                    if (this.selected) {
                        StringBuffer produceDetail = new StringBuffer();
                        // Shows elapsed hours with the remaining minutes and seconds of
                        // production.
                        produceDetail.append(timeParts[1]);
                        produceDetail.append("时");
                        produceDetail.append(this.producingHours - timeParts[2] - 1);
                        produceDetail.append("分");
                        produceDetail.append(60 - timeParts[3]);
                        produceDetail.append("秒");
                        this.detailText = produceDetail.toString();
                    }
                }
                break;
            case 5:
                timeParts = RandomUtil.splitDuration(this.matureStartTime, System.currentTimeMillis());
                if (timeParts[0] <= 0 && timeParts[1] < this.matureHours) {
                    if (this.selected) {
                        this.progress = this.accumulated + timeParts[1];
                        // Keeps the bar one short of full while waiting, since only stage 4 sets
                        // progress to maxGrowth.
                        if (this.progress == this.maxGrowth) {
                            this.progress = this.maxGrowth - 1;
                        }

                        StringBuffer matureDetail = new StringBuffer();
                        matureDetail.append(this.matureHours - timeParts[1] - 1);
                        matureDetail.append("时");
                        matureDetail.append(60 - timeParts[2] - 1);
                        matureDetail.append("分");
                        matureDetail.append(60 - timeParts[3]);
                        matureDetail.append("秒");
                        this.detailText = matureDetail.toString();
                    }
                } else {
                    // Wait is over, so the animal returns to stage 2 where startProducing can run
                    // again; progress keeps its last value.
                    this.hasSpedUp = false;
                    this.stage = 2;
                    this.detailText = "可生产";
                }
        }

    }

    /**
     * Fills statusText and detailText for a paused animal from the time elapsed up to
     * pauseStartTime, so the remaining time shown stays frozen until the clock resumes.
     */
    private void showPausedStatus() {
        int[] timeParts;
        switch(this.stage) {
            case 0:
                timeParts = RandomUtil.splitDuration(this.startTime, this.pauseStartTime);
                this.statusText = "幼年-停止生长";
                StringBuffer childPausedDetail = new StringBuffer();
                childPausedDetail.append(this.childHours - timeParts[1] - 1);
                childPausedDetail.append("时");
                childPausedDetail.append(60 - timeParts[2] - 1);
                childPausedDetail.append("分");
                childPausedDetail.append(60 - timeParts[3]);
                childPausedDetail.append("秒");
                this.detailText = childPausedDetail.toString();
                break;
            case 1:
                timeParts = RandomUtil.splitDuration(this.growStartTime, this.pauseStartTime);
                this.statusText = "成长-停止生长";
                StringBuffer growPausedDetail = new StringBuffer();
                growPausedDetail.append(this.growHours - timeParts[1] - 1);
                growPausedDetail.append("时");
                growPausedDetail.append(60 - timeParts[2] - 1);
                growPausedDetail.append("分");
                growPausedDetail.append(60 - timeParts[3]);
                growPausedDetail.append("秒");
                this.detailText = growPausedDetail.toString();
                break;
            case 2:
                this.detailText = "可生产";
                break;
            case 3:
                System.out.println(" 生产期不停止生长");
                break;
            case 4:
            default:
                break;
            case 5:
                timeParts = RandomUtil.splitDuration(this.matureStartTime, this.pauseStartTime);
                this.statusText = "待产-停止生长";
                StringBuffer maturePausedDetail = new StringBuffer();
                maturePausedDetail.append(this.matureHours - timeParts[1] - 1);
                maturePausedDetail.append("时");
                maturePausedDetail.append(60 - timeParts[2] - 1);
                maturePausedDetail.append("分");
                maturePausedDetail.append(60 - timeParts[3]);
                maturePausedDetail.append("秒");
                this.detailText = maturePausedDetail.toString();
        }

    }

    /**
     * Consumes one ration of water and grass per 4 hours of progress, acting only when progress/4
     * exceeds feedCount. For example progress 9 with feedCount 1 feeds once, and the next ration
     * waits until progress 12. Short supplies pause the clock instead. If called while paused and
     * a ration is due, it first resumes the current stage's timer.
     */
    public void feed() {
        if (this.progress / 4 > this.feedCount) {
            if (FarmCanvas.waterAmount < this.waterPerFeed || FarmCanvas.grassAmount < this.grassPerFeed) {
                if (this.isRunning) {
                    this.pauseStartTime = System.currentTimeMillis();
                    this.isRunning = false;
                    return;
                }
            }

            if (!this.isRunning) {
                this.pauseEndTime = System.currentTimeMillis();
                long pauseDuration = this.pauseEndTime - this.pauseStartTime;
                switch(this.stage) {
                    case 0:
                        // Moving the start forward removes the paused span from the elapsed time;
                        // stages 2 to 4 have no timer shifted here.
                        this.startTime += pauseDuration;
                        this.statusText = "幼年";
                        break;
                    case 1:
                        this.growStartTime += pauseDuration;
                        this.statusText = "成长";
                        break;
                    case 5:
                        this.statusText = "待产期";
                        this.matureStartTime += pauseDuration;
                }
            }

            this.isRunning = true;
            ++this.feedCount;
            // Supplies are shared by all animals and are reduced here.
            FarmCanvas.waterAmount -= this.waterPerFeed;
            FarmCanvas.grassAmount -= this.grassPerFeed;
        }

    }

    /**
     * Moves a stage-2 animal into production. It remembers the position, starts the production
     * timer, picks the production animation and moves onto a plot from FieldMidlet.mc: nextPlotD
     * for sourceType 0, nextPlotB otherwise. In any other stage it returns false and changes
     * nothing.
     */
    public boolean startProducing() {
        if (this.stage == 2) {
            this.stage = 3;
            this.produceStartTime = System.currentTimeMillis();
            this.savedX = this.posX;
            this.savedY = this.posY;
            if (this.sourceType == 0) {
                if (this.kind != 0 && this.kind != 3) {
                    this.sprite.setSequence(4);
                } else {
                    this.sprite.setSequence(8);
                }

                this.facing = 0;
                int[] animalPos = FieldMidlet.mc.nextPlotD();
                this.posX = animalPos[0];
                this.posY = animalPos[1];
            } else {
                this.facing = 1;
                this.sprite.setSequence(5);
                int[] animalPos = FieldMidlet.mc.nextPlotB();
                this.posX = animalPos[0];
                this.posY = animalPos[1];
            }

            this.moving = false;
            this.statusText = "生产期";
            return true;
        } else {
            return false;
        }
    }

    /**
     * Releases the sprite only at stage 4 and reports whether it did; the stage itself stays
     * unchanged.
     */
    public boolean harvest() {
        if (this.stage == 4) {
            this.sprite.release();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws a rounded shadow using the sprite's defaultSequence and defaultFrame as width and
     * height, black when selected and olive otherwise. Then it draws the sprite at its
     * camera-relative position and advances its animation. Stage 2 adds button 0 above the animal
     * and stage 4 adds button 1, and any transformation effect is drawn last.
     */
    public void draw(Graphics g) {
        if (this.sprite != null) {
            if (this.selected) {
                g.setColor(0);
            } else {
                g.setColor(113, 119, 49);
            }

            int offsetX = this.posX - FarmCanvas.cameraX;
            switch(this.kind) {
                case 2:
                case 4:
                case 6:
                case 8:
                case 9:
                case 12:
                case 13:
                    // Past the young stage these kinds shift the shadow 5 pixels left, whichever
                    // way they face.
                    if (this.stage != 0) {
                        if (this.facing == 1) {
                            offsetX -= 5;
                        } else {
                            offsetX -= 5;
                        }
                    }
            }

            g.fillRoundRect(offsetX, this.posY - FarmCanvas.cameraY + 3, this.sprite.defaultSequence, this.sprite.defaultFrame, 10, 10);
            this.sprite.paintAt(g, this.posX - FarmCanvas.cameraX, this.posY - FarmCanvas.cameraY + 2);
            this.sprite.update();
            if (this.stage == 2) {
                FarmCanvas.buttons[0].paintAt(g, this.posX - FarmCanvas.cameraX, this.posY - FarmCanvas.cameraY - 22);
            } else if (this.stage == 4) {
                FarmCanvas.buttons[1].paintAt(g, this.posX - FarmCanvas.cameraX, this.posY - FarmCanvas.cameraY + 5);
            }
        }

        this.drawEffect(g);
    }

    /**
     * Plays the transformation effect over the animal. At effect frame 3 it releases the young
     * sprite, drops the young image from FarmCanvas's shared cache and loads the adult sprite.
     * After the last frame it releases the effect and its cached image and clears effectVisible.
     */
    private void drawEffect(Graphics g) {
        if (this.effectSprite != null) {
            this.effectSprite.paintAt(g, this.posX - FarmCanvas.cameraX - 8, this.posY - FarmCanvas.cameraY + 5);
            this.effectSprite.update();
            if (this.effectSprite.frameIndex == 3) {
                if (this.sprite != null) {
                    this.sprite.release();

                    int i;
                    // nameTable and imageCache are parallel arrays; clearing both entries removes
                    // the young image from the cache.
                    for(i = 0; i < FarmCanvas.nameTable.length; ++i) {
                        if (FarmCanvas.nameTable[i] != null && FarmCanvas.imageCache[i] != null && FarmCanvas.nameTable[i].equals("/animals/" + this.animalKey + "A.png")) {
                            FarmCanvas.imageCache[i] = null;
                            FarmCanvas.nameTable[i] = null;
                        }
                    }

                    this.sprite = null;
                }

                if (this.sprite == null) {
                    this.sprite = new Sprite("/animals/" + this.animalKey + "B.png", "/animals/" + this.animalKey + "B.crd");
                    switch(this.kind) {
                        case 2:
                        case 4:
                        case 6:
                        case 8:
                        case 9:
                        case 12:
                        case 13:
                            // These kinds get a shadow 8 pixels high here, unlike the 10 set by
                            // loadSprites.
                            this.sprite.defaultFrame = 8;
                            this.sprite.defaultSequence = 22;
                    }
                }
            }

            if (this.effectSprite.frameIndex == this.effectSprite.frameCount) {
                if (this.effectSprite != null) {
                    this.effectSprite.release();

                    for(int i = 0; i < FarmCanvas.nameTable.length; ++i) {
                        if (FarmCanvas.nameTable[i] != null && FarmCanvas.imageCache[i] != null && FarmCanvas.nameTable[i].equals("/animals/effect.png")) {
                            FarmCanvas.imageCache[i] = null;
                            FarmCanvas.nameTable[i] = null;
                        }
                    }

                    this.effectSprite = null;
                }

                this.effectVisible = false;
            }
        }

    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Hit-tests FarmCanvas.centerX/centerY shifted by the camera against the sprite bounds: x1 and
     * y1 are offsets from posX and posY, x2 and y2 are width and height. In screenState 22 the
     * point moves 5 right and 10 down. A hit selects the animal and, outside production, sets its
     * facing pose; a miss deselects it.
     */
    public boolean isTouched() {
        int touchX = FarmCanvas.centerX + FarmCanvas.cameraX;
        int touchY = FarmCanvas.centerY + FarmCanvas.cameraY;
        if (FarmCanvas.screenState == 22) {
            touchX += 5;
            touchY += 10;
        }

        if (touchX > this.posX + this.sprite.bounds.x1 && touchX < this.posX + this.sprite.bounds.x1 + this.sprite.bounds.x2 && touchY > this.posY + this.sprite.bounds.y1 && touchY < this.posY + this.sprite.bounds.y1 + this.sprite.bounds.y2) {
            if (this.stage != 3) {
                if (this.facing == 1) {
                    this.sprite.setSequence(5);
                } else {
                    this.sprite.setSequence(4);
                }
            }

            this.selected = true;
            return true;
        } else {
            this.selected = false;
            return false;
        }
    }

    /**
     * Sets the animation sequence for an action type, where direction 0 picks the even sequence
     * and 1 the odd one. Type 1 uses 6/7, or 4/5 for a kind 3 past the young stage. Type 2 walking
     * uses 2/3, type 3 uses 4/5 and type 4 uses 6/7.
     */
    public void handleInput(int type, int direction) {
        switch(type) {
            case 1:
                if (this.kind == 3 && this.stage != 0) {
                    if (direction == 0) {
                        this.sprite.setSequence(4);
                    } else {
                        this.sprite.setSequence(5);
                    }
                } else if (direction == 0) {
                    this.sprite.setSequence(6);
                } else {
                    this.sprite.setSequence(7);
                }
                break;
            case 2:
                if (this.kind == 3) {
                    ++this.blinkTimer;
                    if (this.blinkTimer > 200) {
                        this.blinkTimer = 0;
                    }
                }

                // blinkTimer runs 0 to 200. A kind 3 past the young stage walks with 6/7 whenever
                // blinkTimer % 50 is 36 to 49, so 40 gives 6/7 and 20 gives 2/3.
                if (this.kind == 3 && this.stage != 0 && this.blinkTimer % 50 > 35) {
                    if (direction == 0) {
                        this.sprite.setSequence(6);
                    } else {
                        this.sprite.setSequence(7);
                    }
                } else if (direction == 0) {
                    this.sprite.setSequence(2);
                } else {
                    this.sprite.setSequence(3);
                }
                break;
            case 3:
                if (direction == 0) {
                    this.sprite.setSequence(4);
                } else {
                    this.sprite.setSequence(5);
                }
                break;
            case 4:
                if (direction == 0) {
                    this.sprite.setSequence(6);
                } else {
                    this.sprite.setSequence(7);
                }
        }

    }

    // Returns 1 when the time was reduced, 2 when this stage was already sped up, 3 when the stage cannot be sped up.
    public byte speedUp(int hours) {
        // A paused clock is resumed first, as in feed, so the cut applies to a running timer; this
        // resumes even if supplies are still short.
        if (!this.isRunning) {
            this.pauseEndTime = System.currentTimeMillis();
            long pauseDuration = this.pauseEndTime - this.pauseStartTime;
            switch(this.stage) {
                case 0:
                    this.startTime += pauseDuration;
                    this.statusText = "幼年";
                    break;
                case 1:
                    this.growStartTime += pauseDuration;
                    this.statusText = "成长";
                    break;
                case 5:
                    this.statusText = "待产期";
                    this.matureStartTime += pauseDuration;
            }

            this.isRunning = true;
        }

        byte result = 0;
        switch(this.stage) {
            case 0:
                if (this.hasSpedUp) {
                    result = 2;
                } else {
                    this.hasSpedUp = true;
                    // Moving the start back makes the stage seem that many hours older. The
                    // product is computed in int and stays in range for hours up to 596; 12 gives
                    // 43,200,000 ms.
                    this.startTime -= (long)(hours * 1000 * 60 * 60);
                    result = 1;
                }
                break;
            case 1:
                if (this.hasSpedUp) {
                    result = 2;
                } else {
                    this.hasSpedUp = true;
                    this.growStartTime -= (long)(hours * 1000 * 60 * 60);
                    result = 1;
                }
                break;
            case 2:
                // A stage with no running timer cannot be sped up.
                result = 3;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 3;
                break;
            case 5:
                if (this.hasSpedUp) {
                    result = 2;
                } else {
                    this.hasSpedUp = true;
                    System.out.println(new StringBuffer().append("time:").append(hours).toString());
                    this.matureStartTime -= (long)(hours * 1000 * 60 * 60);
                    result = 1;
                }
        }

        return result;
    }

    /**
     * Each call moves one speed step on each axis toward a target drawn from
     * RandomUtil.randomRange(25, 425) and (175, 255), and picks a new target after arrival. Moving
     * right sets facing 0 and moving left facing 1, using handleInput type 2 for the walk. Arrival
     * needs exact equality, which speed 1 always reaches.
     */
    public void moveTowardTarget() {
        if (!this.moving) {
            this.moving = true;
            this.targetX = RandomUtil.randomRange(25, 425);
            this.targetY = RandomUtil.randomRange(175, 255);
        }

        if (this.posX < this.targetX) {
            this.handleInput(2, 0);
            this.facing = 0;
            this.posX += this.speed;
        }

        if (this.posX > this.targetX) {
            this.handleInput(2, 1);
            this.facing = 1;
            this.posX -= this.speed;
        }

        if (this.posY > this.targetY) {
            this.posY -= this.speed;
        }

        if (this.posY < this.targetY) {
            this.posY += this.speed;
        }

        if (this.posX == this.targetX && this.posY == this.targetY) {
            this.moving = false;
        }

    }

    /**
     * Writes kind, stage, hasSpedUp, isRunning and harvestedCount, then pauseStartTime only when
     * paused, then the current stage's start time. Stages 2 and 4 write no start time.
     */
    public void save(DataOutputStream outputStream) throws IOException {
        outputStream.writeByte(this.kind);
        outputStream.writeByte(this.stage);
        outputStream.writeBoolean(this.hasSpedUp);
        outputStream.writeBoolean(this.isRunning);
        outputStream.writeByte(this.harvestedCount);
        // load must read this long back under the same condition.
        if (!this.isRunning) {
            outputStream.writeLong(this.pauseStartTime);
        }

        switch(this.stage) {
            case 0:
                outputStream.writeLong(this.startTime);
                break;
            case 1:
                outputStream.writeLong(this.growStartTime);
                break;
            case 2:
            case 4:
            default:
                break;
            case 3:
                outputStream.writeLong(this.produceStartTime);
                break;
            case 5:
                outputStream.writeLong(this.matureStartTime);
        }

    }

    /**
     * Reads what save wrote after its first two bytes. The caller must already have consumed kind
     * and stage, and this.stage must already hold the saved stage, since it picks which timestamp
     * to read. It also restores status text and banked progress for that stage.
     */
    public void load(DataInputStream inputStream) throws IOException {
        this.hasSpedUp = inputStream.readBoolean();
        this.isRunning = inputStream.readBoolean();
        this.harvestedCount = inputStream.readByte();
        if (!this.isRunning) {
            this.pauseStartTime = inputStream.readLong();
        }

        switch(this.stage) {
            case 0:
                this.startTime = inputStream.readLong();
                this.statusText = "幼年";
                break;
            case 1:
                this.statusText = "成长";
                this.growStartTime = inputStream.readLong();
                this.accumulated = this.childHours;
                break;
            case 2:
                this.statusText = "待产";
                this.detailText = "可生产";
                break;
            case 3:
                this.statusText = "生产期";
                this.produceStartTime = inputStream.readLong();
                break;
            case 4:
                this.statusText = "收获";
                break;
            case 5:
                this.statusText = "待产期";
                this.matureStartTime = inputStream.readLong();
                // harvestedCount already counts the production that led to this wait.
                this.accumulated = (this.harvestedCount - 1) * this.matureHours + this.growHours + this.childHours;
        }

    }
}
