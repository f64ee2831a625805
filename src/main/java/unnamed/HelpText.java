/*
 * Holds two Chinese help texts: the key bindings, one action per line, and how to use touch input.
 */
package unnamed;

public class HelpText {//按键说明

    /**
     * Each line starts with a newline and puts the action in angle brackets before its key, so the
     * text begins with an empty line.
     */
    public static String actionHelp =
            "\n<向上移动>上"
                    + "\n<向下移动>下"
                    + "\n<向左移动>左"
                    + "\n<向右移动>右"
                    + "\n<确定>确定键"
                    + "\n<一键生产>1键"
                    + "\n<背包>2键"
                    + "\n<加水>3键"
                    + "\n<加牧草>4键"
                    + "\n<拍蚊子>5键"
                    + "\n<收便便>6键"
                    + "\n<一键收获>7键"
                    + "\n<仓库>8键"
                    + "\n<商店>9键"
                    + "\n<我的牧场>0键"
                    + "\n<我的好友>#键"
                    + "\n<任务>左软键"
                    + "\n<系统菜单>右软键";

    public static String gameHelp =
            "选择对应的功能\n请点击相应的图标"
                    + "\n\n 点击头像\n打开菜单和任务"
                    + "\n\n点击屏幕两侧\n移动光标";

}
