package unnamed;

/**
 * One animation sequence of a sprite layout: the frame numbers it plays, read by SpriteData and
 * played by Sprite.update.
 */
public class Sequence {
    int length;
    short[] frameIndices;
    byte loopCount;
    boolean looping;

    public Sequence(int length) {
        this.length = length;
        // frameIndices is sized to length here, so the two always agree.
        frameIndices = new short[length];
    }
}
