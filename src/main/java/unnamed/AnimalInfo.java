package unnamed;

import javax.microedition.lcdui.Image;

public class AnimalInfo {
    public byte kind;
    public String name;
    public Image icon;
    public int growTime;
    public byte feedCost;
    public byte sellPrice;
    public int maxWeight;
    public int harvestTime;
    public byte yield;
    public byte rarity;
    /**
     * The constructor fills only name, growth time, feed cost and icon; the other stats stay zero
     * until loadStats is called.
     */
    public AnimalInfo(byte kind) {
        this.kind = kind;
        name = AnimalTexts.names[kind];
        growTime = GameCanvas.animalTable.getValue(kind,11);
        feedCost = (byte)GameCanvas.animalTable.getValue(kind,2);
        icon = GameCanvas.loadImage("icon/B" + kind + ".png");
    }

    public void loadStats() {

        // The sum of columns 5 and 6 is cut to a byte, so totals above 127 wrap to negative
        // values.
        sellPrice = (byte)(GameCanvas.animalTable.getValue(kind, 5)+GameCanvas.animalTable.getValue(kind, 6));
        yield = (byte)GameCanvas.animalTable.getValue(kind,9);
        maxWeight = GameCanvas.animalTable.getValue(kind,10);
        harvestTime = GameCanvas.animalTable.getValue(kind,12);
        rarity = (byte)GameCanvas.animalTable.getValue(kind,1);
    }

}
