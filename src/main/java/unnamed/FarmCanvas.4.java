package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FarmCanvas extends BaseCanvas implements Runnable {
    GameSprite animalSprite;
    public static byte screenState;
    public boolean visible;
    public boolean dirty;
    public int tabIndex;
    public byte animState2 = 0;
    int count;
    boolean buyMode = false;
    boolean bonusMode = false;
    public Image backgroundImage;
    private Image headerImage;
    private Image waterImage;
    private Image coinImage;
    private Image backIcon;
    private Image moneyIcon;
    private Image fenceImage;
    private Image arrowImage2;
    private Image buttonImage;
    public Image expIcon;
    private Image[] cropFrames;
    private Image barFill;
    private Image barTile;
    private Image frameImage2;
    public static int centerX;
    public static int centerY;
    public int money = 5000;
    public byte level2;
    public int experience = 0;
    private int level = 1;
    private AnimalSlot[] animalSlots;
    String hintText;
    private int[] frameDelays;
    private boolean gameOver = true;
    private int highlightColor = 0x00ff0000;
    static int menuHit = 0;
    int pageIndex = 0;
    private boolean atHome = true;
    public Image[] animFrames;
    private int dialogPage = 0;
    private String currentMenu;
    private Image pointerImage;
    Image coverImage;
    String errorText = null;
    int hoverIndex;
    int hintIndex = 0;
    String[] hintTexts = new String[5];
    String itemDescription;
    private int buyCount = 0;
    private ItemInfo animState;
    private int energyTarget = 0;

    private void drawItemPanel(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0x00fdf9f2);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0x00b45d06);
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.setColor(0x00fda650);
        graphics.fillRect(x, y, width, 25);
        graphics.setColor(0x00b45d06);
        graphics.drawRect(x, y, width - 1, 24);
        graphics.setColor(0x00ff0000);
        graphics.drawImage(fenceImage, x + 20 - fenceImage.getWidth(), y + 100, 0);
        // The total shown is hoverIndex multiplied by the chosen count.
        drawNumber(graphics, x + 20, y + 100, hoverIndex * count, backgroundImage, 0);//绘制当前商品总价
        graphics.drawRoundRect(x + 15, y + 120, 40, 20, 10, 10);
        // The left arrow greys out at 0 and the right arrow at buyCount, marking the limits of the
        // quantity.
        if (count == 0) {
            graphics.setColor(0x004c4c4c);
        } else {
            graphics.setColor(0x00ff0000);
        }
        graphics.fillTriangle(x + 5, y + 130, x + 10, y + 135, x + 10, y + 125);
        if (count == buyCount) {
            graphics.setColor(0x004c4c4c);
        } else {
            graphics.setColor(0x00ff0000);
        }
        graphics.fillTriangle(x + 65, y + 130, x + 60, y + 135, x + 60, y + 125);
        // Restores the full-screen clip so the quantity digits are not cut by an earlier clip.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Treats backgroundImage as 11 equal cells and centres a four-cell-wide number in the
        // 40x20 quantity box.
        drawNumber(graphics, x + 15 + (40 - backgroundImage.getWidth() / 11 * 4) / 2, y + 120 + (20 - backgroundImage.getHeight()) / 2, count, backgroundImage, 0);//绘制购买数量
        if (tabIndex == 0) {
            TextUtil.drawText("购买：" + errorText, graphics, x + 90, y + 8, 0x00000000, 12);
            // hintIndex must be a valid index into animalSlots.
            graphics.drawImage(animalSlots[hintIndex].icon, x + 40, y + 95, 33);
            for (int i = 0; i < hintTexts.length; i++) {
                TextUtil.drawText(hintTexts[i], graphics, 90, 110 + i * 18, 0x00a62bdb, 12);
            }
        } else {
            if (tabIndex == 1) {
                TextUtil.drawText("购买：" + errorText, graphics, x + 90, y + 8, 0x00000000, 12);
            }
            if (tabIndex == 2) {
                TextUtil.drawText("购买：牧草", graphics, x + 90, y + 8, 0x00000000, 12);
            }
            graphics.drawImage(coverImage, x + (60 - coverImage.getWidth()) / 2, y + 50, 0);
            String[] lines = wrapText(itemDescription, 90);
            for (int i = 0; i < lines.length; i++) {
                TextUtil.drawText(lines[i], graphics, 100, 110 + i * 18, 0x00a62bdb, 12);
            }
        }
        int textWidth = TextUtil.measureText(hintText);
        int textColor = 0;
        // Red when buyCount is 0, blue otherwise.
        if (buyCount > 0) {
            textColor = 0x001b88dc;
        } else {
            textColor = 0x00ff0000;
        }
        // Shift binds looser than minus, so this centres the text as (screenWidth - textWidth) /
        // 2.
        TextUtil.drawText(hintText, graphics, screenWidth - textWidth >> 1, y + 170, textColor, 12);
    }

    private void drawMenuButtons(Graphics graphics, int y, String[] labels, int selected) {
        int buttonCount = labels.length;
        if (screenState == 21) {
            for (int i = 0; i < buttonCount; i++) {
                // This layout always divides the spare width by 3. At width 240 with 2 buttons,
                // the gap is (240-120)/3 = 40, giving x = 40 and 140.
                int buttonX = (screenWidth - 60 * buttonCount) / 3 * (i + 1) + 60 * i;
                if (i == selected) {
                    // The selected button slides down 2 px per frame until its offset reaches at
                    // least 15, and the others rise until at most 8. frameDelays needs at least
                    // labels.length entries.
                    if (frameDelays[i] < 15) {
                        frameDelays[i] += 2;
                    }
                } else if (frameDelays[i] > 8) {
                    frameDelays[i] -= 2;
                }
                graphics.drawImage(arrowImage2, buttonX, headerImage.getHeight() + frameDelays[i], 0);
                GameSprite.drawCell(graphics, arrowImage2, 0, 0, arrowImage2.getWidth(), arrowImage2.getHeight(), 2, buttonX + arrowImage2.getWidth(), headerImage.getHeight() + frameDelays[i]);
                int textColor = 0x005d1a03;
                // In this state the red label follows animState2, not the selected index.
                if (i == animState2) {
                    textColor = 0x00ff0000;
                }
                TextUtil.drawText(labels[i], graphics, buttonX + 10, headerImage.getHeight() + frameDelays[i] + 5, textColor, 12);
                drawPointer(graphics, frameDelays[i], buttonX + 10, 0);
                drawPointer(graphics, frameDelays[i], buttonX + 10 - 1, 1);
            }
        } else {
            for (int i = 0; i < buttonCount; i++) {
                // Even gaps for any count. At width 240 with 3 buttons, the gap is (240-132)/4 =
                // 27, giving x = 27, 98 and 169.
                int buttonX = (screenWidth - 44 * buttonCount) / (buttonCount + 1) * (i + 1) + 44 * i;
                if (i == selected) {
                    if (frameDelays[i] < 15) {
                        frameDelays[i] += 2;
                    }
                } else if (frameDelays[i] > 8) {
                    frameDelays[i] -= 2;
                }
                drawButtonFrame(graphics, buttonX, headerImage.getHeight() + frameDelays[i]);
                int textColor = 0x005d1a03;
                if (i == selected) {
                    textColor = 0x00ff0000;
                }
                TextUtil.drawText(labels[i], graphics, buttonX + 10, headerImage.getHeight() + frameDelays[i] + 5, textColor, 12);
                drawPointer(graphics, frameDelays[i], buttonX, 0);
                drawPointer(graphics, frameDelays[i], buttonX - 1, 1);
            }
        }
    }

    private void drawPointer(Graphics graphics, int y, int x, int direction) {
        // Direction 0 puts the pointer near a quarter of the two-image frame and direction 1 near
        // three quarters. A 22 px buttonImage gives x+9 and x+31.
        int pointerX = x + buttonImage.getWidth() * 2 / 4 * (1 + direction * 2) - 2;
        // The 6 px wide clip reveals the pointer image only down to the button's current offset.
        // It is reset before the lower piece is drawn.
        graphics.setClip(pointerX, headerImage.getHeight() - cropFrames[1].getHeight(), 6, y + 4);
        graphics.drawImage(pointerImage, pointerX - 2, headerImage.getHeight() - cropFrames[1].getHeight(), 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(cropFrames[2], pointerX, headerImage.getHeight() + y, 0);
    }

    private void drawBottomBar(Graphics graphics) {
        graphics.drawImage(headerImage, 0, 0, 0);
        TextUtil.drawText(currentMenu, graphics, screenWidth - 30 >> 1, 15, 0x00325cf6, 12);
        drawProgressBar(graphics, 0, headerImage.getHeight(), screenWidth, screenHeight - headerImage.getHeight(), 0x00faf1dd);
        graphics.setColor(0x00000000);
        boolean showLeftButton = true;
        boolean showRightButton = true;
        String leftText = "确定";
        String rightText = "返回";
        // These states show no confirm button.
        if (screenState == 9 || screenState == 30 || screenState == 32) {
            showLeftButton = false;
        }
        int textXOffset = 0;
        if (screenState == 18) {
            leftText = "使用";
        } else if (screenState == 8) {
            if (buyMode) {
                leftText = "购买";
            } else {
                leftText = "查看";
            }
        } else if (screenState == 7) {
            if (bonusMode) {
                leftText = "卖出";
            } else {
                leftText = "查看";
            }
        } else if (screenState == 28) {
            // On the first dialog page there is no previous step, so the back button is hidden.
            if (dialogPage == 0) {
                showRightButton = false;
            }
            leftText = "下一步";
            rightText = "上一步";
            textXOffset = -6;
        }
        if (showLeftButton) {
            drawButtonFrame(graphics, 8, screenHeight - 30);
            TextUtil.drawText(leftText, graphics, 8 + buttonImage.getWidth() / 2 + textXOffset, screenHeight - 25, 0x005d1a03, 12);
        }
        if (showRightButton) {
            drawButtonFrame(graphics, screenWidth - 8 - buttonImage.getWidth() * 2, screenHeight - 30);
            TextUtil.drawText(rightText, graphics, screenWidth - 8 - buttonImage.getWidth() * 2 + buttonImage.getWidth() / 2 + textXOffset, screenHeight - 25, 0x005d1a03, 12);
        }
    }

    /**
     * The frame is twice the image width, with a mirrored copy on the right. Callers place the
     * right button 2*width from the edge for that reason.
     */
    private void drawButtonFrame(Graphics graphics, int x, int y) {
        graphics.drawImage(buttonImage, x, y, 0);
        GameSprite.drawCell(graphics, buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(), 2, x + buttonImage.getWidth(), y);
    }

    private void drawAnimalCard(Graphics graphics, Animal2 animal) {
        // Slide-in with one bounce. From 0 it steps 9 per frame to 54, drops once to 44 and clears
        // gameOver, then rises to 53 and stays there. Nothing here sets gameOver back to true.
        if (pageIndex < 50) {
            pageIndex += 9;
        } else if (pageIndex > 50 && gameOver) {
            pageIndex -= 10;
            gameOver = false;
        }
        int cardX = screenWidth - frameImage2.getWidth() >> 1;
        int cardY = screenHeight - pageIndex;
        graphics.drawImage(frameImage2, cardX, cardY, 0);
        if (animal.facing == 1) {
            animal.sprite.paint(graphics, cardX + 30, cardY + 37);
        } else {
            animal.sprite.paint(graphics, cardX + 20, cardY + 37);
        }
        drawHealthBar(graphics, animal);
        graphics.setColor(0x00ff0000);
        TextUtil.drawText(animal.animalName, graphics, 63 + cardX, cardY + 7, highlightColor, 12);
        TextUtil.drawText(animal.statusText, graphics, 100 + cardX, cardY + 7, highlightColor, 12);
        TextUtil.drawText(animal.detailText, graphics, 61 + cardX, cardY + 22, highlightColor, 11);
    }

    private void drawHealthBar(Graphics graphics, Animal2 animal) {
        // Integer math: progress 30 of maxGrowth 60 gives 30*120*100/60/100 = 60 px, and a full
        // bar is 120 px. A maxGrowth of 0 throws ArithmeticException.
        int healthWidth = animal.progress * 120 * 100 / animal.maxGrowth / 100;
        // Only the first healthWidth pixels of the cap-and-tile bar show through this clip.
        graphics.setClip((screenWidth - frameImage2.getWidth() >> 1) + 58, screenHeight - pageIndex + 40, healthWidth, barTile.getHeight());
        graphics.drawImage(barFill, (screenWidth - frameImage2.getWidth() >> 1) + 58, screenHeight - pageIndex + 40, 0);
        // Enough tiles to span the 123 px track. For example, a 6 px cap and 4 px tile give
        // (123-12)/4+1 = 28 tiles.
        for (int i = 0; i < (123 - barFill.getWidth() * 2) / barTile.getWidth() + 1; i++) {
            graphics.drawImage(barTile, (screenWidth - frameImage2.getWidth() >> 1) + 53 + barTile.getWidth() * (i + 1), screenHeight - pageIndex + 40, 0);
        }
        // Transform 2 is Sprite.TRANS_MIRROR, so the same cap image closes the right end.
        graphics.drawRegion(barFill, 0, 0, barFill.getWidth(), barFill.getHeight(), 2, (screenWidth - frameImage2.getWidth() >> 1) + 58 + (123 - barFill.getWidth()), screenHeight - pageIndex + 40, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Runs after the full-screen clip is restored, so the end cap always draws. Below 4 px
        // only the left cap shows; otherwise a mirrored cap is centred on the fill's end.
        if (healthWidth < 4) {
            graphics.drawImage(barFill, (screenWidth - frameImage2.getWidth() >> 1) + 58, screenHeight - pageIndex + 40, 0);
        } else {
            graphics.drawRegion(barFill, 0, 0, barFill.getWidth(), barFill.getHeight(), 2, (screenWidth - frameImage2.getWidth() >> 1) + 58 + (healthWidth - barFill.getWidth() / 2), screenHeight - pageIndex + 40, 0);
        }
    }

    private void drawHud(Graphics graphics) {
        int offsetX = 0;
        if (atHome) {
            graphics.drawImage(waterImage, 3, 3, 0);
        } else {
            // Needs at least 6 frames. A negative kind would give a negative index.
            graphics.drawImage(animFrames[animState.kind % 6], 3, 3, 0);
        }
        if (atHome) {
            drawNumber(graphics, waterImage.getWidth() + 6, 10, experience, backgroundImage, 1);
            drawSpriteCell(graphics, waterImage.getWidth() + 10 + 7 * level, 10, 10, backgroundImage, false);
            // The next threshold is (level2 + 1) * 200, for example 600 at level2 = 2. The x
            // offsets step 7 px per unit of level.
            drawNumber(graphics, waterImage.getWidth() + 6 + 7 * (level + 1), 10, (level2 + 1) * 200, backgroundImage, 1);
            graphics.drawImage(fenceImage, 6 + waterImage.getWidth(), 25, 0);
            drawNumber(graphics, waterImage.getWidth() + 6 + fenceImage.getWidth(), 25, money, backgroundImage, 1);
        } else {
            String labelText = animState.name;
            drawLabel(graphics, labelText, waterImage.getWidth() + 10, 12);
        }
        // Leaves room for the four right-hand icons plus 15 px of padding.
        offsetX = screenWidth - moneyIcon.getWidth() - backIcon.getWidth() - coinImage.getWidth() - expIcon.getWidth() - 15;
        graphics.drawImage(expIcon, offsetX, 10, 0);
        if (atHome) {
            // Nudges the position so one- and two-digit values both fit beside the icon.
            if (level2 < 10) {
                offsetX += 1;
            } else {
                offsetX -= 2;
            }
            drawNumber(graphics, offsetX, 10 + (expIcon.getHeight() - backgroundImage.getHeight() >> 1), level2, backgroundImage, 1);
        } else {
            if (energyTarget < 10) {
                offsetX += 1;
            } else {
                offsetX -= 2;
            }
            drawNumber(graphics, offsetX, 10 + (expIcon.getHeight() - backgroundImage.getHeight() >> 1), energyTarget, backgroundImage, 1);
        }
        graphics.drawImage(moneyIcon, screenWidth - moneyIcon.getWidth() - backIcon.getWidth() - 9 - moneyIcon.getWidth(), 3, 0);
        graphics.drawImage(backIcon, screenWidth - coinImage.getWidth() - backIcon.getWidth() - 6, 3, 0);
        graphics.drawImage(coinImage, screenWidth - backIcon.getWidth() - 3, 3, 0);
        // The hover hit-test runs only when centerY < 30. Otherwise menuHit keeps its last value.
        // Gaps between ranges yield 0, and menuHit is static, so all instances share it.
        if (centerY < 30) {
            if (centerX > 0 && centerX < 35) {
                drawLabel(graphics, "菜单", 5, 35);
                menuHit = 1;
            } else if (centerX > 105 && centerX < 125) {
                drawLabel(graphics, "等级", 105, 35);
                menuHit = 2;
            } else if (centerX > 130 && centerX < 163) {
                drawLabel(graphics, "我的牧场", 125, 35);
                menuHit = 3;
            } else if (centerX > 168 && centerX < screenWidth - backIcon.getWidth() - 3) {
                drawLabel(graphics, "仓库", 168, 35);
                menuHit = 4;
            } else if (centerX > screenWidth - backIcon.getWidth()) {
                drawLabel(graphics, "商店", screenWidth - backIcon.getWidth(), 35);
                menuHit = 5;
            } else {
                menuHit = 0;
            }
        }
    }
}
