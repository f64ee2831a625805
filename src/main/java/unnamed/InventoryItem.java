/*
 * Holds a count of one item type and fills its name, description, icon and price from shared
 * tables according to kind. Only type, kind and count are written by save(); the rest is rebuilt
 * by loadDetails(), which the constructor calls.
 */
package unnamed;

import com.mellerio.midlet.FieldMidlet;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class InventoryItem {
    public byte type;
    public int count;
    public Image icon;
    public String description;
    private int price;

    public String name;

    public byte kind;

    public InventoryItem(byte type, int count, byte kind) {
        this.type = type;
        this.count = count;
        this.kind = kind;
        loadDetails();
    }

    public void loadDetails() {
        try {
            // Kind 0 indexes the food tables by type; kind 1 uses fixed texts and keeps price 0;
            // other kinds leave every detail unset. An exception is printed and keeps the fields
            // set so far.
            if (kind == 0) {
                name = FoodConfig.canNames[type];
                description = FoodConfig.stageDescriptions[type];
                price = FoodConfig.stageHours[type];
                icon = FieldMidlet.mc.itemIcons[type];
            } else if (kind == 1) {
                name = "牧草";
                description = FarmCanvas.feedHintText;
                icon = FieldMidlet.mc.animalFrames[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes 6 bytes in this order: type, kind, then count as a 4-byte int.
     */
    public void save(DataOutputStream dos) throws IOException {
        dos.writeByte(type);
        dos.writeByte(kind);
        dos.writeInt(count);
    }

    public int getPrice() {
        return price;
    }

    public void addCount(int count) {
        // Zero or negative amounts are ignored, so this never lowers the count.
        if (count <= 0) {
            return;
        }

        this.count += count;
    }
}
