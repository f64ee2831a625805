/*
 * Decodes a sprite layout from a big-endian byte stream into cell rectangles grouped per image,
 * frames built from positioned layers with hit and touch boxes, and animation sequences listing
 * frame numbers. Sprite.applyData() takes these arrays as they are.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class SpriteData {
    int frameCount;
    int sequenceCount;
    int defaultSequence;
    int defaultFrame;
    int groupCount;
    short[] groupSizes;
    Rect[][] cells;
    ActorBuffers[] frames;
    Sequence[] sequences;

    public SpriteData(){}

    // Parses the sprite layout: cell groups, then frames, then animation sequences.
    public SpriteData(byte[] bytes) {
        try {
            ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
            DataInputStream input = new DataInputStream(buffer);

            groupCount = input.readByte();
            groupSizes = new short[groupCount];
            cells = new Rect[groupCount][];

            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                groupSizes[groupIndex] = input.readShort();
                cells[groupIndex] = new Rect[groupSizes[groupIndex]];

                for (int cellIndex = 0; cellIndex < groupSizes[groupIndex]; cellIndex++) {
                    cells[groupIndex][cellIndex] = new Rect();
                    // Each cell takes 6 bytes: two shorts for its source origin, then two signed
                    // bytes for width and height, which limits them to 127.
                    cells[groupIndex][cellIndex].x1 = input.readShort();
                    cells[groupIndex][cellIndex].y1 = input.readShort();
                    cells[groupIndex][cellIndex].x2 = input.readByte();
                    cells[groupIndex][cellIndex].y2 = input.readByte();
                }
            }

            frameCount = input.readShort();
            frames = new ActorBuffers[frameCount];

            for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
                // A frame starts with its layer count; each layer then takes 8 bytes: group
                // (byte), cell within the group (short), transform (byte), x and y offsets
                // (shorts).
                byte layerCount = input.readByte();
                frames[frameIndex] = new ActorBuffers(layerCount);
                ActorBuffers frame = frames[frameIndex];

                for (int layerIndex = 0; layerIndex < frame.capacity; layerIndex++) {
                    frame.firstShorts[layerIndex] = input.readByte();
                    frame.secondShorts[layerIndex] = input.readShort();
                    frame.thirdShorts[layerIndex] = input.readByte();
                    frame.fourthShorts[layerIndex] = input.readShort();
                    frame.fifthShorts[layerIndex] = input.readShort();
                }

                // A flag byte says whether a hit box follows; without it the hit box keeps its
                // initial values, while the touch box is always read.
                frame.active = input.readBoolean();

                if (frame.active) {
                    frame.hitBox.x1 = input.readShort();
                    frame.hitBox.y1 = input.readShort();
                    frame.hitBox.x2 = input.readShort();
                    frame.hitBox.y2 = input.readShort();
                }

                frame.touchBox.x1 = input.readShort();
                frame.touchBox.y1 = input.readShort();
                frame.touchBox.x2 = input.readShort();
                frame.touchBox.y2 = input.readShort();
            }

            // Two bytes give the default sequence and frame, then a short count of sequences, each
            // a byte length, that many short frame numbers, a loop count byte and a looping flag.
            defaultSequence = input.readByte();
            defaultFrame = input.readByte();

            sequenceCount = input.readShort();
            sequences = new Sequence[sequenceCount];

            for (int sequenceIndex = 0; sequenceIndex < sequenceCount; sequenceIndex++) {
                byte length = input.readByte();
                sequences[sequenceIndex] = new Sequence(length);
                Sequence sequence = sequences[sequenceIndex];

                for (int i = 0; i < sequence.length; i++) {
                    sequence.frameIndices[i] = input.readShort();
                }

                sequence.loopCount = input.readByte();
                sequence.looping = input.readBoolean();
            }

            input.close();
            buffer.close();
        } catch (Exception e) {
            // A short or malformed stream is reported here, keeping the fields read so far and
            // leaving the rest null or 0.
            e.printStackTrace();
        }
    }
}
