/*
 * Holds fifteen short Chinese hint and joke lines in one public static array, which other code can
 * read or change at run time.
 */
package unnamed;

public class Tips {
    public static String[] tips =
            {
                    "使用快捷键，会提高你的效率",
                    "新手指导通过右软键可再次查看哦",
                    "点击窝和棚可以对其进行升级",
                    "使用道具可减少动物生长时间哦",
                    "拍掉牧场的蚊子可以增加经验",
                    "天天要你来拣便便,辛苦了",
                    "再偷俺们，俺们就不生了",
                    "甘心做绵羊，必然喂豺狼",
                    "便秘中…勿扰…",
                    "别对牛弹琴.它没有音乐细胞",
                    "没擦防晒霜的动物脸都会晒黑",
                     "人若偷我礼让三分,人再偷我斩草除根",
                    "我们是羊，甜到哀伤",
                     "欢迎领导莅临指导",
                    "锻炼肌肉，防止挨揍",
            };
}
