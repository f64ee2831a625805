package unnamed;

/**
*	游戏字符串表
*/
public class StringTable {
	
	private String key;
	private String resourceName;
	private int recordCount;

	
	// 每行数据的,数组结构，以循环模式来进行分配数据
	private static byte[] villageFormat = new byte[] { 2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2 };// 表示16个数值，分别占2,2,1,1,1,1,1,1,1,2,2,2,2,2,2,2字节（byte),还有一个头2字节

	// 游戏字符串的存档数据
	private byte[] rawData;
	/**
	 * keyNames is static, so each new table replaces the key column for every instance.
	 */
	public static String[] keyNames;
	public String[] valueNames;
	private ResourceArchive reader;

	/**
	 * 将游戏字符串加载至字符串表中
	 * 
	 * @param reader
	 *            游戏资源
	 * @param metaKey
	 *            数值数据的名称，加载到rawData
	 * @param dataKey
	 *            字符串表中的数据表
	 */
	public StringTable(ResourceArchive reader, String metaKey, String dataKey) {
		this.reader = reader;
		key = metaKey;
		resourceName = dataKey;
		// loadData must run first because recordCount sizes both tables. If loading fails, the
		// count stays 0 and the tables are empty.
		loadData(metaKey);
		initTables(dataKey);
	}

	/**
	 * 加载rawdata，并读取头部的uint16记录数
	 * */
	private void loadData(String metaKey) {
		try {

			rawData = reader.getEntryBytes(metaKey);
			// The high byte is not masked, so counts above 32767 turn negative and the table
			// allocation fails.
			recordCount = (rawData[0] << 8) | (rawData[1] & 0xFF);// big endian
			// calculate the number of rows
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化 帖索引和帖数据表(keyNames和valueNames)
	 */
	private void initTables(String dataKey) {
		keyNames = new String[recordCount];
		valueNames = new String[recordCount];
		parseColumns(dataKey, keyNames, valueNames, null, null, null);
	}

	/**
	 * 解析字符串
	 * 
	 * @param dataKey
	 *            字符串名称
	 * @param column1
	 *            第一列数据
	 * @param column2
	 *            第二列数据
	 * @param column3
	 *            第三列数据
	 * @param column4
	 *            第四列数据
	 * @param column5
	 *            第五列数据
	 */
	private void parseColumns(String dataKey, String[] column1, String[] column2, String[] column3, String[] column4,
			String[] column5) {
		// 1. get the string data
		String data;
		if (reader.findEntry(dataKey)==-1) {
			data =reader.getString(dataKey);
		} else {
			data =reader.getString(dataKey);
		}

		// 2. find out the number of columns
		int column_amount = 5;
		// The column count comes from the first null array in order, so arrays must be supplied
		// left to right.
		if (column2 == null && column3 == null && column4 == null
				&& column5 == null)
			column_amount = 1;
		else if (column3 == null && column4 == null && column5 == null)
			column_amount = 2;
		else if (column4 == null && column5 == null)
			column_amount = 3;
		else if (column5 == null)
			column_amount = 4;

		// 3. parsedata
		int i = 0;
		int start = 0;// 当前字符串的起始位置
		int c = 0;// 总计数器（将数据存储）
		// 数据总长度
		int dataLength = data.length();
		// Every field must end with '|', and text after the last one is dropped. A full set of
		// columns advances to the next record: with two columns "a|b|c|d|" gives {a,c} and {b,d}.
		// More records than recordCount throws.
		for (int k = 0; k < dataLength; k++) {
			if (data.charAt(k) != '|')
				continue;
			switch (i) {
			case 0:
				column1[c] = new String(data.substring(start, k));
				break;
			case 1:
				column2[c] = new String(data.substring(start, k));
				break;
			case 2:
				column3[c] = new String(data.substring(start, k));
				break;
			case 3:
				column4[c] = new String(data.substring(start, k));
				break;
			case 4:
				column5[c] = new String(data.substring(start, k));
				break;
			}
			i++;
			if (i >= column_amount) {
				i = 0;
				c++;
			}
			// move the start offset to the next string
			start = k + 1;
		}
	}

	/**
	 * 数据表中的查找
	 * @param item      行数(记录索引)
	 * @param VALUE_INDEX 列数
	 * @return 返回该列的数值
	 */
	public int readValue(int item, int VALUE_INDEX) {
		// get the row head
		int row_head = 0;
		int row_len = 0;
		int i = 0;
		for (; i < villageFormat.length; i++)
			row_len += villageFormat[i];
		for (i = 0; i < VALUE_INDEX; i++)
			row_head += villageFormat[i];
		// Each record is 25 bytes after the 2-byte count header, so item 1, column 2 is at 25+4+2
		// = 31. VALUE_INDEX outside 0-15 throws, and offsets past the data read as 0.
		i = row_len * item + row_head + 2;// 偏移量+列数索引
		if(i<0||i+villageFormat[VALUE_INDEX]>rawData.length){
			return 0;
		}
		// read the number
		if (villageFormat[VALUE_INDEX] == 2) {
			// Two-byte values are big-endian and signed, from -32768 to 32767; one-byte values are
			// signed too.
			i = (rawData[i] << 8) | (rawData[i + 1] & 0xFF);
		} else
			i = (int) rawData[i];
		return i;
	}
}
