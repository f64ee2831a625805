/*
 * Describes one inventory entry by kind, level and stage. The constructor stores only those;
 * loadData fills name, icon and price from kind and stage, and clear drops name and icon again.
 * save writes kind, level and stage, printing and swallowing any IOException.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class AnimalEntry {
    public byte kind;
    public int level;
    public int price;
    public String name;
    public Image icon;
    public byte stage;

    public AnimalEntry(byte kind, int level, byte stage) {

        this.stage = stage;
        this.kind = kind;
        this.level = level;

    }

    public void loadData() {
        name = StringTable.keyNames[kind];
        // Stage 0 uses the A icon and value column 10 and prefixes the name; stage 1 uses the B
        // icon and column 12; stage 2 is a fixed item priced 30.
        if (stage == 0) {
            name = "小" + name;
            icon = FarmCanvas.loadImage("icon/A" + kind + ".png");
            price = FarmCanvas.animalData.readValue(kind,10);
        } else if (stage == 1) {
            icon = FarmCanvas.loadImage("icon/B" + kind + ".png");
            price = FarmCanvas.animalData.readValue(kind, 12);
        } else if (stage == 2) {
            icon = FarmCanvas.loadImage("icon/bb.png");
            price = 30;
            name = "便便";
        }
    }

    public void clear() {
        name = null;
        icon = null;
    }

    public void save(DataOutputStream dos) {
        try {
            dos.writeByte(kind);
            dos.writeInt(level);
            dos.writeByte(stage);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
