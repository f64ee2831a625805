/*
 * Loads startup settings from a packed resource. readResource reads the whole resource, skips a
 * four-byte header, expands the rest with a ring-buffer decompressor and reads one modified-UTF-8
 * string from the output. splitConfig cuts that string into counted fields, and init maps fields 0
 * to 13 onto static settings such as version, flags, welcome text, helpUrl and credits. init must
 * run before these statics are read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class ConfigLoader {

    private static String[] menuKeys = new String[2];
    private static String[] menuValues = new String[2];
    public static String version;
    private static String tipsA;
    private static String tipsB;
    private static String[] menuItems;
    private static int selected;
    public static boolean moreGamesOn;
    // The main menu's exit entry opens helpUrl instead of quitting when this is set.
    public static boolean exitToUrl;

    public static boolean splashLogoOn;
    public static boolean logoAnimationOn;

    public static String welcome;
    public static String helpUrl;
    public static String credits;
    private static boolean loaded = false;

    public static void init() {

        String text = readResource("/logo_128_2.io");
        String[] data = splitConfig(text);
        menuKeys[0] = data[0];
        menuValues[0] = data[1];
        menuKeys[1] = data[2];
        menuValues[1] = data[3];
        version = data[4];
        tipsA = data[5];
        tipsB = data[6];
        menuItems = new String[1];
        menuItems[0] = data[7];
        // A flag is on only when its field is exactly "true"; any other text, including "TRUE",
        // turns it off.
        splashLogoOn = data[8].compareTo("true") == 0;
        logoAnimationOn = data[9].compareTo("true") == 0;
        moreGamesOn = data[10].compareTo("true") == 0;
        welcome = data[11];
        helpUrl = data[12];
        credits = data[13];


        selected = 0;
        // selected becomes 1 only when the second key is non-empty; otherwise it stays 0.
        if (menuKeys[1].length() > 0) {
            selected = 1;
        }
    }

    public static String readResource(String name) {
        String result = null;
        try {
            InputStream is = "".getClass().getResourceAsStream(name);
            // The stream is read once only to count its bytes, then reopened so the whole resource
            // can be read into an array of exactly that size.
            int length = 0;
            while (is.read() != -1) length++;
            is.close();
            is = null;
            byte[] compressed = new byte[length];
            is = "".getClass().getResourceAsStream(name);
            new DataInputStream(is).readFully(compressed);
            is.close();
            is = null;

            ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            compressed = null;

            byte[] sizeBytes = new byte[4];
            // The four header bytes are read and dropped; the output length comes only from the
            // compressed data.
            bais.read(sizeBytes, 0, sizeBytes.length);
            sizeBytes = null;

            decompress(bais, baos, 0, 1);
            byte[] raw = baos.toByteArray();
            bais.close();
            baos.close();
            bais = null;
            baos = null;
            ByteArrayInputStream bais2 = new ByteArrayInputStream(raw);
            DataInputStream dis = new DataInputStream(bais2);
            // The expanded bytes must begin with the two-byte length that readUTF expects; any
            // failure is printed and null is returned.
            result = dis.readUTF();
            dis.close();
            bais2.close();
            dis = null;
            bais2 = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Expects a count, a '#', then that many fields, each ending in a backslash followed by 'n'.
     * Example: 2#ab\ncd\n with literal backslashes gives {"ab","cd"}; the first field starts after
     * '#', each later one two characters past the previous backslash.
     */
    public static String[] splitConfig(String text) {
        int index = text.indexOf('#');
        Integer num = Integer.parseInt(text.substring(0, index));
        String[] items = new String[num.intValue()];
        int start = 0;
        int end = 0;
        for (int i = 0; i < num.intValue(); i++) {
            start = (i == 0) ? (index + 1) : (index + 1 + 1);
            end = text.indexOf('\\', start);

            // If the backslash is not followed by 'n', the slot stays null but scanning still
            // moves on.
            if (text.charAt(end + 1) == 'n') {
                items[i] = text.substring(start, end);
            }
            index = end;
        }
        return items;
    }


    /**
     * Expands the stream in is into os and returns the number of bytes written, or -1 when none
     * were.
     */
    public static final int decompress(ByteArrayInputStream is,
                                       ByteArrayOutputStream os, int originalSize, int method) {
        // Constants
        final int N = 4096; // buffer size
        final int F = 18; // lookahead buffer size
        final int THRESHOLD = 2;

        int state = 0; // long-term state
        int c;

        // ring buffer of size N,
        // with extra F-1 bytes
        byte[] text_buf = new byte[N + F - 1];

        int i, j, r = 0;
        int flags = 0;
        int match_position = 0, match_length = 0;
        int t = 0;
        int count = 0; // bytes written

        if (state == 0) {
            // Writing starts at N - F = 4078 in a ring buffer that begins as all zeros, so early
            // back-references to unwritten places yield zero bytes.
            r = N - F;
            flags = 0;
        }

        while (true) {
            // match?
            if ((state == 2) && (t <= match_length)) {
                c = text_buf[((match_position + t) & (N - 1))];
                text_buf[r++] = (byte) c;
                os.write((byte) c);
                originalSize++;
                r &= N - 1;
                t++;
                count++;
                continue;
            }

            // flags holds eight flag bits under a 0xFF00 marker; after eight shifts bit 8 is clear
            // and the next flag byte is read. Example: flag byte 0x05 gives literal, match,
            // literal, then matches.
            flags >>>= 1;
            if ((flags & 256) == 0) {
                if ((c = is.read()) == -1)
                    break; // we are at the end of
                // the input file
                else
                    flags = c | 0xFF00; // reload flag buffer
            }

            if ((flags & 1) == 1) {
                // get a byte using the ring
                // buffer cache
                if ((c = is.read()) != -1) {
                    text_buf[r++] = (byte) c;
                    r &= N - 1;
                    os.write((byte) c);
                    originalSize++;
                    count++;
                    state = 1;

                    continue;

                } else
                    break;
            } else {
                // match
                if (((i = is.read()) != -1) && ((j = is.read()) != -1)) {
                    // The first byte and the high nibble of the second form a 12-bit position, and
                    // the low nibble plus THRESHOLD gives the length. Example: bytes 0x34 0x52
                    // give position 0x534 and length 4, which copies 5 bytes.
                    match_position = i | ((j & 0xF0) << 4);
                    match_length = (j & 0x0F) + THRESHOLD;
                    t = 0;
                    state = 2;
                    continue;
                } else
                    break;
            }
        }

        // FERTIG
        if (count == 0)
            return -1;
        return count;
    }


}
