/*
 * Builds a text table from two archive entries: a byte record entry whose first two bytes give the
 * row count, and a '|'-delimited text entry split into that many strings. The strings go into the
 * static strings array, which every new table replaces, and readField() reads single record values
 * by row and column.
 */
package unnamed;

public class TextTable {
    private String dataKey;
    private String textKey;
    private int stringCount;
    private static byte[] fieldSizes = { 1, 1, 1, 1 };
    private byte[] dataBytes;
    public static String[] strings;
    private ResourceArchive archive;

    public TextTable(ResourceArchive archive, String dataKey, String textKey) {
        this.archive = archive;
        this.dataKey = dataKey;
        this.textKey = textKey;
        loadData(dataKey);
        loadStrings(textKey);
    }

    private void loadData(String key) {
        try {
            dataBytes = archive.getEntryBytes(key);
            // The row count is a big-endian short with a signed high byte; if the entry is missing
            // the exception is printed and the count stays 0.
            stringCount = dataBytes[0] << 8 | dataBytes[1] & 255;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadStrings(String key) {
        strings = new String[stringCount];
        parseTable(key, strings, null, null, null, null);
    }

    private void parseTable(String key, String[] col0, String[] col1, String[] col2, String[] col3, String[] col4) {
        String data;

        if (archive.findEntry(key) == -1) {
            data = archive.getString(key);
        } else {
            data = archive.getString(key);
        }

        // Fields end at '|' (code 124); text after the last '|' is not stored.
        final char DELIMITER = 124;
        int maxCols = 5;

        // The number of column arrays given sets how many fields make one row; loadStrings()
        // passes only col0, so each field is its own row.
        if (col1 == null && col2 == null && col3 == null && col4 == null) {
            maxCols = 1;
        } else if (col2 == null && col3 == null && col4 == null) {
            maxCols = 2;
        } else if (col3 == null && col4 == null) {
            maxCols = 3;
        } else if (col4 == null) {
            maxCols = 4;
        }

        int col = 0;
        int leftIndex = 0;
        int row = 0;
        int length = data.length();

        for (int i = 0; i < length; i++) {
            if (data.charAt(i) == DELIMITER) {
                switch (col) {
                    case 0:
                        col0[row] = new String(data.substring(leftIndex, i));
                        break;
                    case 1:
                        col1[row] = new String(data.substring(leftIndex, i));
                        break;
                    case 2:
                        col2[row] = new String(data.substring(leftIndex, i));
                        break;
                    case 3:
                        col3[row] = new String(data.substring(leftIndex, i));
                        break;
                    case 4:
                        col4[row] = new String(data.substring(leftIndex, i));
                }

                col++;

                // Fields fill the columns in turn: with two columns, "a|b|c|d|" gives col0 {a, c}
                // and col1 {b, d}.
                if (col >= maxCols) {
                    col = 0;
                    row++;
                }

                leftIndex = i + 1;
            }
        }
    }

    /**
     * Precondition: col is 0 to 3, the length of fieldSizes. With four 1-byte fields each row is 4
     * bytes, so row 3, column 2 sits at 3 * 4 + 2 + 2 = 16.
     */
    public int readField(int row, int col) {
        int rowSize = 0;
        int offset = 0;
        int fieldIndex = 0;

        for (fieldIndex = 0; fieldIndex < fieldSizes.length; fieldIndex++) {
            rowSize += fieldSizes[fieldIndex];
        }

        for (fieldIndex = 0; fieldIndex < col; fieldIndex++) {
            offset += fieldSizes[fieldIndex];
        }

        // The first two bytes hold the row count.
        int index = row * rowSize + offset + 2;

        if (index >= 0 && index + fieldSizes[col] <= dataBytes.length) {
            // One-byte fields come back signed, so stored bytes above 127 read as negative; a
            // position past the data gives 0.
            return fieldSizes[col] == 2
                    ? dataBytes[index] << 8 | dataBytes[index + 1] & 255
                    : dataBytes[index];
        } else {
            return 0;
        }
    }
}
