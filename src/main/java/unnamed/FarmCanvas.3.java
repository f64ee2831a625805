package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FarmCanvas extends GameCanvas implements Runnable {

    /**
     * This is static, so every instance shares the current state passed to changeState.
     */
    public static byte screenState;
    public boolean visible;
    public Image backgroundImage;
    private Image backIcon;
    private Image fenceImage;
    private Image frameImage2;
    private AnimalEntry currentChat;

    /**
     * Selects the drawTransition pattern.
     */
    private int maxSlots = 4;
    private int[] offsetsX;
    private int[] columnX;
    private int[] rowW;
    private int[] cellSize;
    private int animStep;
    private boolean cartoonDone = false;
    private int cartoonTimer = 0;
    /**
     * Entry order matches the icon switch in drawMainMenu and the parallel actionNamesB.
     */
    private String[] actionNames = new String[]{"\u6293\u53bb\u751f\u4ea7", "\u5305\u88f9", "\u52a0\u6c34", "\u52a0\u7267\u8349", "\u62cd\u868a\u5b50", "\u6536\u4fbf\u4fbf", "\u4e00\u952e\u6536\u83b7"};

    private String[] actionNamesB = new String[]{"\u6293\u53bb\u751f\u4ea7", "\u4f7f\u574f", "\u52a0\u6c34", "\u52a0\u7267\u8349", "\u62cd\u868a\u5b50", "\u6536\u4fbf\u4fbf", "\u4e00\u952e\u5077\u53d6"};

    private boolean animatingLevelUp = true;
    private boolean inputLocked = true;
    private boolean hintShown = false;
    private String[] subMenuLabels = new String[]{"\u4f7f\u7528\u9053\u5177", "\u6293\u53bb\u751f\u4ea7", "\u6536\u83b7"};

    private String[] petMenuNames = new String[]{"\u6293\u53bb\u751f\u4ea7"};

    private boolean actionPending = false;
    private int dialogIndex = 0;
    /**
     * drawSellInfo uses this as a one-shot flag allowing a single bounce; drawMainMenu sets it
     * again.
     */
    private boolean gameOver = true;
    private int highlightColor = 0xff0000;
    int pageIndex = 0;
    private int selectedIndex2 = 0;
    private Image[] effectImages;
    private byte actionIndex = 0;
    private boolean atHome = true;
    public static int animFrame;
    private boolean isPaused = false;

    private void drawPanelBackground(Graphics graphics) {
        graphics.setColor(0xFDF9F2);
        // Inset 10 px at the sides and 55 px from the top, leaving 35 px below. On a 320-px screen
        // the panel is 230 px tall and ends at 285.
        graphics.fillRoundRect(10, 55, screenWidth - 20, screenHeight - 90, 10, 10);
        graphics.setColor(0xB45D06);
        graphics.drawRoundRect(10, 55, screenWidth - 20, screenHeight - 90, 10, 10);
    }

    // Screen transition effect; maxSlots selects the pattern, -1 covers the whole screen.
    private void drawTransition(Graphics graphics, int step, int x, int y, int width, int height, int color) {
        // The pending pause is turned into a change to state 29 once, before anything is drawn.
        if (isPaused) {
            changeState(screenState, (byte) 29);
            isPaused = false;
        }
        // Pattern -1 paints the whole screen every call. Patterns 1 and 2 switch to it when they
        // finish.
        if (maxSlots == -1) {
            graphics.setColor(color);
            graphics.fillRect(x, y, screenWidth, screenHeight);
            return;
        }
        graphics.setColor(color);
        int count = 0, pos = 0;
        switch (maxSlots) {
            case 0:
                graphics.setColor(color);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                break;
            case 1:
                // The +1 adds a column so the last partial column still reaches the right edge.
                // For example, 240 / 50 + 1 = 5 columns covering 250 px. width must not be 0.
                count = screenWidth / width + 1;
                // A null offsetsX means a new run starts; the arrays otherwise carry progress
                // between calls.
                if (offsetsX == null) {
                    offsetsX = new int[count];
                }
                // animStep rises by one per call, so column n starts growing on call n + 1, which
                // gives a left-to-right wipe.
                animStep++;
                for (int column = 0; column < count; column++) {
                    if (column < animStep) {
                        offsetsX[column] += step;
                    }
                    graphics.fillRect(x + column * width, y, offsetsX[column] > width ? width : offsetsX[column], height);
                }
                // The last column starts last, so its reaching full width means the whole wipe is
                // done. Setting maxSlots to -1 makes every later call a solid fill.
                if (offsetsX[count - 1] >= width) {
                    offsetsX = null;
                    cartoonDone = false;
                    animStep = 0;
                    maxSlots = -1;
                }
                break;
            case 2:
                count = screenWidth / width + 1;
                int rows = screenHeight / width + 1;
                if (offsetsX == null) {
                    // Counting animStep down from count starts the columns from the right.
                    animStep = count;
                    columnX = new int[count];
                    offsetsX = new int[count];
                    // The per-cell arrays are indexed column * rows + row. rowW holds each cell's
                    // y and cellSize its height.
                    rowW = new int[rows * count];
                    cellSize = new int[rows * count];
                    for (int c = 0; c < count; c++) {
                        // Each square starts at its cell centre, then moves 2 px up and left while
                        // growing 4 px, so it expands evenly around the centre.
                        columnX[c] = c * width + width / 2;
                        offsetsX[c] = 0;
                    }
                    for (int cell = 0; cell < rows * count; cell++) {
                        rowW[cell] = (cell % rows) * width + width / 2;
                        cellSize[cell] = 0;
                    }
                }
                animStep--;
                for (int column = count - 1; column >= 0; column--) {
                    if (column > animStep) {
                        columnX[column] -= 2;
                        offsetsX[column] += 4;
                    }
                    int cell = column * rows;
                    while (cell < (column + 1) * rows && cell < rows * count) {
                        int cellColumn = cell / rows;
                        if (cellColumn > animStep) {
                            rowW[cell] -= 2;
                            cellSize[cell] += 4;
                        }
                        graphics.fillRect(x + columnX[column], y + rowW[cell], offsetsX[column], cellSize[cell]);
                        cell++;
                    }
                }
                // Column 0 starts last in this pattern, so its reaching full width ends the run.
                if (offsetsX[0] >= width) {
                    columnX = null;
                    rowW = null;
                    offsetsX = null;
                    cellSize = null;
                    cartoonDone = false;
                    animStep = 0;
                    maxSlots = -1;
                }
                break;
            case 3:
                count = screenWidth / width + 1;
                if (offsetsX == null) {
                    animStep = count;
                    offsetsX = new int[count];
                    for (int c = 0; c < offsetsX.length; c++) {
                        offsetsX[c] = width;
                    }
                }
                animStep--;
                for (int column = count - 1; column > -1; column--) {
                    if (column > animStep) {
                        offsetsX[column] -= step;
                    }
                    // The bar stays aligned to the right edge of its column while it shrinks, and
                    // a negative width is drawn as 0.
                    pos = x + column * width + (width - offsetsX[column]);
                    if (pos >= (column + 1) * width) {
                        pos = (column + 1) * width;
                    }
                    graphics.fillRect(pos, y, offsetsX[column] < 0 ? 0 : offsetsX[column], height);
                }
                // This resets the arrays but leaves maxSlots at 3, so a further call starts the
                // pattern over.
                if (offsetsX[0] <= 0) {
                    offsetsX = null;
                    cartoonDone = false;
                    animStep = 0;
                }
                break;
            case 4:
                count = screenWidth / width + 1;
                rows = screenHeight / width + 1;
                if (offsetsX == null) {
                    columnX = new int[count];
                    offsetsX = new int[count];
                    rowW = new int[rows * count];
                    cellSize = new int[rows * count];
                    for (int c = 0; c < count; c++) {
                        // This is the reverse of pattern 2: cells start full and shrink toward
                        // their centres, with columns starting from the left.
                        columnX[c] = c * width;
                        offsetsX[c] = width;
                    }
                    for (int cell = 0; cell < rows * count; cell++) {
                        rowW[cell] = (cell % rows) * width;
                        cellSize[cell] = width;
                    }
                }
                animStep++;
                for (int column = 0; column < count; column++) {
                    if (column < animStep) {
                        columnX[column] += 2;
                        offsetsX[column] -= 4;
                    }
                    int cell = column * rows;
                    while (cell < (column + 1) * rows && cell < rows * count) {
                        int cellColumn = cell / rows;
                        if (cellColumn < animStep) {
                            rowW[cell] += 2;
                            cellSize[cell] -= 4;
                        }
                        graphics.fillRect(x + columnX[column], y + rowW[cell], offsetsX[column], cellSize[cell]);
                        cell++;
                    }
                }
                if (offsetsX[count - 1] <= 0) {
                    columnX = null;
                    rowW = null;
                    offsetsX = null;
                    cellSize = null;
                    cartoonDone = false;
                    animStep = 0;
                }
                break;
            case 5:
                // animFrame is static and is never reset in this method. A stripe pattern only
                // animates if animFrame starts below count. Each stripe is count px wide, spaced
                // count px apart, and narrows by one pixel per call. For example, a width of 24 on
                // a 240-px screen gives 11 stripes that vanish after 11 calls.
                ++animFrame;
                count = screenWidth / width + 1;
                for (pos = 0; pos < count; ++pos) {
                    graphics.fillRect(count * pos, 0, count - animFrame, screenHeight);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                }
                break;
            case 6:
                ++animFrame;
                count = screenWidth / width + 1;
                for (pos = 0; pos < count; ++pos) {
                    graphics.fillRect(count * pos + animFrame, 0, count - animFrame, screenHeight);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                }
                break;
            case 7:
                ++animFrame;
                count = screenHeight / width + 1;
                for (pos = 0; pos < count; ++pos) {
                    graphics.fillRect(0, count * pos + animFrame, screenWidth, count - animFrame);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                }
                break;
            case 8:
                ++animFrame;
                count = screenHeight / width + 1;
                for (pos = 0; pos < count; ++pos) {
                    graphics.fillRect(0, count * pos, screenWidth, count - animFrame);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                }
                break;
            // Patterns 9 and 10 read animFrame but never advance it, so some other code has to
            // step it.
            case 9:
                rows = screenHeight / width + 1;
                for (pos = 0; pos < rows; ++pos) {
                    graphics.fillRect(0, rows * pos + animFrame, screenWidth, rows - animFrame);
                }
                if (rows - animFrame <= 0) {
                    cartoonDone = false;
                }
                count = screenWidth / width + 1;
                for (int c = 0; c < count; ++c) {
                    graphics.fillRect(count * c + animFrame, 0, count - animFrame, screenHeight);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                    break;
                }
                break;
            case 10:
                rows = screenHeight / width + 1;
                for (pos = 0; pos < rows; ++pos) {
                    graphics.fillRect(0, rows * pos + animFrame, screenWidth, rows - animFrame);
                }
                if (rows - animFrame <= 0) {
                    cartoonDone = false;
                }
                count = screenWidth / width + 1;
                for (int c = 0; c < count; ++c) {
                    graphics.fillRect(count * c, 0, count - animFrame, screenHeight);
                }
                if (count - animFrame <= 0) {
                    cartoonDone = false;
                    break;
                }
                break;
            default:
                break;
        }
    }

    private void drawSellInfo(Graphics graphics, Animal animal) {
        // The panel rises 9 px per frame until pageIndex passes 50, then drops back 10 once for a
        // bounce. From 0 it runs 9, 18 … 54, then 44, then 53, and stays at 53 because gameOver is
        // now false. A value of exactly 50 never moves.
        if (pageIndex < 50) {
            pageIndex += 9;
        } else if (pageIndex > 50 && gameOver) {
            pageIndex -= 10;
            gameOver = false;
        }
        // The subtraction binds before >>, so this is (screenWidth - imageWidth) / 2, which
        // centres the frame. Later offsets are relative to it.
        graphics.drawImage(frameImage2, screenWidth - frameImage2.getWidth() >> 1, screenHeight - pageIndex, 0);
        graphics.setColor(0xFDF9F2);
        graphics.fillRoundRect((screenWidth - frameImage2.getWidth() >> 1) + 59, screenHeight - pageIndex + 3, 125, 43, 10, 10);
        graphics.setColor(0xE6A41C);
        graphics.drawRoundRect((screenWidth - frameImage2.getWidth() >> 1) + 59, screenHeight - pageIndex + 3, 125, 43, 10, 10);
        graphics.setColor(0xff0000);
        animal.sprite.draw(graphics, (screenWidth - frameImage2.getWidth() >> 1) + 27, screenHeight + 30 - pageIndex);
        BitmapFont.drawText(animal.name, graphics, 70 + (screenWidth - frameImage2.getWidth() >> 1), screenHeight - pageIndex + 5, highlightColor, 12);
        BitmapFont.drawText("\u5e7c\u4ed4", graphics, 120 + (screenWidth - frameImage2.getWidth() >> 1), screenHeight - pageIndex + 5, highlightColor, 12);
        BitmapFont.drawText("\u6570\u91cf\uff1a" + animal.getGrowth(), graphics, 70 + (screenWidth - frameImage2.getWidth() >> 1), screenHeight - pageIndex + 19, highlightColor, 12);
        if (atHome) {
            BitmapFont.drawText("\u53ef\u6536\u83b7", graphics, 70 + (screenWidth - frameImage2.getWidth() >> 1), screenHeight - pageIndex + 33, highlightColor, 12);
        }
    }

    private void drawActionButtons(Graphics graphics, String[] actionNames) {
        int i = 0;
        int j = 10;
        if (actionPending) {
            if (animatingLevelUp) {
                animatingLevelUp = false;
            }
            // The timer eases back toward 0 in shrinking steps, 10, 9, 8, 7, 5, 3, 1, and then
            // clamps to 0. The offset (screenWidth - x) / 10 * cartoonTimer is 0 at rest and near
            // the right edge at 10.
            if (cartoonTimer > 0) {
                if (cartoonTimer < 3) {
                    cartoonTimer -= 3;
                } else if (cartoonTimer < 8) {
                    cartoonTimer -= 2;
                } else {
                    --cartoonTimer;
                }
            }
            if (cartoonTimer < 0) {
                cartoonTimer = 0;
            }
        } else {
            // The timer eases out in growing steps, 0, 3, 5, 7, 9, 10, 11, and once it passes 10
            // the state switches to 11. That frame returns without drawing.
            if (cartoonTimer < 3) {
                cartoonTimer += 3;
            } else if (cartoonTimer < 8) {
                cartoonTimer += 2;
            } else {
                ++cartoonTimer;
            }
            if (cartoonTimer > j) {
                changeState(screenState, (byte) 11);
                return;
            }
        }
        // pageIndex is shared with drawSellInfo's slide, so drawing here resets it to a fixed 30
        // px bottom margin.
        pageIndex = 30;
        int k = 30;
        int stepX = (screenHeight - pageIndex);
        i = (screenWidth - k >> 1);
        // Labels are sized at 12 px per character, matching the size-12 font used in drawLabel.
        int textWidth = actionNames[0].length() * 12;
        int l = i - (6 + textWidth) / 2 + 16;
        if (atHome) {
            drawLabel(graphics, actionNames[0], l + (screenWidth - l) / j * cartoonTimer, stepX - 20);
        } else {
            drawLabel(graphics, "\u5077\u53d6", l + (screenWidth - l) / j * cartoonTimer, stepX - 20);
        }

        // Only states 12, 13 and 15 draw an icon; any other state shows just the label.
        if (screenState == 12) {
            graphics.drawImage(effectImages[0], i + (screenWidth - i) / j * cartoonTimer, stepX, 0);
        } else if (screenState == 13) {
            graphics.drawImage(effectImages[1], i + (screenWidth - i) / j * cartoonTimer, stepX, 0);
        } else if (screenState == 15) {
            if (atHome) {
                graphics.drawImage(effectImages[8], i + (screenWidth - i) / j * cartoonTimer, stepX, 0);
            } else {
                graphics.drawImage(effectImages[9], i + (screenWidth - i) / j * cartoonTimer, stepX, 0);
            }
        }
    }

    private void drawMainMenu(Graphics graphics) {
        int i = 0;
        int j = 10;
        if (inputLocked) {
            if (cartoonTimer < j) {
                if (cartoonTimer < 3) {
                    cartoonTimer += 3;
                } else if (cartoonTimer < 8) {
                    cartoonTimer += 2;
                } else {
                    ++cartoonTimer;
                }
            } else {
                cartoonTimer = j;
            }
            if (cartoonTimer > j) {
                cartoonTimer = j;
            }
        } else {
            if (cartoonTimer > 0) {
                if (cartoonTimer < 3) {
                    cartoonTimer -= 3;
                } else if (cartoonTimer < 8) {
                    cartoonTimer -= 2;
                } else {
                    --cartoonTimer;
                }
            }

            // After the slide-in finishes, states 12, 13 and 15 get cartoonTimer = 10 and skip
            // this frame. Their button screens then start fully off to the right and ease in from
            // there.
            if (cartoonTimer < 0) {
                gameOver = true;
                actionPending = true;
                animatingLevelUp = false;
                pageIndex = 0;
                cartoonTimer = -1;
                if ((screenState == 15) || (screenState == 13) || (screenState == 12)) {
                    cartoonTimer = 10;
                    return;
                }
            }
        }
        pageIndex = 30;
        int k = (screenHeight - pageIndex);
        // Assumes the icon row is 217 px wide. On narrow screens l can be small or negative, so
        // the first label is clamped to x = 5.
        int l = (screenWidth - 217 >> 1);
        for (i = 0; i < actionNames.length; ++i) {
            if (hintShown && i == actionIndex) {
                int textWidth = actionNames[i].length() * 12;
                int labelX = l - textWidth / 2 + 5;
                if (labelX <= 0 && i == 0) {
                    labelX = 5;
                }
                // Index 6 moves left 10 px to match its icon, which, like index 5's, is drawn 10
                // px left.
                if (i == 6) {
                    labelX -= 10;
                }
                if (atHome) {
                    drawLabel(graphics, actionNames[i], labelX + i * 33, k - 21);
                } else {
                    // actionNamesB is indexed with the same i as actionNames, so it must be at
                    // least as long.
                    drawLabel(graphics, actionNamesB[i], labelX + i * 33, k - 21);
                }

            }
            // The integer division happens before the multiply, so icon positions move in whole
            // steps of cartoonTimer. At timer 0 every icon collapses to x = i * 3 - 5, and the
            // icons fan out as the timer approaches 10.
            int iconX = (l + i * 32) / j * cartoonTimer + (i * 3 - 5);
            int lift = 0;
            if (hintShown && i == actionIndex) {
                lift = -3;
            }

            // Index 5 uses image 7, and indexes 1 and 6 depend on atHome. effectImages needs at
            // least 10 entries.
            switch (i) {
                case 0:
                    graphics.drawImage(effectImages[0], iconX, k + lift, 0);
                    break;
                case 1:
                    if (atHome) {
                        graphics.drawImage(effectImages[1], iconX, k + lift, 0);
                    } else {
                        graphics.drawImage(effectImages[5], iconX, k + lift, 0);
                    }
                    break;
                case 2:
                    graphics.drawImage(effectImages[2], iconX, k + lift, 0);
                    break;
                case 3:
                    graphics.drawImage(effectImages[3], iconX, k + lift, 0);
                    break;
                case 4:
                    graphics.drawImage(effectImages[4], iconX, k + lift, 0);
                    break;
                case 5:
                    graphics.drawImage(effectImages[7], iconX - 10, k + lift, 0);
                    break;
                case 6:
                    if (atHome) {
                        graphics.drawImage(effectImages[8], iconX - 10, k + lift, 0);
                    } else {
                        graphics.drawImage(effectImages[9], iconX - 10, k + lift, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void drawSubMenu(Graphics graphics) {
        int i = 0;
        int j = 10;
        if (actionPending) {
            if (animatingLevelUp) {
                animatingLevelUp = false;
            }
            if (cartoonTimer > 0) {
                if (cartoonTimer < 3) {
                    cartoonTimer -= 3;
                } else if (cartoonTimer < 8) {
                    cartoonTimer -= 2;
                } else {
                    --cartoonTimer;
                }
            }
            if (cartoonTimer < 0) {
                cartoonTimer = 0;
            }
        } else {
            if (cartoonTimer < 3) {
                cartoonTimer += 3;
            } else if (cartoonTimer < 8) {
                cartoonTimer += 2;
            } else {
                ++cartoonTimer;
            }
            // The exit threshold here is 12, so the sequence 0, 3, 5, 7, 9, 10, 11, 12, 13 gives
            // one more visible frame than drawActionButtons before state 11.
            if (cartoonTimer > j + 2) {
                changeState(screenState, (byte) 11);
                return;
            }
        }
        pageIndex = 30;
        int k = (screenHeight - pageIndex);
        // At home the panel fits three items spaced 35 px apart; elsewhere it holds a single item.
        int panelWidth = 100;
        if (!atHome) {
            panelWidth = 30;
        }
        int l = (screenWidth - panelWidth >> 1);
        if (atHome) {
            for (i = 0; i < subMenuLabels.length; ++i) {
                if (i == selectedIndex2) {
                    int textWidth = subMenuLabels[i].length() * 12;
                    int labelX = l - (6 + textWidth) / 2 + 16;
                    drawLabel(graphics, subMenuLabels[i], labelX + i * 35 + ((screenWidth - l) - i * 35) / j * cartoonTimer, k - 23);
                }
                int lift = 0;
                if (i == selectedIndex2) {
                    lift = -3;
                }
                switch (i) {
                    case 0:
                        graphics.drawImage(effectImages[6], l + i * 35 + (screenWidth - l - i * 35) / j * cartoonTimer, k + lift, 0);
                        break;
                    case 1:
                        graphics.drawImage(effectImages[0], l + i * 35 + (screenWidth - l - i * 35) / j * cartoonTimer, k + lift, 0);
                        break;
                    case 2:
                        graphics.drawImage(effectImages[8], l + i * 35 + (screenWidth - l - i * 35) / j * cartoonTimer, k + lift, 0);
                        break;
                }
            }
        } else {
            int textWidth = petMenuNames[0].length() * 12;
            int labelX = l - (6 + textWidth) / 2 + 16;
            drawLabel(graphics, petMenuNames[0], labelX + (screenWidth - l) / j * cartoonTimer, k - 20);
            graphics.drawImage(effectImages[0], l + (screenWidth - l) / j * cartoonTimer, k, 0);
        }
    }

    private void drawLabel(Graphics graphics, String string, int x, int y) {
        int i = string.length() * 12;
        // MIDP's setColor ignores the top byte, so this is the same fill colour as 0xFDF9F2.
        graphics.setColor(0xFFFDF9F2);
        // The box is 12 px per character plus 5 px of padding, 18 px tall.
        graphics.fillRoundRect(x, y, i + 5, 18, 10, 15);
        graphics.setColor(0xE09D12);
        graphics.drawRoundRect(x, y, i + 5, 18, 10, 15);
        BitmapFont.drawText(string, graphics, x + 3, y + 3, 0xff0000, 12);
    }

    private void drawClippedImage(Graphics graphics, Image image, int x, int y, int offsetX, int offsetY, int width, int height) {
        if (image == null) {
            return;
        }
        // This draws the width × height window that starts at (offsetX, offsetY) in the image by
        // shifting the image and clipping. It then restores a full-screen clip, not the clip that
        // was active before.
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - offsetX, y - offsetY, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawTradeDialog(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0xFAF1DD);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0xB45D06);
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.setColor(0xFDA650);
        graphics.fillRect(x, y, width, 25);
        graphics.setColor(0xB45D06);
        graphics.drawRect(x, y, width - 1, 24);
        int left = x - 10;
        graphics.setColor(0xff0000);
        graphics.drawImage(fenceImage, left + 48, y + 100, 0);
        // The total shown is the unit price times the chosen count.
        drawNumber(graphics, left + 60, y + 100, currentChat.price * dialogIndex, backgroundImage, 0);
        graphics.drawRoundRect(left + 55, y + 120, 40, 20, 10, 10);

        // dialogIndex runs from 1 to the owned level. Each arrow turns grey at its end of that
        // range. Otherwise the arrow keeps the red set above.
        if (dialogIndex == 1) {
            graphics.setColor(0x4C4C4C);
        }
        graphics.fillTriangle(left + 45, y + 130, left + 50, y + 135, left + 50, y + 125);
        if (dialogIndex == currentChat.level) {
            graphics.setColor(0x4C4C4C);
        } else {
            graphics.setColor(0xff0000);
        }
        graphics.fillTriangle(left + 105, y + 130, left + 100, y + 135, left + 100, y + 125);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // backgroundImage.getWidth() / 11 serves as one digit's width, and room for four digits is
        // centred in the 40 × 20 box.
        drawNumber(graphics, left + 55 + (40 - backgroundImage.getWidth() / 11 * 4) / 2, y + 120 + (20 - backgroundImage.getHeight()) / 2, dialogIndex, backgroundImage, 0);
        String string = "\u5de6\u53f3\u952e\u9009\u62e9\u5356\u51fa\u6570\u91cf\uff081-" + currentChat.level + "\uff09";
        int textWidth = BitmapFont.measureText(string);
        BitmapFont.drawText(string, graphics, screenWidth - textWidth >> 1, y + 170, 0x4C4C4C, 12);
        // Anchor 33 is BOTTOM | HCENTER, so the icon's bottom centre sits at this point.
        graphics.drawImage(currentChat.icon, left + 70, y + 85, 33);
        BitmapFont.drawText(currentChat.name, graphics, left + 140, y + 70, 0xff0000, 12);
        BitmapFont.drawText("\u62e5\u6709\u6570\u91cf\uff1a" + currentChat.level, graphics, left + 120, y + 100, 0xff0000, 12);
        BitmapFont.drawText("\u5355\u4e2a\u552e\u4ef7\uff1a" + currentChat.price, graphics, left + 120, y + 120, 0xff0000, 12);
    }
}
