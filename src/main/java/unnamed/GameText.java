/*
 * Keeps the starting money and the Chinese titles and descriptions of six farm tasks.
 */
package unnamed;

public class GameText {

    public static int startMoney = 30;
    public static String[] menuTitles =
            {
                    "收获动物",
                    "动物生产",
                    "收获幼仔",
                    "添加水和牧草",
                    "卖掉物品",
                    "购买物品"
            };

    /**
     * Entries pair by index with menuTitles, so both arrays must keep the same length and order.
     */
    public static String[] menuDescs =
            {
                    "当动物进入收获期后，点击收获按钮，就可以将其收到仓库里了，赶快收获动物吧",
                    "当动物进入生产期后，就可以将其抓取生产，点击生产按钮，就可以让动物去生产了",
                    "点击收获图标，在选择已经生产的农副产品，就可以将它们收获啦",
                    "当食槽/水槽里没有牧草/水后，动物就会停止生长，赶快点击食槽来添加牧草/水吧",
                    "已经收获的物品都会放到仓库里，点击仓库图标，打开仓库，选择里面的物品就可将它们卖掉了",
                    "当牧场中的动物都被收获以后，就可以去商店买新的幼仔继续饲养了"
            };


}
