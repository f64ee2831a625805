/*
 * Holds one farm animal's kind, growth and hunger counters and, outside friend simulation, its
 * sprite and map position. The constructor chooses the sprite sequence and a plot from the canvas
 * by the stage read from FarmCanvas.animalData: stage 0 takes nextPlotC with sequence 0, any other
 * stage nextPlotA with sequence 1. draw and isTouched convert between map and screen coordinates
 * through the camera offset.
 */
package unnamed;

import com.mellerio.midlet.FieldMidlet;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Animal {
    public byte kind;
    private int growth;
    public String name;
    public int x, y;
    public byte stage;
    private int hunger = 0;
    public Sprite sprite;
    public int frameCount;

    /**
     * Restores a saved animal: the two-argument constructor runs first, then the stored hunger
     * replaces its default of 3.
     */
    public Animal(byte kind, int growth, int hunger) {
        this(kind, growth);
        this.hunger = hunger;
    }

    /**
     * With FarmCanvas.simulatingFriends set, only kind, growth and hunger are filled; sprite stays null, so
     * draw does nothing and releaseSprite and isTouched throw.
     */
    public Animal(byte kind, int growth) {
        this.growth = growth;
        this.kind = kind;
        hunger = 3;
        if (!FarmCanvas.simulatingFriends) {
            name = StringTable.keyNames[kind];
            String path = FarmCanvas.animalData.valueNames[kind];
            stage = (byte) FarmCanvas.animalData.readValue(kind, 1);
            sprite = new Sprite("/animals/" + path + "A.png",
                    "/animals/" + path + "A.crd");
            frameCount = sprite.frameCount;
            if (stage == 0) {
                sprite.setSequence(0);
                int xy[] = FieldMidlet.mc.nextPlotC();
                x = xy[0];
                y = xy[1];
            } else {
                sprite.setSequence(1);
                int[] xy = FieldMidlet.mc.nextPlotA();
                x = xy[0];
                y = xy[1];
            }
        }
    }

    public int getGrowth() {
        return growth;
    }

    /**
     * Each call also adds 3 to hunger, whatever growth step is given.
     */
    public void addGrowth(byte growth) {
        this.growth += growth;
        hunger += 3;
    }

    public int getHunger() {
        return hunger;
    }

    /**
     * Takes the accumulated hunger off growth and starts hunger again at zero; e.g. growth 10 with
     * hunger 6 becomes growth 4 with hunger 0.
     */
    public void resetGrowth() {
        growth -= hunger;
        hunger = 0;
    }

    /**
     * Writes kind, growth and hunger in the order the three-argument constructor takes them back.
     */
    public void save(DataOutputStream dos) throws IOException {
        dos.writeByte(kind);
        dos.writeInt(growth);
        dos.writeInt(hunger);
    }

    public void draw(Graphics g) {
        if (sprite == null) return;
        // Map position minus the camera offset gives the screen position.
        sprite.paintAt(g, x - FarmCanvas.cameraX, y - FarmCanvas.cameraY);
        sprite.update();
    }

    public void releaseSprite() {
        sprite.release();
    }

    // cursor position in map coordinates tested against the sprite bounds
    public boolean isTouched() {
        int px = FarmCanvas.centerX + FarmCanvas.cameraX;
        int py = FarmCanvas.centerY + FarmCanvas.cameraY;
        // The test is strict, so a cursor exactly on an edge counts as outside; x1 and y1 act as
        // an offset from the animal's position and x2 and y2 as width and height.
        if (px > x + sprite.bounds.x1 && px < x + sprite.bounds.x1 + sprite.bounds.x2
                && py > y + sprite.bounds.y1 && py < y + sprite.bounds.y1 + sprite.bounds.y2) {
            // Sequence 6 or 7 marks a touched animal; an untouched one goes back to sequence 0 or
            // 1 by stage.
            if (stage == 0) {
                sprite.setSequence(6);
            } else {
                sprite.setSequence(7);
            }
            return true;
        } else {
            if (stage == 0) {
                sprite.setSequence(0);
            } else {
                sprite.setSequence(1);
            }
        }
        return false;
    }
}
