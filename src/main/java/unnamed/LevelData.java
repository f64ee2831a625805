/*
 * Parallel per-level tables indexed 0 to 5: score bounds, row offsets, tier sizes and display
 * names, with A and B variants of the last three.
 */
package unnamed;

public class LevelData {
   /**
    * The score ranges overlap; for example, 30000 lies in both level 1 and level 2.
    */
   public static final int[] levelMinScores = new int[]{0, 3000, 20000, 60000, 120000, 210000};
   public static final int[] levelMaxScores = new int[]{5000, 40000, 90000, 160000, 250000, 350000};
   public static final byte[] rowOffsetsA = new byte[]{0, 1, 4, 8, 12, 16};
   public static final byte[] rowOffsetsB = new byte[]{2, 6, 10, 14, 18, 22};
   public static final byte[] tierSizesA = new byte[]{2, 3, 5, 6, 7, 8};
   public static final byte[] tierSizesB = new byte[]{3, 4, 5, 6, 7, 8};
   public static final String[] levelNamesA = new String[]{"一级窝", "二级窝", "三级窝", "四级窝", "五级窝", "六级窝"};
   public static final String[] levelNamesB = new String[]{"一级棚", "二级棚", "三级棚", "四级棚", "五级棚", "六级棚"};
}
