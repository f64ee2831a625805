/*
 * Holds four short coordinates; Animal uses x1 and y1 as an offset and x2 and y2 as a size.
 */
package unnamed;

public class Rect {

    public short x1, y1, x2, y2;

    public Rect() {
    }

    public Rect(int x1, int y1, int x2, int y2) {
        this.x1 = (short) x1;
        this.y1 = (short) y1;
        this.x2 = (short) x2;
        this.y2 = (short) y2;
    }
}
