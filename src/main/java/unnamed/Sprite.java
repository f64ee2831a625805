/*
 * Loads sprite images and a layout, then plays animation sequences and draws the current frame
 * layer by layer. Images come through a 30-slot name and image cache kept in FarmCanvas; layout
 * bytes are read by readResource(), LZSS-expanded when marked, and parsed by SpriteData, whose
 * arrays applyData() takes over. Each update() picks the frame for the current step of the chosen
 * sequence and advances the step, and paint() or paintAt() clips and draws every layer of that
 * frame. release() drops the layout but leaves the images and the cache alone.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    /**
     * Indexed by cell group: a layer's group number picks both its image here and its row in
     * cells.
     */
    Image[] images;
    SpriteData data;
    ActorBuffers frame;
    Sequence sequence;
    Sequence[] sequences;
    Rect[][] cells;
    ActorBuffers[] frames;
    public Rect bounds = new Rect();
    short[] groupSizes;
    int groupCount;
    int frameCount;
    int sequenceCount;
    int defaultSequence;
    int defaultFrame;
    int anchorX;
    int anchorY;
    int width;
    int height;
    int frameIndex;
    int cellIndex;
    int sequenceLength;
    /**
     * Frames advance once every ticksPerFrame update() calls; with the default of 1, on every
     * call.
     */
    byte tickCounter = 0;
    byte ticksPerFrame = 1;
    /**
     * -1 repeats the sequence forever; a value from 0 counts the repeats left.
     */
    byte loopsLeft = -1;
    byte sequenceIndex;
    /**
     * Step a sequence restarts from when it repeats.
     */
    byte startFrame;
    public static final byte[] HEADER_A = { 10, 11, 12, 33 };
    public static final byte[] HEADER_B = { 10, 11, 12, 46 };

    public int posX = 0;

    public int posY = 0;

    public Sprite() {
    }

    public Sprite(String imagePath, String dataPath) {
        try {
            images = new Image[1];
            // Goes through the shared cache, so sprites naming the same image share one Image; the
            // layout is loaded even if the image failed.
            images[0] = loadImage(imagePath, "");

            if (images == null) {
            }
        } catch (Exception e) {
        }

        load(dataPath);
    }

    public Sprite(String[] imagePaths, String dataPath) {
        try {
            images = new Image[imagePaths.length];

            for (int i = 0; i < images.length; i++) {
                // These images are created directly on each construction, outside the shared
                // cache.
                images[i] = Image.createImage(imagePaths[i]);
            }

            load(dataPath);
            applyData(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Returns a cached image, or loads it into the first free slot of the shared cache.
    public static Image loadImage(String imagePath, String imageCacheKey) {
        int matchIdx = -1;

        // Lookup compares the path as given, before any prefix, while a new slot stores the
        // prefixed path.
        for (int i = 0; i < 30; i++) {
            if (FarmCanvas.nameTable[i] != null && imagePath.compareTo(FarmCanvas.nameTable[i]) == 0) {
                return FarmCanvas.imageCache[i];
            }
        }

        if (matchIdx == -1) {
            try {
                if (imageCacheKey != null) {
                    imagePath = new StringBuffer().append(imageCacheKey).append(imagePath).toString();
                }

                Image image = null;

                // Takes the first empty slot; with all 30 slots used nothing is loaded and null is
                // returned, as on a loading error.
                for (int i = 0; i < 30; i++) {
                    if (FarmCanvas.nameTable[i] == null) {
                        image = Image.createImage(imagePath);
                        FarmCanvas.nameTable[i] = imagePath;
                        FarmCanvas.imageCache[i] = image;
                        return image;
                    }
                }
            } catch (Exception e) {
                System.out.println(imagePath);
                e.printStackTrace();
            }
        }

        return null;
    }

    public void load(String resourcePath) {
        try {
            data = null;
            data = readSpriteData(resourcePath);
            applyData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static SpriteData readSpriteData(String resourcePath) {
        // When reading fails the bytes are null, and SpriteData then fails inside its own try
        // block, leaving its fields unset.
        byte[] bytes = readResource(resourcePath);

        return new SpriteData(bytes);
    }

    public static byte[] readResource(String resourcePath) {
        try {
            byte[] bytes = null;
            int length = 0;
            InputStream input = "".getClass().getResourceAsStream(resourcePath);

            // First pass only measures the resource length.
            while (input.read() != -1) {
                ++length;
            }

            input.close();
            bytes = new byte[length];
            // Opened again because the first stream was read to its end.
            input = "".getClass().getResourceAsStream(resourcePath);
            new DataInputStream(input).readFully(bytes);
            int mode = 0;
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] hdr = new byte[4];

            bis.read(hdr);

            // Same marker test as ResourceArchive.getEntryBytes(): only a full HEADER_A match
            // expands the bytes after the 4 marker bytes; other data is returned whole.
            for (int i = 2; i >= 0; --i) {
                if (hdr[i] != HEADER_A[i]) {
                    mode = 1;
                }
            }

            if (mode == 0) {
                if (hdr[3] != HEADER_A[3]) {
                    if (hdr[3] == HEADER_B[3]) {
                        mode = 2;
                    } else {
                        mode = 1;
                    }
                }
            }

            if (mode == 0) {
                lzssDecompress(bis, bos, 0, 1);
                bytes = bos.toByteArray();
            }

            bos.close();
            bis.close();
            input.close();
            return bytes;
        } catch (Exception e) {
            System.out.println(resourcePath);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same decoder as ResourceArchive.lzssDecompress(): window position starting at 4078, eight
     * items per flag byte, literals on set bits and matches of 3 to 18 bytes on clear ones;
     * returns bytes written or -1.
     */
    public static int lzssDecompress(ByteArrayInputStream inputStream, ByteArrayOutputStream outputStream, int
            decompressedIndex, int decompressSize) {
        final int WINDOW_SIZE = 4096;
        final int MAX_MATCH_LENGTH = 18;
        final int THRESHOLD = 2;
        int state = 0;
        int flags = 0;
        int tmp = 0;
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
                byte decompressedChar = slidingWindow[distanceFromNow + copyCount & WINDOW_SIZE - 1];
                slidingWindow[windowPosition++] = decompressedChar;
                outputStream.write(decompressedChar);
                ++decompressedIndex;
                windowPosition &= WINDOW_SIZE - 1;
                ++copyCount;
                ++compressedBufferLength;
            } else {
                flags >>>= 1;

                if ((flags & 256) == 0) {
                    tmp = inputStream.read();

                    if (tmp == -1) {
                        break;
                    }

                    flags = 65280 | tmp;
                }

                if ((flags & 1) == 1) {
                    tmp = inputStream.read();

                    if (tmp != -1) {
                        slidingWindow[windowPosition++] = (byte) tmp;
                        windowPosition &= WINDOW_SIZE - 1;
                        outputStream.write((byte) tmp);
                        ++decompressedIndex;
                        ++compressedBufferLength;
                        state = 1;
                        continue;
                    }

                    break;
                }

                distanceFromNow = inputStream.read();

                if (distanceFromNow == -1) {
                    break;
                }

                lengthOffset = inputStream.read();

                if (lengthOffset == -1) {
                    break;
                }

                distanceFromNow |= (lengthOffset & 240) << 4;
                lengthOffset = (lengthOffset & 15) + THRESHOLD;
                copyCount = 0;
                state = 2;
            }
        }

        return compressedBufferLength == 0 ? -1 : compressedBufferLength;
    }

    /**
     * Shares the SpriteData arrays rather than copying them. Requires at least one frame: bounds,
     * width and height come from frame 0's touch box, whose x2 and y2 serve as width and height,
     * and the anchor from its hit box's x2 and y2.
     */
    public void applyData(SpriteData data) {
        if (data != null) {
            groupCount = data.groupCount;
            groupSizes = data.groupSizes;
            frameCount = data.frameCount;
            cells = data.cells;
            frames = data.frames;
            sequenceCount = data.sequenceCount;
            sequences = data.sequences;
            defaultSequence = data.defaultSequence;
            defaultFrame = data.defaultFrame;
            bounds.x1 = frames[0].touchBox.x1;
            bounds.y1 = frames[0].touchBox.y1;
            bounds.x2 = frames[0].touchBox.x2;
            bounds.y2 = frames[0].touchBox.y2;
            height = frames[0].touchBox.y2;
            width = frames[0].touchBox.x2;
            anchorX = frames[0].hitBox.x2;
            anchorY = frames[0].hitBox.y2;
        }
    }

    /**
     * Per layer, the first value picks image and cell row, the second the cell, whose x1 and y1
     * are the source origin and x2 and y2 its size; the third is the drawRegion transform and the
     * fourth and fifth are offsets added to the given position.
     */
    public void paint(Graphics gc, int offsetX, int offsetY) {
        try {
            if (frame != null && images != null) {
                for (int i = 0; i < frame.capacity; i++) {
                    short groupIndex = frame.firstShorts[i];
                    short cellIndex = frame.secondShorts[i];
                    Rect cell = cells[groupIndex][cellIndex];

                    // drawCell() replaces this clip with its own, set according to the transform.
                    gc.setClip(offsetX + frame.fourthShorts[i], offsetY + frame.fifthShorts[i], cell
                            .x2, cell.y2);
                    drawCell(gc, images[groupIndex], cell.x1, cell.y1, cell.x2, cell.y2, frame.thirdShorts[i], offsetX + frame.fourthShorts[i],
                            offsetY + frame.fifthShorts[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws exactly as paint(); AnimalActor passes camera-relative coordinates here.
     */
    public void paintAt(Graphics gc, int offsetX, int offsetY) {
        try {
            if (frame != null && images != null) {
                for (int i = 0; i < frame.capacity; i++) {
                    short groupIndex = frame.firstShorts[i];
                    short cellIndex = frame.secondShorts[i];
                    Rect cell = cells[groupIndex][cellIndex];

                    gc.setClip(offsetX + frame.fourthShorts[i], offsetY + frame.fifthShorts[i], cell
                            .x2, cell.y2);
                    drawCell(gc, images[groupIndex], cell.x1, cell.y1, cell.x2, cell.y2, frame.thirdShorts[i],
                            offsetX + frame.fourthShorts[i], offsetY + frame.fifthShorts[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Transforms 4 and above swap width and height, so the clip is swapped too.
    public static void drawCell(Graphics gc, Image image, int
            srcX, int srcY, int width, int height, int transform, int destX, int destY) {
        try {
            if (transform < 4) {
                gc.setClip(destX, destY, width, height);
                gc.clipRect(destX, destY, width, height);
            } else {
                gc.setClip(destX, destY, height, width);
                gc.clipRect(destX, destY, height, width);
            }

            // Anchor 0 places the region's top-left corner at (destX, destY).
            gc.drawRegion(image, srcX, srcY, width, height, transform, destX, destY, 0);
            // The clip is reset to the whole screen, so no cell clip is left over for later
            // drawing.
            gc.setClip(0, 0, FarmCanvas.screenWidth, FarmCanvas.screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies sequenceIndex each call, so a change made through setSequence() takes effect
     * here. The frame is chosen before the step advances: with length 3, ticksPerFrame 1 and
     * loopsLeft -1, calls show steps 0, 1, 2, then 0 again through applyStartFrame().
     */
    public void update() {
        setSequence(sequenceIndex);

        if (sequence != null) {
            // setSequence() does not reset frameIndex, so after switching to a shorter sequence
            // the index may be past its end; the previous frame then stays for that call and the
            // step restarts.
            if (frameIndex < sequence.frameIndices.length) {
                cellIndex = sequence.frameIndices[frameIndex];
                frame = frames[cellIndex];
                sequenceLength = sequence.length;
            }

            ++tickCounter;

            if (tickCounter % ticksPerFrame == 0) {
                ++frameIndex;
                tickCounter = 0;
            }

            if (frameIndex >= sequence.length) {
                if (loopsLeft == -1) {
                    applyStartFrame();
                } else {
                    --loopsLeft;

                    // When the repeats run out, frameIndex is parked at the sequence length, so
                    // the check above stops changing the frame and the last one shown stays on
                    // screen.
                    if (loopsLeft < 0) {
                        loopsLeft = 0;
                        frameIndex = (byte) sequence.length;
                    } else {
                        applyStartFrame();
                    }
                }
            }
        }

    }

    public void setSequence(int sequenceIndex) {
        // An out-of-range index plays sequence 0, while sequenceIndex keeps the value given, cast
        // to byte.
        this.sequenceIndex = (byte) sequenceIndex;

        // Before a layout is applied only the index is recorded; update() selects the sequence
        // later.
        if (sequences == null) {
            return;
        }

        if (sequenceIndex < 0 || sequenceIndex >= sequences.length) {
            sequenceIndex = 0;
        }

        sequence = sequences[sequenceIndex];
    }

    public void applyStartFrame() {
        // A start beyond the sequence is clamped to its length, which parks the animation rather
        // than restarting it.
        if (startFrame >= sequence.length) {
            startFrame = (byte) sequence.length;
        }

        frameIndex = startFrame;
    }

    /**
     * images is kept, and cached images stay in FarmCanvas's table; afterwards paint() and
     * update() do nothing because frame and sequences are null.
     */
    public void release() {
        data = null;
        frame = null;
        sequence = null;
        cells = null;
        frames = null;
        sequences = null;
        frameIndex = 0;
    }
}
