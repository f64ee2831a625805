/*
 * Provides static helpers that give a random integer in a range, split elapsed game time into
 * units and parse integers with fallbacks.
 */
package unnamed;

import java.util.Random;

public class RandomUtil {
    static Random random = new Random();

    /**
     * For y > x, returns a value from x up to y - 1; e.g. randomRange(2, 5) gives 2, 3 or 4.
     * Returns 0 when y is 0 or equals x.
     */
    public static int randomRange(int x, int y) {
        if (y == 0 || y - x == 0) return 0;
        int z = y - x, r = random.nextInt();
        return Math.abs(r % z) + x;
    }


    /**
     * Returns days, hours, minutes and seconds of the elapsed time, scaled by FarmCanvas.difficulty. Example:
     * 90000 game seconds gives {1,1,0,0}.
     */
    public static int[] splitDuration(long startTime, long duration) {
        int[] result = new int[4];
        int temp = 0;
        duration = (duration - startTime) / 1000 * FarmCanvas.difficulty;
        temp = (int) duration / (3600 * 24); // 天
        result[0] = temp;
        temp = (int) (duration % (3600 * 24)) / 3600;
        result[1] = temp;
        temp = (int) (duration % 3600) / 60;
        result[2] = temp;
        temp = (int) duration % 60;
        result[3] = temp;
        return result;
    }

    public static int parseIntSafe(String s) {
        // null or empty text gives 0, and text that does not parse gives -1.
        if (s == null || s.equals("")) return 0;
        int i = -1;
        try {
            i = (Integer.valueOf(s)).intValue();
        } catch (Exception e) {
        }
        return i;
    }

}
