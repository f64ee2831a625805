/*
 * Loads one-bit glyph bitmaps from a resource into a shared table keyed by string, then draws text
 * from them pixel by pixel. loadResources must run before getGlyph or drawText, because both read
 * resourceTable. drawText looks up each character as a one-character key and passes the bitmap to
 * drawGlyph. When gradient drawing is on, each row of a glyph gets a color blended between two
 * stored colors.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class BitmapFont {
   public static Hashtable resourceTable;
   public static int charAdvance = 12;
   private static boolean gradientEnabled;
   private static int gradientStart;
   private static int gradientEnd;

   /**
    * The stream holds a byte glyph length and an int count, then for each glyph a UTF key followed
    * by exactly that many bytes. Each call replaces the whole table.
    */
   public static void loadResources(String path) throws IOException {
      InputStream input = path.getClass().getResourceAsStream(path);
      DataInputStream data = new DataInputStream(input);
      byte glyphSize = data.readByte();
      int glyphCount = data.readInt();
      byte[][] glyphs = new byte[glyphCount][glyphSize];
      resourceTable = new Hashtable(glyphCount);

      for(int index = 0; index < glyphCount; ++index) {
         String key = data.readUTF();

         for(int offset = 0; offset < glyphs[index].length; ++offset) {
            glyphs[index][offset] = data.readByte();
         }

         resourceTable.put(key, glyphs[index]);
      }

      data.close();
      Object inputRef = null;
      Object dataRef = null;
   }

   /**
    * Counts a fixed 12 pixels per character whatever size is drawn, so "abc" gives 36.
    */
   public static int measureText(String text) {
      int width = 0;

      for(int index = 0; index < text.length(); ++index) {
         width += 12;
      }

      return width;
   }

   private static int interpolateColor(int step, int steps) {
      int[] start = unpackRgb(gradientStart);
      int[] end = unpackRgb(gradientEnd);
      int deltaRed = end[0] - start[0];
      int deltaGreen = end[1] - start[1];
      int deltaBlue = end[2] - start[2];
      // Integer division truncates toward the start color. Blending red from 0 to 255 at step 5 of
      // 10 gives 127, and the last row (size - 1) stops one step short of the end color.
      return packRgb(start[0] + deltaRed * step / steps, start[1] + deltaGreen * step / steps, start[2] + deltaBlue * step / steps);
   }

   private static int packRgb(int red, int green, int blue) {
      return (red & 255) << 16 | (green & 255) << 8 | blue & 255;
   }

   private static int[] unpackRgb(int color) {
      int[] rgb = new int[3];
      rgb[0] = (color & 16711680) >> 16;
      rgb[1] = (color & '\uff00') >> 8;
      rgb[2] = color & 255;
      return rgb;
   }

   public static byte[] getGlyph(Object key) {
      if (resourceTable.containsKey(key)) {
         return (byte[])resourceTable.get(key);
      } else {
         return null;
      }
   }

   public static void drawText(String text, Graphics g, int x, int y, int color, int size) {
      // Any exception ends the drawing silently. That includes an unloaded table or a glyph
      // shorter than the size needs.
      try {
         int drawX = x;

         for(int index = 0; index < text.length(); ++index) {
            drawGlyph(getGlyph(text.substring(index, index + 1)), g, size, drawX, y, color);
            drawX += size;
         }
      } catch (Exception e) {
      }

   }

   // Draws a 1-bit glyph bitmap pixel by pixel; a missing glyph is drawn as a filled box.
   public static void drawGlyph(byte[] glyph, Graphics g, int size, int x, int y, int color) {
      if (glyph != null) {
         g.setColor(color);
         // Rows are padded to whole bytes, so size 12 needs 2 bytes per row and 24 bytes in all.
         // The most significant bit is the leftmost pixel.
         int bytesPerRow = (size - 1) / 8 + 1;

         for(int row = 0; row < size; ++row) {
            if (gradientEnabled) {
               g.setColor(interpolateColor(row, size));
            }

            for(int column = 0; column < bytesPerRow; ++column) {
               for(int bit = 0; bit < 8; ++bit) {
                  if ((glyph[row * bytesPerRow + column] & 128 >> bit) != 0) {
                     g.drawLine(x + column * 8 + bit, y + row, x + column * 8 + bit, y + row);
                  }
               }
            }
         }
      } else {
         // The box uses whatever color the Graphics already holds, because setColor runs only when
         // a glyph is found.
         g.fillRect(x, y, 14, 14);
      }

   }
}
