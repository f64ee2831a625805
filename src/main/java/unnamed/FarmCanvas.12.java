package unnamed;
import javax.microedition.lcdui.Image;

public class FarmCanvas extends GameCanvas implements Runnable {
    GameMidlet midlet;
    public static byte screenState;
    public boolean leftPressed;
    public boolean rightPressed;
    public boolean enabled;
    private ItemListView animalList;
    private ItemListView toolMenu;
    private ItemListView animalMenu;
    private ItemListView foodMenu;
    private ItemListView grassButton;
    private ItemListView collectButton;
    private ItemListView addFriendList;
    private ItemListView backButton;
    private ItemListView chatMenu;
    public int tabIndex;
    public byte animState2 = 0;

    private int basePrice = 10;
    private String[] goldLabels = {"\u7267\u8349"};
    public Image[] animalFrames;
    public Image[] itemIcons = new Image[4];
    boolean buyMode = false;
    boolean bonusMode = false;

    private Image headerImage;
    private Image bgImage;
    private Image backIcon;
    private Image frameImage2;

    public static int centerX, centerY;
    public static int cameraX, cameraY;
    private Mosquito activeSpark = null;
    private AnimalActor activeCrop = null;

    private MidiPlayer music;
    private boolean loaded = false;
    public byte returnState = 0;
    public static int lastKey;
    private int barHeight;
    static int menuHit = 0;
    private int selectedIndex2 = 0;
    private boolean started = false;

    String[] menuLabels;

    private byte actionIndex = 0;
    private boolean atHome = true;
    private boolean isFull = false;
    private Image overlayImage;
    private int menuCount = 2;
    private byte optionIndex = 0;
    int cellSize2 = 22;
    int baseOffset = 19;

    private int gridX = 120 - cellSize2 * 2;
    private int panelHeight = 25;
    int iconSpacing = 5;
    private int gridX2 = 0;
    private int[] costList = new int[4];
    private int rowHeight = 25;
    boolean firstRowActive = false;
    boolean isWaiting = false;
    int altFrameIndex = 0;
    boolean isSelected = false;
    boolean isClicked = false;
    Animal2 farmAnimal;
    public static int pointerX, pointerY;

    private void scrollToNext() {
        isSelected = false;
        firstRowActive = false;
        // selectedIndex2 wraps to 0 past menuCount - 1. altFrameIndex then holds the entry just
        // before it, wrapping to the last entry.
        selectedIndex2++;
        if (selectedIndex2 > (menuCount - 1)) {
            selectedIndex2 = 0;
        }
        altFrameIndex = selectedIndex2 - 1;
        if (altFrameIndex < 0) {
            altFrameIndex = menuCount - 1;
        }
        isWaiting = true;

        // The arc is computed from gridX as it was before this call. gridX is overwritten only at
        // the end, so moving that assignment above the loop would shift every entry.
        gridX2 = gridX;
        // place the items on an arc of radius 150 around x = 118
        for (int i = 0; i < 4; i++) {
            // With gridX2 = 76 (the starting 120 - 2 * 22) and i = 0: term2 = -42, 22500 - 1764 =
            // 20736, root 144, so costList[0] = 350 - 144 - 19 = 187.
            int term2 = gridX2 + i * cellSize2 - 118;
            int square2 = term2 * term2;
            // 22500 is 150 squared. If |term2| exceeds 150 the argument is negative, so Math.sqrt
            // returns NaN and the int cast turns it into 0, giving 350 - 0 - 19 = 331. With gridX
            // at 240, i = 3 gives term2 = 188 and lands in this case.
            int sqrtResult = (int) Math.sqrt(22500 - square2);
            costList[i] = 350 - sqrtResult - baseOffset;
        }
        rowHeight = 35;
        panelHeight = 30;
        iconSpacing = 5;
        // This is the start point for the next arc. scrollToPrevious uses -30 instead.
        gridX = 240;
    }

    private void scrollToPrevious() {
        // This mirrors scrollToNext: the index wraps to the last entry, and altFrameIndex holds
        // the entry after it, wrapping to 0.
        selectedIndex2--;
        if (selectedIndex2 < 0) {
            selectedIndex2 = menuCount - 1;
        }
        altFrameIndex = selectedIndex2 + 1;
        if (altFrameIndex > (menuCount - 1)) {
            altFrameIndex = 0;
        }
        isClicked = false;
        isWaiting = false;
        firstRowActive = true;

        gridX2 = gridX;
        // place the items on an arc of radius 150 around x = 118
        for (int i = 0; i < 4; i++) {
            int term2 = gridX2 + i * cellSize2 - 118;
            int square2 = term2 * term2;
            int sqrtResult = (int) Math.sqrt(22500 - square2);
            costList[i] = 350 - sqrtResult - baseOffset;
        }
        rowHeight = 35;
        panelHeight = 30;
        iconSpacing = 5;
        gridX = -30;
    }

    protected void hideNotify() {
        // The guard stops a second hide while already in state 36 from overwriting returnState
        // with 36, which would lose the screen to go back to.
        if (screenState != 36) {
            returnState = screenState;
            screenState = 36;
            stopMusic();
        }
    }

    protected void showNotify() {
    }

    private void startMusic() {
        // Nothing plays until loaded is set. The player is created lazily, and a tune is loaded
        // only when none is present; looping is requested either way.
        if (!loaded) return;
        if (music == null) {
            music = new MidiPlayer();
        }
        if (music.player == null) {
            music.play("/sound/0.mid");
        }
        music.loop();
    }

    private void stopMusic() {
        if (music != null) {
            music.stop();
            music.release();
            // Dropping the released player makes the next startMusic build a fresh MidiPlayer.
            music = null;
        }
    }

    public void pointerPressed(int pointerXArg, int pointerYArg) {
        // The latest touch is stored in the static fields before it is dispatched.
        pointerX = pointerXArg;
        pointerY = pointerYArg;
        handleTap(pointerX, pointerY);
    }

    // maps a touch on the current screen to the key that screen expects
    public void handleTap(int touchX, int touchY) {
        int startX = touchX;
        int startY = touchY;

        // Most lists follow one pattern: the first tap on an entry selects it, and a second tap on
        // the same entry sends the confirm key. All bounds are strict, so a touch exactly on a
        // shared edge, such as y = 157 in states 31 and 33, matches neither side.
        switch (screenState) {
            case 1:
            case 37:
                if (touchX < 50 && touchY > 280) keyPressed(6);
                else if (touchX > 190 && touchY > 280) keyPressed(7);
                break;

            case 7:
                if (touchX < 56 && touchY > 285) {
                    keyPressed(6);
                } else if (touchX > 185 && touchY > 285) {
                    keyPressed(7);
                }
                if (touchX > 208) {
                    if (touchY > 48 && touchY < 96) {
                        keyPressed(1);
                    } else if (touchY > 238 && touchY < 279) {
                        keyPressed(2);
                    }
                }
                if (bonusMode) {
                    if (touchY > 160 && touchY < 200) {
                        if (touchX > 20 && touchX < 63) {
                            keyPressed(3);
                        } else if (touchX > 77 && touchX < 115) {
                            keyPressed(4);
                        }
                    }
                } else if (chatMenu != null) {
                    // The grid is 3 columns 60 px wide and rows 67 px tall, starting at (22, 63).
                    // Division truncates toward zero, so touches just above or left of the grid
                    // also give 0; the bounds test below keeps them out. Example: (90, 140) gives
                    // row 1, col 1, idx = 4 + 3 * scrollRow.
                    int row = (touchY - 63) / 67;
                    int col = (touchX - 22) / 60;
                    // This break leaves the whole screen case, not just this block.
                    if (row >= chatMenu.itemCount) break;
                    if (touchX > 22 && touchX < 196 && touchY > 63 && touchY < 264) {
                        int idx = col + 3 * row + chatMenu.scrollRow * 3;
                        if (chatMenu.selectedIndex != idx) {
                            chatMenu.selectedIndex = idx;
                        } else {
                            keyPressed(6);
                        }
                    }
                }
                break;

            case 8:
                if (touchX < 56 && touchY > 285) {
                    keyPressed(6);
                }
                if (touchX > 185 && touchY > 285) {
                    keyPressed(7);
                }
                if (touchY > 45 && touchY < 80) {
                    if (touchX > 20 && touchX < 78) {
                        tabIndex = 0;
                    } else if (touchX > 90 && touchX < 150) {
                        if (toolMenu == null) {
                            // The menu is built on the first tap of its tab and reused afterwards,
                            // so headerImage must already be loaded by then. menuLabels is shared
                            // scratch space, overwritten by each build.
                            menuLabels = new String[FoodConfig.canAmounts.length];
                            for (int i3 = 0; i3 < FoodConfig.canAmounts.length; i3++) {
                                menuLabels[i3] = FoodConfig.canAmounts[i3] + "";
                            }
                            toolMenu = new ItemListView(itemIcons, FoodConfig.canNames,
                                    menuLabels, 0, headerImage.getHeight() + 20 + barHeight, 5, 1, 0, 1);
                        }
                        tabIndex = 1;
                    } else if (touchX > 165 && touchX < 216) {
                        if (foodMenu == null) {
                            // The label captures basePrice at creation. Because foodMenu is built
                            // only once, a later basePrice is not reflected.
                            menuLabels = new String[]{"\u91d1\u5e01\uff1a" + basePrice};
                            foodMenu = new ItemListView(animalFrames, goldLabels,
                                    menuLabels, 0, headerImage.getHeight() + 20 + barHeight, 5, 1, 0, 1);
                        }
                        tabIndex = 2;
                    }
                }

                if (touchX > 209) {
                    if (touchY > 85 && touchY < 129) {
                        keyPressed(1);
                    } else if (touchY > 232 && touchY < 272) {
                        keyPressed(2);
                    }
                }

                switch (tabIndex) {
                    case 0:
                        if (buyMode) {
                            if (touchX < 33 && touchY > 165 && touchY < 198) {
                                keyPressed(3);
                            } else if (touchX > 48 && touchX < 86 && touchY > 165 && touchY < 198) {
                                keyPressed(4);
                            }
                        } else if (animalMenu != null) {
                            // This is a one-column list with 33 px rows from y = 90, and the entry
                            // is the visible row plus scrollRow. For example, y = 160 gives row 2.
                            int row = (touchY - 90) / 33;
                            if (row >= animalMenu.itemCount) break;
                            if (touchX > 9 && touchX < 190 && touchY > 90 && touchY < 255) {
                                int col = row + animalMenu.scrollRow;
                                if (animalMenu.selectedIndex != col) {
                                    animalMenu.selectedIndex = col;
                                } else {
                                    keyPressed(6);
                                }
                            }
                        }
                        break;
                    case 1:
                        if (buyMode) {
                            if (touchX < 33 && touchY > 165 && touchY < 198) {
                                keyPressed(3);
                            } else if (touchX > 48 && touchX < 86 && touchY > 165 && touchY < 198) {
                                keyPressed(4);
                            }
                        } else if (toolMenu != null) {
                            int row = (touchY - 90) / 33;
                            if (row >= toolMenu.itemCount) break;
                            if (touchX > 9 && touchX < 190 && touchY > 90 && touchY < 255) {
                                int col = row + toolMenu.scrollRow;
                                if (toolMenu.selectedIndex != col) {
                                    toolMenu.selectedIndex = col;
                                } else {
                                    keyPressed(6);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (buyMode) {
                            if (touchX < 33 && touchY > 165 && touchY < 198) {
                                keyPressed(3);
                            } else if (touchX > 48 && touchX < 86 && touchY > 165 && touchY < 198) {
                                keyPressed(4);
                            }
                        } else if (touchX > 9 && touchX < 190 && touchY > 90 && touchY < 125) {
                            keyPressed(6);
                        }
                        break;
                }
                break;

            case 9:
                if (touchX > 45 && touchX < 100 && touchY > 45 && touchY < 85) {
                    // States 9 and 34 switch to each other through the tab row at y 45..85.
                    changeState(screenState, (byte) 34);
                } else if (touchX > 139 && touchX < 192 && touchY > 45 && touchY < 8) {
                    // empty
                } else if (touchX < 56 && touchY > 285) {
                    keyPressed(6);
                } else if (touchX > 185 && touchY > 285) {
                    keyPressed(7);
                } else if (touchX > 198 && touchY > 90 && touchY < 117) {
                    keyPressed(1);
                } else if (touchX > 198 && touchY > 164 && touchY < 205) {
                    keyPressed(2);
                }

                if (animalList != null) {
                    // Rows here are 25 px high from y = 97, so four rows are visible up to y =
                    // 197.
                    int row = (touchY - 97) / 25;
                    if (row >= animalList.itemCount) break;
                    if (touchX > 9 && touchX < 190 && touchY > 97 && touchY < 197) {
                        int col = row + animalList.scrollRow;
                        if (animalList.selectedIndex != col) {
                            animalList.selectedIndex = col;
                        } else {
                            keyPressed(6);
                        }
                    }
                }
                break;

            case 11:
            case 20:
            case 22:
            case 23:
                // centerX and centerY are screen coordinates. The hot spots below are in map
                // coordinates, so the camera offset is added.
                centerX = touchX;
                centerY = touchY;

                if (touchX > 220 && touchY > 118 && touchY < 198) {
                    changeState(screenState, (byte) 21);
                }

                // These checks are independent rather than else-if. A tap over overlapping targets
                // sends key 5 once for each target hit.
                if (farmAnimal != null && farmAnimal.isTouched()) {
                    keyPressed(5);
                }

                if (activeSpark != null && activeSpark.isPointerOver()) {
                    keyPressed(5);
                }

                if (activeCrop != null && activeCrop.isTouched()) {
                    keyPressed(5);
                }

                if (centerX + cameraX > 160 && centerX + cameraX < 234 &&
                    centerY + cameraY > 96 && centerY + cameraY < 125) {
                    keyPressed(5);
                }

                if (centerX + cameraX > 240 && centerX + cameraX < 312 &&
                    centerY + cameraY > 96 && centerY + cameraY < 125) {
                    keyPressed(5);
                }

                // These two spots respond only when atHome is true.
                if (centerX + cameraX > 70 && centerX + cameraX < 110 &&
                    centerY + cameraY > 65 && centerY + cameraY < 90 && atHome) {
                    keyPressed(5);
                }

                if (centerX + cameraX > 390 && centerX + cameraX < 420 &&
                    centerY + cameraY > 64 && centerY + cameraY < 100 && atHome) {
                    keyPressed(5);
                }

                if (touchY > 43 && touchY < 286) {
                    // The right strip skips y 118..198, which is the state-21 button tested above,
                    // so that tap does not also scroll.
                    if (touchX > screenWidth - 37 && (touchY < 118 || touchY > 198)) {
                        rightPressed = true;
                    } else if (touchX < 37) {
                        leftPressed = true;
                    }
                }

                if (centerY > screenHeight - 50) {
                    // Slots are 33 px wide from x = 5, so x = 80 gives (80 - 5) / 33 = 2.
                    byte slot = (byte) ((centerX - 5) / 33);
                    if (actionIndex == slot) {
                        keyPressed(5);
                    } else {
                        actionIndex = slot;
                    }
                }

                // menuHit is static, so the armed top button survives across instances. backIcon
                // must be loaded here. Zone 4 stops 3 px before the back icon and zone 5 starts at
                // its edge, which leaves a few px that match neither.
                if (centerY < 30) {
                    if (centerX > 0 && centerX < 35) {
                        if (menuHit != 1) menuHit = 1;
                        else keyPressed(5);
                    } else if (centerX > 105 && centerX < 125) {
                        if (menuHit != 2) menuHit = 2;
                        else keyPressed(5);
                    } else if (centerX > 130 && centerX < 163) {
                        if (menuHit != 3) menuHit = 3;
                        else keyPressed(5);
                    } else if (centerX > 168 && centerX < (screenWidth - backIcon.getWidth() - 3)) {
                        if (menuHit != 4) menuHit = 4;
                        else keyPressed(5);
                    } else if (centerX > (screenWidth - backIcon.getWidth())) {
                        if (menuHit != 5) menuHit = 5;
                        else keyPressed(5);
                    }
                }
                break;

            case 14:
                if (touchX > 67 && touchX < 101 && touchY > 275) {
                    if (selectedIndex2 != 0) selectedIndex2 = 0;
                    else keyPressed(5);
                } else if (touchX > 101 && touchX < 135 && touchY > 275) {
                    if (selectedIndex2 != 1) selectedIndex2 = 1;
                    else keyPressed(5);
                } else if (touchX > 135 && touchX < 174 && touchY > 275) {
                    if (selectedIndex2 != 2) selectedIndex2 = 2;
                    else keyPressed(5);
                } else if (touchX > 206 && touchY > 276) {
                    keyPressed(7);
                }
                break;

            case 16:
                if (touchY > 216 && touchY < 250) {
                    if (touchX > 45 && touchX < 88) {
                        // The center is reset to the middle of the screen before the key is sent.
                        centerX = getWidth() / 2;
                        centerY = getHeight() / 2;
                        keyPressed(6);
                    } else if (touchX > 150 && touchX < 190) {
                        centerX = getWidth() / 2;
                        centerY = getHeight() / 2;
                        keyPressed(7);
                    }
                }
                break;

            case 17:
                if (touchX < 56 && touchY > 285) keyPressed(6);
                else if (touchX > 185 && touchY > 285) keyPressed(7);
                else if (touchX > 205 && touchY > 60 && touchY < 100) keyPressed(1);
                else if (touchX > 205 && touchY > 164 && touchY < 210) keyPressed(2);

                if (grassButton != null && grassButton.isActive()) {
                    int row = (touchY - 60) / 33;
                    if (row >= grassButton.itemCount) break;
                    if (touchX > 9 && touchX < 190 && touchY > 60 && touchY < 236) {
                        int col = row + grassButton.scrollRow;
                        if (grassButton.selectedIndex != col) {
                            grassButton.selectedIndex = col;
                        } else {
                            keyPressed(6);
                        }
                    }
                }
                break;

            case 18:
                if (touchX < 56 && touchY > 285) keyPressed(6);
                else if (touchX > 185 && touchY > 285) keyPressed(7);
                else if (touchX > 205 && touchY > 60 && touchY < 100) keyPressed(1);
                else if (touchX > 205 && touchY > 164 && touchY < 210) keyPressed(2);

                if (collectButton != null && collectButton.isActive()) {
                    int row = (touchY - 60) / 33;
                    if (row >= collectButton.itemCount) break;
                    if (touchX > 9 && touchX < 190 && touchY > 60 && touchY < 236) {
                        int col = row + collectButton.scrollRow;
                        if (collectButton.selectedIndex != col) {
                            collectButton.selectedIndex = col;
                        } else {
                            keyPressed(6);
                        }
                    }
                }
                break;

            case 19:
                keyPressed(7);
                break;

            case 21:
                if (touchX < 56 && touchY > 285) keyPressed(6);
                else if (touchX > 185 && touchY > 285) keyPressed(7);

                if (touchY > 48 && touchY < 84) {
                    if (touchX > 33 && touchX < 114) {
                        animState2 = 0;
                    } else if (touchX > 133 && touchX < 212) {
                        animState2 = 1;
                    }
                }

                switch (animState2) {
                    case 0:
                        if (touchX > 209) {
                            if (touchY > 85 && touchY < 129) {
                                keyPressed(1);
                            } else if (touchY > 232 && touchY < 272) {
                                keyPressed(2);
                            }
                        }
                        if (backButton != null) {
                            int row = (touchY - 96) / 33;
                            if (row >= backButton.itemCount) break;
                            if (touchX > 9 && touchX < 190 && touchY > 96 && touchY < 261) {
                                int col = row + backButton.scrollRow;
                                if (backButton.selectedIndex != col) {
                                    backButton.selectedIndex = col;
                                } else {
                                    keyPressed(6);
                                }
                            }
                        }
                        break;
                    case 1:
                        if (touchX > 209) {
                            if (touchY > 85 && touchY < 129) {
                                keyPressed(1);
                            } else if (touchY > 232 && touchY < 272) {
                                keyPressed(2);
                            }
                        }
                        if (addFriendList != null) {
                            int row = (touchY - 96) / 33;
                            if (row >= addFriendList.itemCount) break;
                            if (touchX > 9 && touchX < 190 && touchY > 96 && touchY < 261) {
                                int col = row + addFriendList.scrollRow;
                                if (addFriendList.selectedIndex != col) {
                                    addFriendList.selectedIndex = col;
                                } else {
                                    keyPressed(6);
                                }
                            }
                        }
                        break;
                }
                break;

            case 26:
                keyPressed(6);
                break;

            case 27:
                if (touchY > 215 && touchY < 245) {
                    if (touchX > 14 && touchX < 72) {
                        keyPressed(3);
                    } else if (touchX > 176 && touchX < 230) {
                        keyPressed(4);
                    } else if (touchX > 77 && touchX < 170) {
                        keyPressed(5);
                    }
                }
                break;

            case 28:
            case 29:
            case 35:
                // bgImage is loaded on the first tap in these states if it is still missing.
                if (bgImage == null) bgImage = loadImage("bg.png");
                if (touchX < 58 && touchY > 285) keyPressed(6);
                else if (touchX > 185 && touchY > 285) keyPressed(7);
                break;

            case 30:
            case 32:
                if (touchX > 185 && touchY > 285) keyPressed(7);
                else if (touchX > 198 && touchY > 61 && touchY < 93) keyPressed(1);
                else if (touchX > 198 && touchY > 236 && touchY < 275) keyPressed(2);
                break;

            case 31:
            case 33:
                if (touchX < 58 && touchY > 285) keyPressed(6);
                else if (touchX > 185 && touchY > 285) keyPressed(7);

                if (touchX > 86 && touchX < 152) {
                    if (touchY > 133 && touchY < 157) {
                        if (optionIndex != 0) optionIndex = 0;
                        else keyPressed(5);
                    } else if (touchY > 157 && touchY < 180) {
                        if (optionIndex != 1) optionIndex = 1;
                        else keyPressed(5);
                    }
                }
                break;

            case 34:
                if (touchX > 45 && touchX < 100 && touchY > 45 && touchY < 85) {
                    // empty
                } else if (touchX > 139 && touchX < 192 && touchY > 45 && touchY < 84) {
                    // This switches back to state 9, the partner of the tab at line 307.
                    changeState(screenState, (byte) 9);
                } else if (touchX < 56 && touchY > 285) {
                    keyPressed(6);
                } else if (touchX > 185 && touchY > 285) {
                    keyPressed(7);
                }

                // There are six rows of roughly 22 px from y = 108. The confirm key here is 6, not
                // 5 as in states 31 and 33.
                if (touchX > 90 && touchX < 152) {
                    if (touchY > 108 && touchY < 130) {
                        if (selectedIndex2 != 0) selectedIndex2 = 0;
                        else keyPressed(6);
                    } else if (touchY > 130 && touchY < 152) {
                        if (selectedIndex2 != 1) selectedIndex2 = 1;
                        else keyPressed(6);
                    } else if (touchY > 152 && touchY < 176) {
                        if (selectedIndex2 != 2) selectedIndex2 = 2;
                        else keyPressed(6);
                    } else if (touchY > 176 && touchY < 202) {
                        if (selectedIndex2 != 3) selectedIndex2 = 3;
                        else keyPressed(6);
                    } else if (touchY > 202 && touchY < 222) {
                        if (selectedIndex2 != 4) selectedIndex2 = 4;
                        else keyPressed(6);
                    } else if (touchY > 222 && touchY < 246) {
                        if (selectedIndex2 != 5) selectedIndex2 = 5;
                        else keyPressed(6);
                    }
                }
                break;

            case 36:
                keyPressed(1);
                break;
        }
    }

    public void pointerReleased(int pointerXArg, int pointerYArg) {
        // This releases the key recorded last and clears the edge-scroll flags that handleTap
        // sets, so scrolling stops when the finger lifts.
        keyReleased(lastKey);
        leftPressed = false;
        rightPressed = false;
    }
}
