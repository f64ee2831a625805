/*
 * Reads a packed resource file made of a header, a name table and one data blob, and serves
 * entries from it by name. The constructor parses the header and table into per-entry names, sizes
 * and offsets and, when asked, loads the blob. findEntry() and matchesEntry() map a name to an
 * index; getString() decodes an entry as text, while getEntryBytes() copies an entry out and
 * LZSS-expands it when it starts with the HEADER_A marker. lzssDecompress() is static and works on
 * any pair of byte streams.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public class ResourceArchive {
    private byte[][] entryData;
    private int[] entrySizes;
    /**
     * Offsets of each entry inside data, counted from the start of the blob, not of the file.
     */
    public int[] entryOffsets;
    private byte[] data;
    private int dataSize;
    private int entryCount;
    private int fileSize;
    /**
     * Set true only when the whole constructor succeeds; any exception leaves it false with the
     * other fields partly filled.
     */
    public boolean loaded = false;

    public static final byte[] HEADER_A = { 10, 11, 12, 33 };
    public static final byte[] HEADER_B = { 10, 11, 12, 46 };
    public static final byte[] PLTE_TAG = { 80, 76, 84, 69 };
    public static final byte[] PNG_HEADER = { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82 };
    public static final byte[] PNG_TRAILER = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };

    public ResourceArchive(String resourceName, boolean loadData) {
        try {
            DataInputStream input = new DataInputStream("o".getClass().getResourceAsStream(resourceName));
            byte[] headerBuffer = new byte[4];

            input.readFully(headerBuffer);
            // The header is three big-endian ints, 12 bytes in all: total file size, length of the
            // name table that follows, and number of entries.
            fileSize = readBigEndianInt(headerBuffer);

            input.readFully(headerBuffer);
            dataSize = readBigEndianInt(headerBuffer);

            input.readFully(headerBuffer);
            entryCount = readBigEndianInt(headerBuffer);

            byte[] entryTable = new byte[dataSize];
            input.readFully(entryTable);

            entryData = new byte[entryCount][];
            entryOffsets = new int[entryCount];
            entrySizes = new int[entryCount];

            final byte entrySeparator = 13;
            new String(entryTable);
            int lineStart = 0;
            int entryIndex = 0;
            int dataOffset = 0;

            // Each table line: 4-byte big-endian size followed by the entry name.
            for (int i = 0; i < entryTable.length; i++) {
                // A line closes at byte 13 or at the last table byte, and only if it holds more
                // than its 4 size bytes; a shorter run is skipped without moving lineStart, so it
                // joins the next line.
                if ((entryTable[i] == entrySeparator || i == entryTable.length - 1) && (i - lineStart - 4) > 0) {
                    entrySizes[entryIndex] = (entryTable[lineStart] & 0xFF) << 24
                            | (entryTable[lineStart + 1] & 0xFF) << 16
                            | (entryTable[lineStart + 2] & 0xFF) << 8
                            | entryTable[lineStart + 3] & 0xFF;
                    // Offsets are running sums of sizes, so entries lie back to back in table
                    // order: sizes 10 and 25 give offsets 0 and 10, and a third entry starts at
                    // 35.
                    entryOffsets[entryIndex] = dataOffset;
                    dataOffset += entrySizes[entryIndex];

                    int nameLength = i - lineStart - 4;
                    entryData[entryIndex] = new byte[nameLength];

                    for (int j = 0; j < nameLength; j++) {
                        entryData[entryIndex][j] = entryTable[lineStart + 4 + j];
                    }

                    lineStart = i + 1;
                    entryIndex++;
                }
            }

            if (loadData) {
                // The blob is everything after the 12-byte header and the table; with loadData
                // false, data stays null and only names, sizes and offsets are known.
                data = new byte[fileSize - dataSize - 12];
                input.readFully(data);
            }

            input.close();
            System.gc();
            loaded = true;
        } catch (Exception e) {
            loaded = false;
        }
    }

    private int readBigEndianInt(byte[] value) {
        // Packs four bytes most significant first; masking with 0xFF stops sign extension, so
        // bytes 0, 0, 1, 0 give 256.
        return (value[0] & 0xFF) << 24 | (value[1] & 0xFF) << 16 | (value[2] & 0xFF) << 8 | value[3] & 0xFF;
    }

    public String getString(String resourceName) {
        // Precondition: the name must be in the archive and data must be loaded; the entry is
        // decoded as stored, without LZSS expansion.
        int entryIndex = findEntry(resourceName);
        int offset = entryOffsets[entryIndex];
        int size = entrySizes[entryIndex];
        return decodeString(data, offset, size);
    }

    /**
     * Decodes one to three bytes per character: a clear top bit is one byte; a set top bit with
     * bit 0x20 set takes three bytes, otherwise two. For example 0xC3 0xA9 gives (0x03 << 6) +
     * 0x29 = 0xE9.
     */
    public static String decodeString(byte[] value, int offset, int length) {
        char[] utf16 = new char[length * 2];
        int outIndex = 0;
        int pos = 0;

        while (pos < length) {
            try {
                char utf8Char;
                if ((value[pos + offset] & 0x80) != 0) {
                    if ((value[pos + offset] & 0x20) != 0) {
                        utf8Char = (char) ((char) ((char) ((value[pos + offset] & 0xF) << 12)
                                + ((char) (value[pos + 1 + offset] & 0x3F) << 6))
                                + (value[pos + 2 + offset] & 0x3F));
                        pos += 3;
                    } else {
                        utf8Char = (char) ((char) ((value[pos + offset] & 0x1F) << 6)
                                + (value[pos + 1 + offset] & 0x3F));
                        pos += 2;
                    }
                } else {
                    utf8Char = (char) value[pos + offset];
                    pos++;
                }

                utf16[outIndex++] = utf8Char;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The first character is the text's byte-order mark and is left out.
        return new String(utf16, 1, outIndex - 1);
    }

    /**
     * Returns null for an unknown name; otherwise a copy of the stored bytes, expanded when they
     * begin with the full HEADER_A marker.
     */
    public byte[] getEntryBytes(String resourceName) {
        int entryIndex = findEntry(resourceName);
        if (entryIndex < 0 || entryIndex >= entrySizes.length) {
            return null;
        } else {
            byte[] result = new byte[entrySizes[entryIndex]];
            System.arraycopy(data, entryOffsets[entryIndex], result, 0, result.length);
            int compressed = 0;

            ByteArrayInputStream inputStream = new ByteArrayInputStream(result);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            try {
                byte[] header = new byte[4];
                inputStream.read(header);

                for (int i = 2; i >= 0; i--) {
                    if (header[i] != HEADER_A[i]) {
                        compressed = 1;
                    }
                }

                // With the first three bytes matching, the fourth decides: HEADER_A's means LZSS
                // (0), HEADER_B's means 2, anything else 1; cases 1 and 2 both return the copy
                // unchanged, marker included.
                if (compressed == 0 && header[3] != HEADER_A[3]) {
                    if (header[3] == HEADER_B[3]) {
                        compressed = 2;
                    } else {
                        compressed = 1;
                    }
                }

                if (compressed == 0) {
                    // The stream has already consumed the 4 marker bytes, so only the payload
                    // after them is expanded.
                    lzssDecompress(inputStream, outputStream, 0, 1);
                    result = outputStream.toByteArray();
                }

                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Linear search returning the first matching index, or -1 for null or an unknown name; the
     * name is turned into bytes with the platform default encoding.
     */
    public int findEntry(String name) {
        if (name == null) {
            return -1;
        } else {
            byte[] nameBytes = name.getBytes();

            for (int i = 0; i < entryOffsets.length; i++) {
                if (matchesEntry(i, nameBytes)) {
                    return i;
                }
            }

            return -1;
        }
    }

    // Compares the stored entry name with the requested name minus its first byte.
    private boolean matchesEntry(int rawBufferLength, byte[] lzssBufferLength) {
        // Lengths must differ by exactly one, so a 9-byte request can only match an 8-byte stored
        // name.
        if (entryData[rawBufferLength].length != lzssBufferLength.length - 1) {
            return false;
        } else {
            for (int i = 1; i < lzssBufferLength.length; i++) {
                if (entryData[rawBufferLength][i - 1] != lzssBufferLength[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Decodes LZSS with a 4096-byte ring window whose write position starts at 4078 (4096 - 18).
     * Each flag byte governs the next eight items, lowest bit first: a set bit means one literal
     * byte, a clear bit a two-byte back-reference. Stops at the first end of input and returns the
     * number of bytes written, or -1 if none.
     */
    public static int lzssDecompress(ByteArrayInputStream compressedBuffer, ByteArrayOutputStream
            decompressedBuffer, int
            decompressedBufferLength, int reset) {
        final int WINDOW_SIZE = 4096;
        final int MAX_MATCH_LENGTH = 18;
        final int THRESHOLD = 2;
        int state = 0;
        int flags = 0;
        int input = 0;
        int windowPosition = 0;
        int copyCount = 0;
        int lengthOffset = 0;
        int distanceFromNow = 0;
        byte[] slidingWindow = new byte[WINDOW_SIZE + MAX_MATCH_LENGTH - 1];
        int compressedBufferLength = 0;

        if (state == 0) {
            windowPosition = WINDOW_SIZE - MAX_MATCH_LENGTH;
            flags = 0;
        }

        while (true) {
            if (state == 2 && copyCount <= lengthOffset) {
                // Copies one match byte from the window and writes it back at the current
                // position, so a match may overlap the bytes it is producing.
                byte decompressedChar = slidingWindow[distanceFromNow + copyCount & WINDOW_SIZE - 1];
                slidingWindow[windowPosition++] = decompressedChar;
                decompressedBuffer.write(decompressedChar);
                decompressedBufferLength++;
                windowPosition &= WINDOW_SIZE - 1;
                copyCount++;
                compressedBufferLength++;
            } else {
                flags >>>= 1;

                if ((flags & 256) == 0) {
                    input = compressedBuffer.read();

                    if (input == -1) {
                        break;
                    }

                    // The 0xFF00 bits count down: 0xFF00 | b shifted right eight times leaves
                    // 0xFF, whose bit 256 is clear, so a new flag byte is read every eight items.
                    flags = 65280 | input;
                }

                if ((flags & 1) == 1) {
                    input = compressedBuffer.read();

                    if (input != -1) {
                        slidingWindow[windowPosition++] = (byte) input;
                        windowPosition &= WINDOW_SIZE - 1;
                        decompressedBuffer.write((byte) input);
                        decompressedBufferLength++;
                        compressedBufferLength++;
                        state = 1;
                        continue;
                    }

                    break;
                }

                distanceFromNow = compressedBuffer.read();

                if (distanceFromNow == -1) {
                    break;
                }

                lengthOffset = compressedBuffer.read();

                if (lengthOffset == -1) {
                    break;
                }

                // The high nibble of the second byte supplies bits 8 to 11 of the window position,
                // giving a 12-bit position.
                distanceFromNow |= (lengthOffset & 240) << 4;
                // copyCount runs from 0 to lengthOffset inclusive, so a match copies 3 to 18
                // bytes; a second byte of 0x25 adds 0x200 to the position and copies 8 bytes.
                lengthOffset = (lengthOffset & 15) + THRESHOLD;
                copyCount = 0;
                state = 2;
            }
        }

        return compressedBufferLength == 0 ? -1 : compressedBufferLength;
    }
}
