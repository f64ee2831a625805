package unnamed;

public class ItemInfo {
    public byte kind;
    public byte count;
    public String name;

    /**
     * The name is looked up from the kind, so s_num must be a valid index into TextTable.strings.
     */
    public ItemInfo(byte s_num, byte s_cnt) {
        kind = s_num;
        name = TextTable.strings[s_num];
        count = s_cnt;
    }
}
