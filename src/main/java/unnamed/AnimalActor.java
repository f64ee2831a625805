/*
 * Places one animal sprite at a random world position, draws it shifted by the camera, and tests
 * whether the screen centre, moved into world coordinates and 15 pixels lower, falls inside its
 * touch box. Sequence 0 plays at start, 2 while the point is outside, 3 while inside and 4 after
 * finish(); once finished, isTouched() returns true without changing the sequence.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimalActor {
    Sprite animation;

    public int posX;

    public int posY;

    int layer = 1;
    public static int stepCount;

    public int animHeight = 0;

    public boolean done = false;

    public boolean enabled = false;

    public AnimalActor() {
        // stepCount is static, so creating any actor resets the one counter all actors share.
        stepCount = 0;
        init();
        animation.setSequence(0);
        posX = RandomUtil.randomRange(160, 300);
        posY = RandomUtil.randomRange(200, 250);
    }

    public void init() {
        animation = new Sprite("/animals/bb.png", "/animals/bb.crd");
        animHeight = animation.height;
    }

    public void render(Graphics gc) {
        if (animation != null) {
            // Painting comes before update(), so the first call draws nothing: the sprite's
            // current frame is only chosen by its first update.
            animation.paintAt(gc, posX - FarmCanvas.cameraX, posY - FarmCanvas.cameraY);
            animation.update();
        }
    }

    public boolean isTouched() {
        if (done) {
            return true;
        } else {
            int touchX = FarmCanvas.centerX + FarmCanvas.cameraX;
            int touchY = FarmCanvas.centerY + FarmCanvas.cameraY + 15;

            // bounds.x2 and y2 act as width and height; with posX 200, x1 -10 and x2 40 the point
            // must lie strictly between 190 and 230.
            if (touchX > posX + animation.bounds.x1 && touchX < posX + animation.bounds.x1 + animation
                    .bounds.x2 && touchY > posY + animation.bounds.y1 && touchY < posY + animation.bounds
                    .y1 + animation.bounds.y2) {
                animation.setSequence(3);
                return true;
            } else {
                animation.setSequence(2);
                return false;
            }
        }
    }

    public void finish() {
        done = true;
        animation.setSequence(4);
    }

    public void dispose() {
        animation.release();
    }
}
