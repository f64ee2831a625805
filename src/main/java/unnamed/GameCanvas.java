/*
 * Sets up a full-screen canvas and records its size, the app version and a model string cut from
 * the app description. It snaps the height to a few fixed values and sets device flags from the
 * model and the final size. mapKey reads these static values to translate raw key codes, so the
 * canvas must be built first.
 */
package unnamed;

import com.mellerio.midlet.FieldMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {
   public GameCanvas() {
      setFullScreenMode(true);
      screenWidth = getWidth();
      screenHeight = getHeight();
      appVersion = FieldMidlet.instance.getAppProperty("MIDlet-Version");
      String desc = FieldMidlet.instance.getAppProperty("MIDlet-Description");
      // The model is the text after the last comma. With no comma, lastIndexOf gives -1 and the
      // whole description is used.
      deviceModel = desc.substring(desc.lastIndexOf(',') + 1, desc.length());
      if (deviceModel.equals("E2") || deviceModel.equals("V8") || deviceModel.equals("L6")) {
         legacyDevice = true;
      }

      if (deviceModel.equals("E680") ||
          deviceModel.equals("N97") ||
          deviceModel.equals("5800") ||
          deviceModel.equals("E6") ||
          deviceModel.equals("W958C")) {
         specialDevice = true;
      }

      // This runs before the range rules, so 176x144 becomes 208 rather than 149 and then sets
      // compactScreen.
      if (screenWidth == 176 && screenHeight == 144) {
         screenHeight = 208;
      }

      // For example, 179 becomes 205 and 180 becomes 204, while 160 and 208 are left alone.
      if (screenHeight == 179) {
         screenHeight = 205;
      } else if (screenHeight > 160 && screenHeight < 208) {
         screenHeight = 204;
      }

      if (screenHeight > 128 && screenHeight <= 150) {
         screenHeight = 149;
      }

      if (screenHeight == 127) {
         screenHeight = 128;
      }

      if (screenHeight < 127) {
         screenHeight = 116;
      }

      if (screenHeight == 208 && screenWidth == 176) {
         compactScreen = true;
      }

      // After snapping, the only heights that can match are 204, 205, 149 and 116. Each of them
      // selects mode 2 and forces legacyDevice.
      if ((screenHeight > 200 && screenHeight <= 205) || screenHeight == 149 || screenHeight == 116) {
         screenMode = 2;
         legacyDevice = true;
      }
   }

   public void paint(Graphics g) {
   }

   // Maps device-specific key codes onto the game's common key codes.
   public static int mapKey(int keyCode) {
      // Negative codes are made positive first, so -6 becomes 6. In mode 2, the codes 1, 2, 5 and
      // 6 are settled here, before any later rule is checked.
      int key = Math.abs(keyCode);
      if (screenMode == 2) {
         switch (key) {
            case 1:
               return 1;
            case 2:
               return 3;
            case 5:
               return 4;
            case 6:
               return 2;
         }
      }

      // For this model, each digit code 48–57 and two letter codes, in upper and lower case, map
      // to that digit; for example, 82 or 114 gives 49.
      if (deviceModel.equals("62")) {
         switch (key) {
            case 48:
            case 77:
            case 109:
               return 48;
            case 49:
            case 82:
            case 114:
               return 49;
            case 50:
            case 84:
            case 116:
               return 50;
            case 51:
            case 89:
            case 121:
               return 51;
            case 52:
            case 70:
            case 102:
               return 52;
            case 53:
            case 71:
            case 103:
               return 53;
            case 54:
            case 72:
            case 104:
               return 54;
            case 55:
            case 86:
            case 118:
               return 55;
            case 56:
            case 66:
            case 98:
               return 56;
            case 57:
            case 78:
            case 110:
               return 57;
         }
      }

      switch (key) {
         case 11:
            return 7;
         case 20:
            return 5;
         case 21:
            // Codes 21 and 22 swap results. For specialDevice or the first two legacy model
            // strings, 21 gives 6 and 22 gives 7; on other devices it is the reverse.
            return !specialDevice && !deviceModel.equals("E2") && !deviceModel.equals("V8") ? 7 : 6;
         case 22:
            return !specialDevice && !deviceModel.equals("E2") && !deviceModel.equals("V8") ? 6 : 7;
         default:
            return key;
      }
   }

   static byte screenMode = 0;
   static int screenWidth;
   static int screenHeight;
   public static final Font defaultFont = Font.getFont(0, 0, 8);
   static final int wideCharWidth = defaultFont.charWidth('宽');
   public static final int fontHeight = defaultFont.getHeight();
   static final int lineHeight = fontHeight + 3;
   static int selectedIndex = -1;
   static int tickCount = 0;
   static boolean legacyDevice = false;
   static String appVersion;
   static String deviceModel;
   static boolean compactScreen = false;
   static boolean specialDevice = false;
}
