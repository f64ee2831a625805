/*
 * Gathers shop facts about one animal kind from FarmCanvas.animalData columns and a B icon, with a
 * separate step for the detail stats.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class AnimalInfo {
    public byte kind;
    public String name;
    public Image icon;
    public int buyPrice;
    public byte requiredLevel;
    public byte totalGrowHours;
    public int youngPrice;
    public int adultPrice;
    public byte yield;
    public byte rarity;
    /**
     * The constructor fills only name, buy price, required level and icon; the other stats stay zero
     * until loadStats is called.
     */
    public AnimalInfo(byte kind) {
        this.kind = kind;
        name = StringTable.keyNames[kind];
        buyPrice = FarmCanvas.animalData.readValue(kind,11);
        requiredLevel = (byte)FarmCanvas.animalData.readValue(kind,2);
        icon = FarmCanvas.loadImage("icon/B" + kind + ".png");
    }

    public void loadStats() {

        // Total grow time is the sum of columns 5 and 6 cast to byte, so a sum above 127 wraps to
        // a negative value.
        totalGrowHours = (byte)(FarmCanvas.animalData.readValue(kind, 5)+FarmCanvas.animalData.readValue(kind, 6));
        yield = (byte)FarmCanvas.animalData.readValue(kind,9);
        youngPrice = FarmCanvas.animalData.readValue(kind,10);
        adultPrice = FarmCanvas.animalData.readValue(kind,12);
        rarity = (byte)FarmCanvas.animalData.readValue(kind,1);
    }

}
