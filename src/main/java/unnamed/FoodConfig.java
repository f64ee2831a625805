/*
 * Parallel tables for four speed-up cans, indexed alike: names, descriptions (each usable once per
 * stage), amounts and hours cut from a stage.
 */
package unnamed;

public class FoodConfig {
    public static String[] canNames = new String[]{"迷你罐头", "普通罐头", "高速罐头", "急速罐头"};
    public static String[] stageDescriptions = new String[]{
        "说明：每个阶段只能使用一次，减少该阶段成长时间1小时",
        "说明：每个阶段只能使用一次，减少该阶段成长时间3小时",
        "说明：每个阶段只能使用一次，减少该阶段成长时间8小时",
        "说明：每个阶段只能使用一次，减少该阶段成长时间12小时"
    };
    public static int[] canAmounts = new int[]{200, 500, 1000, 2000};
    public static int[] stageHours = new int[]{1, 3, 8, 12};
}
