/**
 * Draws the game's menus, dialogs, bottom HUD bars, mini-game scenes and scripted event windows,
 * and works out the actor's pose and frame numbers for each frame. It does this by reading and
 * writing the static fields of GameState and drawing through Display, Audio and Packed. Each draw
 * method is meant to run once per frame, because counters such as eventTick, panelTick,
 * revealStep, logoTick and animStep advance inside the draw calls themselves. Most screens also
 * set leftSoftKey and rightSoftKey as a side effect. Dialog text is built in the shared
 * Display.textBuffer, split into line bounds by Audio.wrapLines, and then drawn by drawListDialog
 * or drawPagedText, so the wrap must come first. openTitleMenu and applyPortraitLayout set up the portrait
 * layout that drawDialogPortrait reads through menuLayout.
 */
class Menu extends Audio {

    //弹跳偏移表
    private static byte[] bounceOffsets = {

        0, -5, 1, 0, 2, 0, 1, 0, 2, 0, 0, -22, 3, -40, 3, -22,
        2, 0, 0, -30, 3, -60, 3, -30
    };
    //光标偏移
    private static byte[] cursorOffsets = {-30, -5, -23, -21, -16, -33, -11, -32, -1, -33};
    /**
     * Line bounds for drawListDialog's main text, three shorts per line: start, end, and a third
     * entry that the code compares against the window width. The 30 slots hold at most 10 lines,
     * and itemCount says how many are valid.
     */
    private static short[] itemBounds = new short[6 * 5];
    /**
     * itemCount is cached together with lastText and carries over between calls, while subCount is
     * recomputed on every drawListDialog call.
     */
    private static int itemCount, subCount;
    /**
     * Number of wrapped lines of scrollText stored in scrollBounds. loadText sets it, and
     * drawPagedText stops drawing rows once this count is reached.
     */
    static int scrollCount;
    /**
     * Controls what drawPauseMenu shows when no scrolling text is up: 1 draws the two-choice dialog
     * with text 883, and any other value draws the options menu.
     */
    static int messageState = 0;
    /**
     * The last main text wrapped by drawListDialog. It is compared by reference, so an equal but
     * distinct String still triggers a rewrap.
     */
    private static String lastText;

    //游戏主画面
    final void drawTitleMenu() {

        // Every frame starts from a white clear, and image 953 is pinned at the bottom centre of
        // the view before any dialog is layered on top.
        Display.clearScreen(0xFFFFFF);
        Display.drawImageAnchored(GameState.centerX, GameState.viewBottom, 953, 33);
        // Scrolling text opened by loadText takes priority: while textShown is 1, the menu branch
        // below is not drawn at all.
        if (GameState.helpVisible == 1) {
            drawPagedText();
        } else {
            // Menu ids 5 and 6 show a two-choice prompt with text 884 in place of a list, using
            // soft keys 763 and 764.
            if (GameState.menuPage == 5 || GameState.menuPage == 6) {
                drawListDialog(Strings.getString(884), null, -1);
                GameState.leftSoftKey = 763;
                GameState.rightSoftKey = 764;
            } else {
                // menuCursor is passed as the highlighted row, which drawMenu shifts sideways by a
                // wave offset.
                drawMenu(GameState.menuPage, GameState.menuIndex);
            }
        }
    }

    //开始游戏
    final void openTitleMenu() {

        // Resets the play state for a new session. It ends with menuId and menuCursor both at 0
        // and the menu closed, and zeroes the shop and notice counters.
        GameState.category = 0;
        // gameMode 1 also makes drawMenu skip the boxed frame behind its list.
        GameState.mode = 1;
        Audio.play(957);
        // rewardAmount is the amount shown as +n or -n by event windows 12 and 14 and by
        // showEventResult. It is 4 normally, or 5 when extraMenu is present.
        GameState.rewardAmount = 4;
        if (GameState.extraMenu != null) {
            GameState.rewardAmount++;
        }
        GameState.menuPage = 0;
        GameState.menuIndex = 0;
        GameState.layoutIndex = 0;
        // applyPortraitLayout runs while layoutIndex is still 0, so bodyLayout becomes 1 and armLayout
        // 0, from menuLayout[0] and [1]. The layoutIndex picked in the switch below only takes
        // effect at the next applyPortraitLayout call.
        applyPortraitLayout();
        if (GameState.menuPage == 0) {

            // menuCursor was set to 0 just above, so only case 0 is ever taken here: faceType 2,
            // layoutIndex 6 and actionId 13. The other cases pair the remaining cursor values with
            // their face, layout and action.
            switch (GameState.menuIndex) {
                case 0: {
                    GameState.faceType = 2;
                    GameState.layoutIndex = 6;
                    GameState.expression = 13;
                    break;
                }
                case 1: {
                    GameState.faceType = 3;
                    GameState.layoutIndex = 2;
                    GameState.expression = 2;
                    break;
                }
                case 2: {
                    GameState.faceType = 4;
                    GameState.layoutIndex = 4;
                    GameState.expression = 8;
                    break;
                }
                case 3: {
                    GameState.faceType = 1;
                    GameState.layoutIndex = 7;
                    GameState.expression = 17;
                    break;
                }
                case 4: {
                    GameState.faceType = 4;
                    GameState.layoutIndex = 3;
                    GameState.expression = 19;
                }
            }
        }
        // Closing the menu and zeroing the shop and notice counters keeps an earlier session's
        // open menu, shop screen or notice queue from carrying into this one.
        GameState.paused = 0;
        GameState.popup = 0;
        GameState.shopSub = 0;
        GameState.noticeCount = 0;
        GameState.noticeTick = 0;
    }

    //菜单浮窗
    private void drawMenu(int key, int para) {

        // Draws a vertical list of consecutive text ids that begins at start. key picks the list:
        // 0 starts at 748, 1 is 753 to 754, 2 is 755 to 756 with level bars, and 3 is 711 to 715.
        // para is the highlighted row.
        int start = 748, size = 5;
        int line;
        // The extra entry only survives for key 0, because keys 1 to 3 overwrite size below.
        if (GameState.extraMenu != null) {
            size++;
        }
        GameState.leftSoftKey = 765;
        GameState.rightSoftKey = 762;
        // The key 0 list offers no right soft key.
        if (key == 0) {
            GameState.rightSoftKey = -1;
        }
        if (key == 1) {
            start = 753;
            size = 2;
        }
        if (key == 2) {
            start = 755;
            size = 2;
        }
        if (key == 3) {
            start = 711;
            size = 5;
        }
        Display.setTextColor(3);
        // Horizontal offset for the highlighted row, taken from Display.wave of the frame tick, so
        // the selected entry sways from frame to frame.
        int colorint = (Display.wave(Display.tick * 60000)) / 13107;
        int y = GameState.viewTop + 15;
        // The boxed frame is skipped in gameMode 1, which openTitleMenu sets. y is not advanced in
        // that case, so the list starts 15 px higher.
        if (GameState.mode != 1) {
            drawFrame(GameState.centerX - 50, y,
                    GameState.centerX + 50, y + 105,
                    true);
            y += 15;
        }
        // menuFont is used only for this list, and defaultFont is restored at the end so later
        // drawing keeps its usual font.
        Display.currentFont = GameState.menuFont;
        for (line = 0; line < size; line++) {
            int x = GameState.centerX;
            if (line == para) {
                x += colorint;
            }
            // When extraMenu is present on key 0, row 4 shows text 886 and start is not
            // incremented, so the last row shows 752. With six rows the ids are 748, 749, 750,
            // 751, 886, 752.
            if (line != 4 || GameState.extraMenu == null || key != 0) {
                Display.drawTextId(x, y, start++, 17);
            } else {
                Display.drawTextId(x, y, 886, 17);
            }
            y += 15;

            // Key 2 rows carry a bar under their label, so each row takes 30 px instead of 15.
            if (key == 2) {
                if (line == 0) {
                    int x2 = GameState.centerX - 30;
                    Display.setColor(128, 64, 0);
                    // The sound bar fills 20 px per step plus one step inside a 60 px outline:
                    // soundLevel 2 fills it completely and soundLevel 0 fills a third.
                    Display.fillRect(x2, y, x2 + (20 * (GameState.speedSetting + 1)), y + 6);
                    Display.setColor(64, 32, 0);
                    Display.drawRect(x2, y, x2 + 60, y + 6);
                }

                if (line == 1) {
                    int x2 = GameState.centerX - 30;
                    Display.setColor(128, 64, 0);
                    // The vibration bar has no extra step, so vibrationLevel 0 leaves the outline
                    // empty and 3 fills it.
                    Display.fillRect(x2, y, x2 + (20 * GameState.volume), y + 6);
                    Display.setColor(64, 32, 0);
                    Display.drawRect(x2, y, x2 + 60, y + 6);
                }
                y += 15;
            }
        }
        Display.currentFont = GameState.defaultFont;
    }

    /**
     * Copies the pair at menuLayout[2 * layoutIndex] into bodyLayout and armLayout; indices
     * outside 0..14 leave both unchanged. Example: layoutIndex 9 reads entries 18 and 19, giving
     * bodyLayout 1 and armLayout 255, which matches the last arm case in drawDialogPortrait.
     */
    private static void applyPortraitLayout() {
        if (GameState.layoutIndex >= 0 && GameState.layoutIndex <= 14) {
            GameState.bodyLayout = menuLayout[(GameState.layoutIndex << 1)];
            GameState.armLayout = menuLayout[(GameState.layoutIndex << 1) + 1];
        }
    }

    //分页文本
    private void drawPagedText() {

        // Draws the current page of scrollText in a fixed 120 by 140 box centred on the screen.
        // loadText must have filled scrollBounds, rowsPerPage and pageCount first.
        int x = GameState.centerX - 60;
        int y = GameState.centerY - 70;
        Display.setColorRgb(0xFFF0C0);
        Display.fillRect(x, y, x + 120, y + 140);
        Display.setColor(192, 160, 128);
        Display.drawRect(x, y, x + 120, y + 140);
        y += 10;
        Display.setTextStyle(3, 17);

        Font f = Display.scrollFont;
        int h = f.getHeight();
        y += 6;
        // The page slider only appears when there is more than one page, which also keeps the
        // division by pageCount - 1 below from ever seeing zero.
        if (pageCount > 1) {
            Display.setPaletteColor(3);
            Display.drawHLine(GameState.centerX - 30, GameState.centerX + 30, y);
            int x1 = 2 + GameState.centerX - 30;
            // The knob sits (pageIndex * 60 - 3) / (pageCount - 1) px past centerX - 28. Example
            // with 3 pages: page 0 gives -1, so centerX - 29, and page 2 gives 58, so centerX +
            // 30.
            x1 += (pageIndex * 120 / 2 - 3) / (pageCount - 1);
            Display.drawImage(x1, y, GameState.cursorImages[Display.cycle3]);
            // Arrow texts 852 and 853 flank the track and move one pixel outward on alternate
            // pairs of ticks, using the bit (tick >> 1) & 1.
            Display.drawTextId(GameState.centerX - 30 - 2 - (Display.tick >> 1 & 1), y, 852, 10);
            Display.drawTextId(GameState.centerX + 30 + 3 + (Display.tick >> 1 & 1), y, 853, 6);
        }

        y += 12;
        // First line index of the page is rowsPerPage * pageIndex. On the last page, rows past
        // scrollCount are skipped without advancing y.
        int total = rowsPerPage * pageIndex;
        int index;
        for (index = 0; index < rowsPerPage; index++) {
            if (total < scrollCount) {
                // scrollBounds holds two shorts per line, a start and an end offset into
                // scrollText, so the substring length is end minus start.
                short i = scrollBounds[total * 2];
                int j = scrollBounds[total * 2 + 1] - i;
                f.drawSubstring(Display.graphics, scrollText, GameState.centerX, y, i, j, 17);
                y += h;
            }
            total += 1;
        }
        // menuId 6 keeps the two-choice soft keys while paging; otherwise only right key 762 is
        // offered.
        if (GameState.menuPage == 6) {
            GameState.leftSoftKey = 763;
            GameState.rightSoftKey = 764;
        } else {
            GameState.leftSoftKey = -1;
            GameState.rightSoftKey = 762;
        }
    }

    //load text
    static short[] scrollBounds = new short[600];
    /**
     * scrollText is the whole text being paged, and pageCount and pageIndex describe its pages of
     * rowsPerPage lines each. scrollBounds, with 600 shorts at two per line, allows up to 300
     * lines.
     */
    static String scrollText;
    static int pageCount;
    static int pageIndex;
    private static int rowsPerPage;

    /**
     * Prepares scrollText for drawPagedText and sets textShown so drawTitleMenu and drawPauseMenu
     * switch to it. Text 875 is special: it is built from texts 875 and 876 with
     * MidletHolder.version placed between them.
     */
    static void loadText(int textId) {

        Font f = Display.scrollFont;
        if (textId == 875) {
            // textBuffer is shared with the append helpers, so it is cleared before building.
            Display.textBuffer.setLength(0);
            appendText(875);
            appendText(MidletHolder.version);
            appendText(876);
            scrollText = Display.textBuffer.toString();
        } else {
            scrollText = Strings.getString(textId);
        }
        // The 0 flag goes with the two-shorts-per-line layout that drawPagedText reads, and the
        // return value is the number of lines, saved as scrollCount.
        scrollCount = Audio.wrapLines(scrollText, f, 100, scrollBounds, 0);
        // Each page has 108 px of text height. Example: a 12 px font gives 9 rows, so 13 lines
        // give pageCount 13 / 9 = 1, and because 1 * 9 != 13 it is rounded up to 2.
        rowsPerPage = 108 / f.getHeight();
        pageCount = scrollCount / rowsPerPage;
        if (pageCount * rowsPerPage != scrollCount) {
            pageCount += 1;
        }
        // Every load starts on the first page.
        pageIndex = 0;
        GameState.helpVisible = 1;
    }

    /**
     * Chooses GameState.petFrame for the current frame from actorState and, in states 1 and 4,
     * from actorAnim, which applyExpression sets. Timing comes from the Display blink and cycle
     * counters. States other than 0, 1, 2 and 4 leave actorFrame unchanged.
     */
    static void updatePetFrame() {

        switch (GameState.petState) {
            // State 0 returns straight away and state 2 exits through break; both pin frame 1.
            case 0: {
                GameState.petFrame = 1;
                return;
            }
            case 2: {
                GameState.petFrame = 1;
                break;
            }
            case 1:
            case 4:
                switch (GameState.actorAnim) {
                    case 0: {
                        // Cases 0 and 2 use blinkFrame + 1.
                        GameState.petFrame = Display.blinkFrame + 1;
                        break;
                    }
                    case 1: {
                        GameState.petFrame = Display.cycle3;
                        break;
                    }
                    case 2: {
                        GameState.petFrame = Display.blinkFrame + 1;
                        break;
                    }
                    case 3: {
                        // Case 3 scales blinkFrame by 10, giving 0 when blinkFrame is 0 and 10
                        // when it is 1.
                        GameState.petFrame = Display.blinkFrame * 10;
                        break;
                    }
                    case 4: {
                        // Case 4 doubles blinkFrame.
                        GameState.petFrame = (Display.blinkFrame << 1);
                        break;
                    }
                    case 5: {
                        // Cases 5 and 8 to 12 choose between two fixed frames depending on whether
                        // cycle6 is zero. The test is == 0 in some cases and != 0 in others, so
                        // check which branch holds the cycle6 == 0 frame before editing.
                        if (Display.cycle6 == 0) {
                            GameState.petFrame = 6;
                        } else {
                            GameState.petFrame = 7;
                        }
                        break;
                    }
                    case 6: {
                        GameState.petFrame = 0;
                        break;
                    }
                    case 7: {
                        GameState.petFrame = 5;
                        break;
                    }
                    case 8: {
                        if (Display.cycle6 != 0) {
                            GameState.petFrame = 0;
                        } else {
                            GameState.petFrame = 1;
                        }
                        break;
                    }
                    case 9: {
                        if (Display.cycle6 != 0) {
                            GameState.petFrame = 8;
                        } else {
                            GameState.petFrame = 1;
                        }
                        break;
                    }
                    case 10: {
                        if (Display.cycle6 == 0) {
                            GameState.petFrame = 2;
                        } else {
                            GameState.petFrame = 1;
                        }
                        break;
                    }
                    case 11: {
                        if (Display.cycle6 == 0) {
                            GameState.petFrame = 5;
                        } else {
                            GameState.petFrame = 4;
                        }
                        break;
                    }
                    case 12: {
                        if (Display.cycle6 != 0) {
                            GameState.petFrame = 2;
                        } else {
                            GameState.petFrame = 1;
                        }
                        break;
                    }
                    case 13: {
                        if (Display.cycle3 == 0) {
                            GameState.petFrame = 2;
                        } else {
                            GameState.petFrame = 8;
                        }
                        break;
                    }
                    case 14: {
                        // Case 14 steps animFrameIndex through 0, 1, 2, advancing once every three
                        // calls. animDelay counts up to 3 and then resets to 0 as the index moves
                        // on, and an index of 3 wraps back to 0.
                        GameState.animDelay++;
                        if (GameState.animDelay >= 3) {
                            GameState.animDelay = 0;
                            GameState.animFrameIndex++;
                        }
                        if (GameState.animFrameIndex >= 3) {
                            GameState.animFrameIndex = 0;
                        }
                        GameState.petFrame = GameState.animFrameIndex;
                        break;
                    }
                    case 15: {
                        // Case 15 treats animDelay as a direction of +1 or -1 and moves
                        // animFrameIndex by direction times blinkFrame.
                        if (GameState.animDelay > 0) {
                            if (GameState.animFrameIndex > 9) {
                                GameState.animDelay = -1;
                            }
                        } else {
                            if (GameState.animFrameIndex < 3) {
                                GameState.animDelay = 1;
                            }
                        }
                        GameState.animFrameIndex += GameState.animDelay * Display.blinkFrame;
                        // Any value outside 3..9 is forced back to 3. This runs after the step, so
                        // with direction 1 the index goes 8, 9, then 10, which is reset to 3; the
                        // index > 9 test above therefore never sees it.
                        if (GameState.animFrameIndex < 3 || GameState.animFrameIndex > 9) {
                            GameState.animFrameIndex = 3;
                        }
                        GameState.petFrame = GameState.animFrameIndex;
                        break;
                    }
                    case 16: {
                        // Case 16 gives frame 4 for skillType 0 to 2 and 4 to 7, frame 1 for 3 and
                        // 8, frame 5 for 9 and 10, and frame 9 for any other value.
                        if ((GameState.skillType == 0) || (GameState.skillType == 1) || (GameState.skillType == 2) || (GameState.skillType == 4) || (GameState.skillType == 5) || (GameState.skillType == 6) || (GameState.skillType == 7)) {
                            GameState.petFrame = 4;
                        } else if ((GameState.skillType == 3) || (GameState.skillType == 8)) {
                            GameState.petFrame = 1;
                        } else if ((GameState.skillType == 9) || (GameState.skillType == 10)) {
                            GameState.petFrame = 5;
                        } else {
                            GameState.petFrame = 9;
                        }
                        break;
                    }
                    case 17: {
                        // Case 17 sets stanceOffset to 0, -1 or 1, testing the groups in that
                        // order. Values that match no group leave stanceOffset unchanged. Example:
                        // speedLevel 3 with attackLevel 8 misses the first two groups and gets 1.
                        if ((GameState.speedLevel == 0) || (GameState.attackLevel == 5) || (GameState.attackLevel == 10) || (GameState.attackLevel == 14) || (GameState.attackLevel == 15) || (GameState.attackLevel == 16)) {
                            GameState.stanceOffset = 0;
                        } else if ((GameState.speedLevel == 1) || (GameState.attackLevel == 2) || (GameState.attackLevel == 3) || (GameState.attackLevel == 11) || (GameState.attackLevel == 12) || (GameState.attackLevel == 13)) {
                            GameState.stanceOffset = -1;
                        } else if ((GameState.speedLevel == 6) || (GameState.attackLevel == 7) || (GameState.attackLevel == 8) || (GameState.attackLevel == 9)) {
                            GameState.stanceOffset = 1;
                        }
                        GameState.petFrame = 1;
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Sets the actor's pose, flip, animation id, layer and optional effect frame for
     * GameState.expression. Cases that end in break (0, 2, 3, 19, 22, 27) fall through to the two
     * assignments at the end, which zero actorOffset and actorLayer. Cases that return keep the
     * layer they set. An unknown actionId returns with every field untouched.
     */
    static void applyExpression() {

        switch (GameState.expression) {
            // Case 0 shows no effect and relies on the trailing assignments for its offset and
            // layer.
            case 0: {
                GameState.hasEffect = 0;
                GameState.actorAnim = 0;
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorPose = 13;
                break;
            }
            case 1: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 17;
                GameState.actorFlip = 1;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                GameState.actorLayer = 1;
                // Case 1: attackLevel 6 or lower hides the effect and unflips the actor; above 6
                // the effect frame is attackLevel + 5, so 7 gives 12.
                if (GameState.attackLevel <= 6) {
                    GameState.hasEffect = 0;
                    GameState.actorFlip = 0;
                    return;
                } else {
                    GameState.effectFrame = GameState.attackLevel + 5;
                    return;
                }
            }
            case 2: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 2;
                // Case 2 assigns actorFlip and actorPose twice, and the later pair wins, so the
                // pose ends as blinkFrame + 10. The effect shows for every cycle3 value except 2.
                GameState.effectFrame = Display.cycle3;
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorPose = ((Display.blinkFrame << 2) + 10);
                GameState.actorOffset = 0;
                GameState.actorLayer = 0;
                if (Display.cycle3 == 2) {
                    GameState.hasEffect = 0;
                }
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorPose = Display.blinkFrame + 10;
                break;
            }
            case 3: {
                GameState.hasEffect = 0;
                GameState.actorAnim = 1;
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorPose = Display.blinkFrame + 7;
                break;
            }
            case 4: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 13;
                // Case 4 shows effect frames 14 and 15 on cycle3 1 and 2. On cycle3 0 the effect
                // is hidden and the pose becomes 13, unflipped.
                GameState.effectFrame = Display.cycle3 + 13;
                GameState.actorFlip = 1;
                GameState.actorPose = 10;
                GameState.actorOffset = 0;
                GameState.actorLayer = 2;
                if (Display.cycle3 == 0) {
                    GameState.actorPose = 13;
                    GameState.actorFlip = 0;
                    GameState.hasEffect = 0;
                    return;
                }
                return;
            }
            case 5: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 16;
                GameState.actorFlip = 1;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                GameState.actorLayer = 4;
                // Case 5 branches on skillType. 0, 2, 4, 6 and 7 give layer 3 with effect 4. 1 and
                // 5 give layer 3 with effect 5. 9 gives an unflipped pose 10 on layer 1 with
                // effect 15. Any other value keeps layer 4 with the effect shown and effectFrame
                // left as it was.
                if (!(GameState.skillType == 0) && !(GameState.skillType == 2) && !(GameState.skillType == 4) && !(GameState.skillType == 6) && !(GameState.skillType == 7)) {
                    if (!(GameState.skillType == 1) && !(GameState.skillType == 5)) {
                        if (GameState.skillType == 9) {
                            GameState.actorFlip = 0;
                            GameState.actorPose = 10;
                            GameState.actorLayer = 1;
                            GameState.effectFrame = 15;
                            return;
                        }
                        GameState.hasEffect = 1;
                        return;
                    } else {
                        GameState.actorLayer = 3;
                        GameState.effectFrame = 5;
                        return;
                    }
                } else {
                    GameState.actorLayer = 3;
                    GameState.effectFrame = 4;
                    return;
                }
            }
            case 6: {
                GameState.hasEffect = 0;
                GameState.actorAnim = 12;
                GameState.actorFlip = 1;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                // Cases 6 and 23 are identical: layer 3 when cycle6 is 0 and layer 4 otherwise.
                if (Display.cycle6 == 0) {
                    GameState.actorLayer = 3;
                } else {
                    GameState.actorLayer = 4;
                }
                return;
            }
            case 7: {
                GameState.hasEffect = 0;
                GameState.actorAnim = 14;
                GameState.actorFlip = 1;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                // Case 7 sets actorAnim 14 and picks its layer from animFrameIndex, the counter
                // that updatePetFrame's case 14 advances.
                if (GameState.animFrameIndex == 0) {
                    GameState.actorLayer = 3;
                } else {
                    GameState.actorLayer = 4;
                }
                return;
            }
            case 8: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 11;
                GameState.actorFlip = 1;
                GameState.actorPose = 9;
                GameState.actorOffset = 0;
                GameState.actorLayer = 3;
                // Case 8 shows effect 4 or 5 only while cycle6 is 2 or 3, and unflips the actor
                // while the effect is hidden.
                if (Display.cycle6 == 2 || Display.cycle6 == 3) {
                    GameState.effectFrame = Display.cycle6 + 2;
                    return;
                } else {
                    GameState.actorFlip = 0;
                    GameState.hasEffect = 0;
                    return;
                }
            }
            case 9: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 0;
                // Case 9 offsets cycle3 by 22 for the effect frame, while cases 21 and 22 use 18.
                // All three hide the effect when cycle3 is 2.
                GameState.effectFrame = Display.cycle3 + 22;
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorPose = 7;
                GameState.actorOffset = 0;
                GameState.actorLayer = 0;
                if (Display.cycle3 == 2) {
                    GameState.hasEffect = 0;
                    return;
                }
                return;
            }
            case 10: {
                GameState.hasEffect = 0;
                GameState.actorFlip = 0;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                GameState.actorLayer = 1;
                GameState.actorAnim = 15;
                return;
            }
            case 11: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 6;
                GameState.actorFlip = 0;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                GameState.actorLayer = 4;
                // Case 11 selects effect 16 for staminaLevel 7 or more and effect 17 below that.
                if (GameState.staminaLevel >= 7) {
                    GameState.effectFrame = 16;
                } else {
                    GameState.effectFrame = 17;
                }
                return;
            }
            case 12: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 7;
                GameState.actorFlip = 0;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                GameState.actorLayer = 2;
                // Case 12: cycle6 2 or 3 gives effect 12, 4 or 5 gives 13, and any other value
                // hides the effect.
                if (Display.cycle6 != 2 && Display.cycle6 != 3) {
                    if (Display.cycle6 != 4 && Display.cycle6 != 5) {
                        GameState.hasEffect = 0;
                        return;
                    }
                    GameState.effectFrame = 13;
                    return;
                }
                GameState.effectFrame = 12;
                return;
            }
            case 13: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 1;
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorPose = Display.blinkFrame + 7;
                GameState.actorOffset = 0;
                GameState.actorLayer = 0;
                // Case 13 uses blinkFrame + 6 as its effect frame.
                GameState.effectFrame = Display.blinkFrame + 6;
                return;
            }
            case 14: {
                GameState.hasEffect = 1;
                // Case 14 leaves actorPose as it was, unlike the cases around it.
                GameState.actorAnim = 5;
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorOffset = 0;
                GameState.actorLayer = 0;
                if (Display.cycle6 == 2 || Display.cycle6 == 3) {
                    // Effect frame 20 or 21 while cycle6 is 2 or 3; otherwise the effect is
                    // hidden.
                    GameState.effectFrame = Display.cycle6 + 18;
                    return;
                } else {
                    GameState.hasEffect = 0;
                    return;
                }
            }
            case 15: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 9;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                GameState.actorLayer = 1;
                // Case 15 shows effect 2 unflipped while cycle6 is 2 or 3, and flips the actor
                // when the effect is hidden.
                if (Display.cycle6 == 2 || Display.cycle6 == 3) {
                    GameState.actorFlip = 0;
                    GameState.effectFrame = 2;
                    return;
                } else {
                    GameState.actorFlip = 1;
                    GameState.hasEffect = 0;
                    return;
                }
            }
            case 16: {
                GameState.hasEffect = 0;
                GameState.actorAnim = 2;
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorPose = Display.blinkFrame + 9;
                GameState.actorOffset = 0;
                GameState.actorLayer = 2;
                return;
            }
            case 17: {
                GameState.hasEffect = 0;
                GameState.actorAnim = 3;
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorPose = Display.cycle3 + 9;
                GameState.actorOffset = 0;
                GameState.actorLayer = 2;
                return;
            }
            case 18: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 8;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                GameState.actorLayer = 1;
                // Case 18 shows effect 10 or 11 unflipped on cycle6 2 or 3; otherwise the effect
                // is hidden and the actor flipped.
                if (Display.cycle6 != 2 && Display.cycle6 != 3) {
                    GameState.hasEffect = 0;
                    GameState.actorFlip = 1;
                    return;
                }
                GameState.effectFrame = Display.cycle6 + 8;
                GameState.actorFlip = 0;
                return;
            }
            case 19: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 4;
                // Case 19 ends in break, so the trailing assignments give it offset 0 and layer 0.
                GameState.effectFrame = Display.blinkFrame + 2;
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorPose = Display.blinkFrame + 10;
                break;
            }
            case 20: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 10;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                // Case 20: on cycle6 2 or 3 it shows effect 8 or 9, flipped, on layer 0; otherwise
                // it is hidden, unflipped and on layer 1.
                if (Display.cycle6 != 2 && Display.cycle6 != 3) {
                    GameState.hasEffect = 0;
                    GameState.actorFlip = 0;
                    GameState.actorLayer = 1;
                    return;
                }
                GameState.effectFrame = Display.cycle6 + 6;
                GameState.actorFlip = 1;
                GameState.actorLayer = 0;
                return;
            }
            case 21: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 0;
                GameState.effectFrame = Display.cycle3 + 18;
                GameState.actorFlip = 0;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                GameState.actorLayer = 1;
                if (Display.cycle3 == 2) {
                    GameState.hasEffect = 0;
                    return;
                }
                return;
            }
            case 22: {
                GameState.hasEffect = 1;
                GameState.actorAnim = 0;
                // Case 22 repeats case 2's double assignment of flip and pose, with its effect
                // frame based at 18.
                GameState.effectFrame = Display.cycle3 + 18;
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorPose = ((Display.blinkFrame << 2) + 10);
                GameState.actorOffset = 0;
                GameState.actorLayer = 0;
                if (Display.cycle3 == 2) {
                    GameState.hasEffect = 0;
                }
                GameState.actorFlip = Display.blinkFrame;
                GameState.actorPose = Display.blinkFrame + 10;
                break;
            }
            case 23: {
                GameState.hasEffect = 0;
                GameState.actorAnim = 12;
                GameState.actorFlip = 1;
                GameState.actorPose = 13;
                GameState.actorOffset = 0;
                if (Display.cycle6 == 0) {
                    GameState.actorLayer = 3;
                } else {
                    GameState.actorLayer = 4;
                }
                return;
            }
            case 24: {
                // Cases 24 to 26 never touch hasEffect or effectFrame, so the previous action's
                // effect state remains. defenseLevel 5 and above switches the pose: 13 to 7 in
                // case 24, and 14 to 15 in cases 25 and 26.
                GameState.actorAnim = 2;
                GameState.actorFlip = Display.blinkFrame;
                if (GameState.defenseLevel < 5) {
                    GameState.actorPose = 13;
                }
                if (GameState.defenseLevel >= 5) {
                    GameState.actorPose = 7;
                }
                GameState.actorOffset = 0;
                GameState.actorLayer = 2;
                return;
            }
            case 25: {
                GameState.actorAnim = 2;
                GameState.actorFlip = Display.blinkFrame;
                if (GameState.defenseLevel < 5) {
                    GameState.actorPose = 14;
                }
                if (GameState.defenseLevel >= 5) {
                    GameState.actorPose = 15;
                }
                GameState.actorOffset = 0;
                if (Display.cycle6 == 0) {
                    GameState.actorLayer = 3;
                } else {
                    GameState.actorLayer = 4;
                }
                return;
            }
            case 26: {
                GameState.actorAnim = 2;
                GameState.actorFlip = Display.blinkFrame;
                if (GameState.defenseLevel < 5) {
                    GameState.actorPose = 14;
                }
                if (GameState.defenseLevel >= 5) {
                    GameState.actorPose = 15;
                }
                GameState.actorOffset = 0;
                if (Display.cycle6 == 0) {
                    GameState.actorLayer = 3;
                } else {
                    GameState.actorLayer = 4;
                }
                return;
            }
            case 27: {
                GameState.hasEffect = 0;
                GameState.actorAnim = 0;
                GameState.actorFlip = Display.blinkFrame;
                // Case 27 uses pose 10 when blinkFrame is 1 and pose 13 otherwise.
                if (Display.blinkFrame == 1) {
                    GameState.actorPose = 10;
                } else {
                    GameState.actorPose = 13;
                }
                break;
            }
            default:
                return;
        }
        // Reached only from cases that break, and overrides any layer they set, such as case 2's
        // layer 0.
        GameState.actorOffset = 0;
        GameState.actorLayer = 0;
    }

    //游戏UI
    static void drawBottomBar() {

        // Draws the bottom HUD bar for the current gameMode and screenMode, then either the
        // overlay or the panel shown from actorState 6 up, and finally restores right key 760 when
        // nothing else claims it. The bar background runs from viewLeft + 46 to viewRight - 3.
        Display.setColor(188, 181, 167);
        Display.fillRect(46 + GameState.viewLeft, GameState.viewBottom - 33, GameState.viewRight - 3, GameState.viewBottom - 4);
        // alertTimer -1 means no alert. Up to 10, the alert image rises two pixels per tick; at 10
        // it reaches viewBottom - 38, the same spot used for larger values, so the slide ends
        // without a jump.
        if (GameState.alertTimer != -1) {
            if (GameState.alertTimer <= 10) {
                Display.drawImage(8 + GameState.viewLeft, GameState.viewBottom - 18 - (GameState.alertTimer << 1), GameState.panelImages[16]);
            } else {
                Display.drawImage(8 + GameState.viewLeft, GameState.viewBottom - 38, GameState.panelImages[16]);
            }
        }
        // panelImages 0 to 2 are drawn at the same anchor, stacked as layers.
        for (int i = 0; i < 3; i++) {
            Display.drawImage(GameState.viewLeft, GameState.viewBottom - 43, GameState.panelImages[i]);
        }
        Display.drawImage(GameState.viewRight, GameState.viewBottom, GameState.panelImages[3]);
        // gameMode 2 outside screenMode 5 is the tabbed bar: four tabs 30 px apart, the selected
        // one from the 488 image range and the rest from 478, both offset by tabBase.
        if ((GameState.mode == 2) && GameState.screen != 5) {

            for (int i = 0; i <= 3; i++) {
                if (GameState.step <= 9) {
                    // Audio.prepareTab runs for each tab only while stage is 9 or lower, and the
                    // same condition wraps the image 538 draw in beginIconEffect and
                    // endIconEffect.
                    Audio.prepareTab(i);
                }
                if (GameState.menuCursor == i) {
                    Display.drawImage(52 + GameState.viewLeft + i * 30, GameState.viewBottom - GameState.slideOffset - 30, i + 488 + GameState.menuScroll);
                } else {
                    Display.drawImage(52 + GameState.viewLeft + i * 30, GameState.viewBottom - GameState.slideOffset - 30, i + 478 + GameState.menuScroll);
                }
            }
            Display.setColor(148, 140, 123);
            Display.setTextColor(3);
            // The tab caption is drawn twice, first in colour 3 shifted one pixel and then in
            // colour 0 on top, giving it a drop shadow.
            Display.drawTextBox(1 + GameState.viewLeft + 50, 1 + GameState.viewTop + 188 + 5, 76, 766 + GameState.menuCursor + GameState.menuScroll, 2, 21);
            Display.setTextColor(0);
            Display.drawTextBox(GameState.viewLeft + 50, GameState.viewTop + 188 + 5, 76, 766 + GameState.menuCursor + GameState.menuScroll, 2, 21);
            if (GameState.step <= 9) {
                Audio.beginIconEffect();
            }
            // slideOffset moves images 538 and 539 in opposite directions and lifts the tab row by
            // the same amount.
            Display.drawImage((50 + GameState.viewLeft) - GameState.slideOffset, GameState.viewBottom - 27, 538);
            if (GameState.step <= 9) {
                Audio.endIconEffect();
            }
            Display.drawImage((165 + GameState.viewLeft) + GameState.slideOffset, GameState.viewBottom - 27, 539);

            String bazziString2 = String.valueOf(GameState.money);
            // The money box is sized from the string, with width plus 6 px and font height plus 3
            // px, and its bottom edge sits at viewBottom - 2.
            int sw = Display.moneyFont.stringWidth(bazziString2) + 6;
            int sh = Display.moneyFont.getHeight() + 3;
            int sx = GameState.viewLeft + 25;
            int sy = (GameState.viewBottom - 2) - sh;
            Audio.drawBox(sx, sy, sx + sw, sy + sh, 0, 3);
            Display.moneyFont.drawString(Display.graphics, bazziString2, sx + 5, sy + 2, 20);

            Display.drawImage(GameState.viewLeft + 158, GameState.viewBottom - 32, GameState.clockImages[0]);
            // Each clock value is drawn as two digit characters, tens then units, by adding 48 to
            // each digit. Example: clockDigits[0] of 7 draws '0' then '7'.
            Display.digitFont.drawChar(Display.graphics, 48 + GameState.clockDigits[0] / 10, 157 + GameState.viewLeft, GameState.viewBottom - 42);
            Display.digitFont.drawChar(Display.graphics, 48 + GameState.clockDigits[0] % 10, 161 + GameState.viewLeft, GameState.viewBottom - 42);
            Display.digitFont.drawChar(Display.graphics, 48 + GameState.clockDigits[1] / 10, 167 + GameState.viewLeft, GameState.viewBottom - 42);
            Display.digitFont.drawChar(Display.graphics, 48 + GameState.clockDigits[1] % 10, 171 + GameState.viewLeft, GameState.viewBottom - 42);
            // Notices are drawn only while noticeCount is positive, and openTitleMenu zeroes it.
            if (GameState.noticeCount > 0) {
                Audio.drawNotice();
            }
        } else if (GameState.mode == 2 && GameState.screen == 5) {
            int id;
            // screenMode 5 picks a panel text for each tab. Locked tabs use 427 + tabIndex: tab 2
            // with shopUnlocked 0, tab 3 with workUnlocked 0, tab 4 with trainUnlocked 0, or tab 0
            // while stage is 9 or lower. Unvisited tabs use 422 + tabIndex and visited tabs 435 +
            // tabIndex. Example: tabIndex 3 with workUnlocked 0 gives 430.
            if ((GameState.category == 2 && GameState.hasItem35 == 0) || (GameState.category == 3 && GameState.hasItem40 == 0) || (GameState.category == 4 && GameState.hasItem34 == 0) || (GameState.category == 0 && GameState.step <= 9)) {
                id = 422 + (GameState.category + 5);
            } else if (GameState.tabVisited[GameState.category] == 0) {
                id = 422 + GameState.category;
            } else {
                id = 422 + (GameState.category + 13);
            }
            Audio.drawBottomPanel(id, 0);
            GameState.leftSoftKey = 765;
            GameState.rightSoftKey = 762;
        } else {
            int id = 0;
            // Modes 3 to 7 show a text panel in their intro phase (phase 0 for modes 5 to 7, phase
            // 4 for modes 3 and 4). Otherwise they draw panel 475 + panelVariant with the mode's
            // own score display. Modes 4 and 5 use 457 + panelVariant for the intro, while modes 6
            // and 7 use panelVariant as it stands.
            switch (GameState.mode) {
                case 7: {
                    if (GameState.phase == 0) {
                        id = GameState.actorFrame;
                        Audio.drawBottomPanel(id, 0);
                    } else {
                        Audio.drawBottomPanel(475 + GameState.actorFrame, 2);
                        Display.drawImage(128 + GameState.viewLeft, GameState.viewBottom - 33, GameState.hudImages[0]);
                        Display.drawImage(52 + GameState.viewLeft, GameState.viewBottom - 42, GameState.hudImages[8]);
                        Display.drawImage(115 + GameState.viewLeft, GameState.viewTop + 5, GameState.hudImages[9]);
                        // Mode 7 right-aligns timeLeft, animStep and best score entry 6.
                        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.timer), GameState.viewRight - 5, GameState.viewBottom - 33, 24);
                        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.counter), GameState.viewLeft + 100, GameState.viewBottom - 33, 24);
                        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.bestScores[6]), GameState.viewRight - 5, GameState.viewTop + 5, 24);
                    }
                    break;
                }
                case 5: {
                    if (GameState.phase == 0) {
                        id = 457 + GameState.actorFrame;
                        Audio.drawBottomPanel(id, 0);
                    } else {
                        Audio.drawBottomPanel(475 + GameState.actorFrame, 2);
                        drawScoreBlock();
                    }
                    break;
                }
                case 6: {
                    if (GameState.phase == 0) {
                        id = GameState.actorFrame;
                        Audio.drawBottomPanel(id, 0);
                    } else {
                        Audio.drawBottomPanel(475 + GameState.actorFrame, 2);
                        Display.drawImage(50 + GameState.viewLeft, GameState.viewBottom - 43, GameState.hudImages[7]);
                        Display.setPaletteColor(21);
                        // The mode 6 gauge is a fill gaugeWidth px wide and as tall as image 572,
                        // with hudImages[4] drawn over it.
                        Display.fillRect(74 + GameState.viewLeft, GameState.viewBottom - 36, 74 + GameState.enemyHealth + GameState.viewLeft, (GameState.viewBottom - 36) - 1 + Packed.getHeight(572));
                        Display.drawImage(74 + GameState.viewLeft, GameState.viewBottom - 36, GameState.hudImages[4]);
                        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.stage), GameState.viewLeft + 148, GameState.viewBottom - 34, 24);
                        Display.drawImage(115 + GameState.viewLeft, GameState.viewTop + 5, GameState.hudImages[9]);
                        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.bestScores[5]), GameState.viewRight - 5, GameState.viewTop + 5, 24);
                    }
                    break;
                }
                case 4: {
                    if (GameState.phase == 4) {
                        id = 457 + GameState.actorFrame;
                        Audio.drawBottomPanel(id, 0);
                    } else {
                        Audio.drawBottomPanel(475 + GameState.actorFrame, 2);
                        drawScoreBlock();
                    }
                    break;
                }
                case 3: {
                    // Mode 3 only ever shows text panels: 456 in phase 4 and 440 + panelVariant
                    // otherwise.
                    if (GameState.phase == 4) {
                        id = 456;
                        Audio.drawBottomPanel(id, 0);
                    } else {
                        id = 440 + GameState.actorFrame;
                        Audio.drawBottomPanel(id, 0);
                    }
                    break;
                }
            }
        }
        // From actorState 6 up, panel image 6 replaces both the overlay and the alert indicator.
        if (GameState.petState >= 6) {
            Display.drawImage(0 + GameState.viewLeft, GameState.viewBottom - 60, GameState.panelImages[6]);
        } else {
            if (GameState.paused != 1) {
                drawPetPortrait();
            }
            if (GameState.alertTimer != -1) {
                Audio.drawAlert();
            }
        }
        // Right key 760 is restored only when no dialog, popup or menu is open and screenMode is
        // not 1, not 5 and below 10. The 762 set for screenMode 5 above is therefore never
        // overwritten here.
        if (GameState.screen != 1 && GameState.screen != 5 && GameState.screen < 10 && GameState.dialogOpen == 0 && GameState.confirmOpen == 0 && GameState.paused == 0) {
            GameState.rightSoftKey = 760;
        }
    }

    final void drawStoryScene1() {
        // revealStep grows by 2 on each call, driving the reveal of image 888. Body text 737 is
        // drawn only once drawReveal returns true.
        GameState.revealStep += 2;
        if (Display.drawReveal(GameState.centerX, GameState.viewTop + 3, 888, GameState.revealStep, 17)) {
            Display.setTextStyle(3, 20);
            drawTextBlock(Strings.getString(737), GameState.centerX - 65, GameState.viewTop + 20, 130, Display.scrollFont);
        }
        // Only left key 758 is offered.
        GameState.leftSoftKey = 758;
        GameState.rightSoftKey = -1;
    }

    static void drawStoryScene2() {

        // Draws scene image 888 + sceneIndex and stacks extra layers by captionId: 739 adds 891,
        // 738 adds 891 and 892, and 740 adds 891, 892 and 893.
        Display.drawImage(GameState.viewLeft, GameState.viewTop, 888 + GameState.animFrame);
        if (GameState.storyText == 738 || GameState.storyText == 739 || GameState.storyText == 740) {
            Display.drawImage(GameState.viewLeft, GameState.viewTop, 891);
        }
        if (GameState.storyText == 738 || GameState.storyText == 740) {
            Display.drawImage(GameState.viewLeft, GameState.viewTop, 892);
        }
        if (GameState.storyText == 740) {
            Display.drawImage(GameState.viewLeft, GameState.viewTop, 893);
        }

        // The caption box sits 125 px below the top of the view and bobs with blinkFrame.
        int y = GameState.viewTop + Display.blinkFrame + 125;
        Audio.drawDialogFrame(GameState.viewLeft + 20, y, GameState.viewLeft + 170, y + 25);
        Display.setTextStyle(3, 20);
        Display.drawTextBox(GameState.viewLeft + 20 + 10, y + 12, 130, GameState.storyText, 1, 16);
        // revealStep counts down once per call and is held at 0.
        if (--GameState.revealStep < 0) {
            GameState.revealStep = 0;
        }
        // Caption 738 takes both keys 763 and 764. Other captions set only left key 757 and leave
        // the right key as it was.
        if (GameState.storyText == 738) {
            GameState.leftSoftKey = 763;
            GameState.rightSoftKey = 764;
        } else {
            GameState.leftSoftKey = 757;
        }
    }

    static void drawEndingScene() {

        // Caption 744 is a flight animation rather than a scene. Image 898 moves 5 px right and 9
        // px up per call until flyX passes 130 and flyY drops below 68; then captionId advances to
        // 745 with revealStep 3, and the scene branch takes over.
        if (GameState.storyText != 744) {
            Display.drawImage(GameState.viewLeft, GameState.viewTop, 888 + GameState.animFrame);
            // Captions 742 and 743 overlay image 897, 745 overlays 895 and 746 overlays 896, all
            // centred horizontally.
            if (GameState.storyText == 742 || GameState.storyText == 743) {
                Display.drawImage(GameState.centerX, GameState.viewTop, 897);
            }

            if (GameState.storyText == 745) {
                Display.drawImage(GameState.centerX, GameState.viewTop, 895);
            }
            if (GameState.storyText == 746) {
                Display.drawImage(GameState.centerX, GameState.viewTop, 896);
            }
            int y = GameState.viewTop + Display.blinkFrame + 125;
            Audio.drawDialogFrame(GameState.viewLeft + 20, y, GameState.viewLeft + 170, y + 25);
            Display.setTextStyle(3, 20);
            Display.drawTextBox(GameState.viewLeft + 20 + 10, y + 12, 130, GameState.storyText, 1, 16);
            if (--GameState.revealStep < 0) {
                GameState.revealStep = 0;
            }
        } else {
            if (GameState.flyX > 130 && GameState.flyY < 68) {
                GameState.storyText++;
                GameState.revealStep = 3;
            } else {
                GameState.flyX += 5;
                GameState.flyY -= 9;
            }
            Display.drawImage(GameState.flyX + GameState.viewLeft, GameState.flyY + GameState.viewTop, 898);
        }
        // Caption 742 takes both keys 763 and 764; other captions set only the left key.
        if (GameState.storyText == 742) {
            GameState.leftSoftKey = 763;
            GameState.rightSoftKey = 764;
        } else {
            GameState.leftSoftKey = 757;
        }
    }

    static void drawPathBoard() {

        // Tiles images 675 and 676 across the view in squares as wide as 675. It then draws a dark
        // band from 20 to 50 px with strips 677 and 678 along its edges, four numbered lanes 39 px
        // apart, and fixed markers.
        int dx = Packed.getWidth(675);
        int i = 0;
        for (int cy = GameState.viewTop; cy < GameState.viewBottom; cy += dx) {
            int cx;
            for (cx = GameState.viewLeft; cx < GameState.viewRight; cx += dx) {
                // i is not reset at the start of each row, so the alternation carries over from
                // one row to the next. The rows form a checkerboard only when each row holds an
                // odd number of tiles.
                i++;
                Display.drawImage(cx, cy, 675 + (i & 1));
            }
        }
        Display.setColor(40, 40, 40);
        Display.fillRect(0 + GameState.viewLeft, 20 + GameState.viewTop, GameState.viewRight, 50 + GameState.viewTop);
        dx = Packed.getWidth(677);
        for (int cx = GameState.viewLeft; cx < GameState.viewRight; cx += dx) {
            Display.drawImageAnchored(cx, GameState.viewTop + 20, 677, 36);
            Display.drawImageAnchored(cx, GameState.viewTop + 50, 678, 20);
        }
        int cx = GameState.viewLeft + 29;
        for (int column = 0; column <= 3; column++) {
            Display.drawImage(cx, GameState.viewTop + 35, GameState.trackImages[4]);
            Display.drawImage(cx, GameState.viewTop + 150, GameState.trackImages[5]);
            Display.labelFont.drawString(Display.graphics, String.valueOf(column + 1), cx, GameState.viewTop + 35, 17);
            // The lane matching selectedLane gets an extra highlight image on top of its lower
            // image.
            if (GameState.lane == column) {
                Display.drawImage(cx, GameState.viewTop + 150, GameState.trackImages[6]);
            }
            cx += 39;
        }

        // Fixed markers above and below the band at x 49, 101 and 169, the same columns that
        // drawStatusIcons uses for its level icons.
        Display.drawImageAnchored(GameState.viewLeft + 49, GameState.viewTop + 18, GameState.trackImages[8], 17);
        Display.drawImageAnchored(GameState.viewLeft + 101, GameState.viewTop + 18, GameState.trackImages[7], 17);
        Display.drawImageAnchored(GameState.viewLeft + 169, GameState.viewTop + 18, GameState.trackImages[7], 17);
        Display.drawImageAnchored(GameState.viewLeft + 49, GameState.viewTop + 52, GameState.trackImages[9], 33);
        Display.drawImageAnchored(GameState.viewLeft + 101, GameState.viewTop + 52, GameState.trackImages[9], 33);
        Display.drawImageAnchored(GameState.viewLeft + 169, GameState.viewTop + 52, GameState.trackImages[9], 33);
    }

    static void drawPathRunner() {

        // animState 0 and 1 pick runnerImages by blinkFrame and flip by animState, so state 1 is
        // the mirrored runner. State 2 draws runnerImages[2], flipped by blinkFrame. Other states
        // draw no runner.
        switch (GameState.direction) {

            case 0:
            case 1:
                Display.drawImageFlipped(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.runnerImages[0 + Display.blinkFrame], GameState.direction);
                break;
            case 2:
                Display.drawImageFlipped(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.runnerImages[2], Display.blinkFrame);
                break;
        }
        // In gamePhase 1 the effect image cycles with cycle3 and is skipped while cycle6 is 0.
        if (GameState.phase == 1 && Display.cycle6 != 0) {
            switch (GameState.direction) {
                case 0:
                case 1:
                case 2:
                    Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.runnerEffectImages[Display.cycle3]);
                    break;
            }
        }
    }

    static void drawStatusIcons() {
        // Each level from 0 to 2 draws marker image 10 in its column, moved down per level: 3 px
        // per stamina level and 7 px per attack or speed level. Example: attackLevel 2 puts it at
        // y 45.
        if (GameState.staminaLevel <= 2) {
            Display.drawImage(49 + GameState.viewLeft, 40 + (3 * GameState.staminaLevel) + GameState.viewTop, GameState.trackImages[10]);
        }
        if (GameState.attackLevel <= 2) {
            Display.drawImage(101 + GameState.viewLeft, 31 + (7 * GameState.attackLevel) + GameState.viewTop, GameState.trackImages[10]);
        }
        if (GameState.speedLevel <= 2) {
            Display.drawImage(169 + GameState.viewLeft, 31 + (7 * GameState.speedLevel) + GameState.viewTop, GameState.trackImages[10]);
        }
        //随机
        if (GameState.speedLevel == 0) {
            // While speedLevel is 0, moveMode is rerolled through Display.random(0, 3) on every
            // call.
            GameState.moveMode = Display.random(0, 3);
        }
        // Mode 0 stands still with image 13; modes 1 and 2 walk 3 px per call using images 11 to
        // 13 chosen by cycle3.
        if (GameState.moveMode == 0) {
            GameState.actorY = 13;
        } else if (GameState.moveMode == 1) {
            GameState.actorX -= 3;
            // Reaching the left edge clamps x to 0 and turns the sprite right.
            if (GameState.actorX <= 0) {
                GameState.actorX = 0;
                GameState.moveMode = 2;
            }
            GameState.actorY = 11 + Display.cycle3;
        } else if (GameState.moveMode == 2) {
            GameState.actorX += 3;
            GameState.actorY = 11 + Display.cycle3;
            // At 176 the sprite jumps back to x 0 in mode 1. On the next call mode 1 steps to -3,
            // clamps to 0 and turns right again, so the walk restarts from the left edge.
            if (GameState.actorX >= 176) {
                GameState.actorX = 0;
                GameState.moveMode = 1;
            }
        }
        Display.drawImage(GameState.actorX + GameState.viewLeft, GameState.viewTop + 20, GameState.trackImages[GameState.actorY]);
    }

    static void drawPathTrail() {
        // Only the first pickupCount slots are drawn, and type 0xFF marks an empty slot.
        for (int i = 0; i < GameState.pickupCount; i++) {
            if (GameState.pickupType[i] != -1) {
                Display.drawImage(GameState.pickupX[i] + GameState.viewLeft, GameState.pickupY[i] + GameState.viewTop, GameState.pickupImages[GameState.pickupType[i]]);
            }
        }
    }

    static void drawCardBoard() {

        // Draws a 4 by 4 grid of 37 by 40 px cells starting at (14, 5). offset is the cell index
        // in row-major order, 0 to 15, and indexes itemState, itemPos and itemValue.
        int offset = 0;
        // Clears any clip before drawing the grid.
        Display.resetClip();
        for (int j = 0; j <= 3; j++) {
            int y = 5 + (j * 40) + GameState.viewTop;
            for (int i = 0; i <= 3; i++) {
                int x = 14 + (i * 37) + GameState.viewLeft;
                // States 7 to 10 first draw the state 6 slot with its icon, and the slot image for
                // the actual state is then drawn on top of it below.
                if (GameState.itemState[offset] <= 10 && GameState.itemState[offset] >= 7) {
                    Display.drawImage(x, y, GameState.slotImages[6]);
                    Display.drawImage(x, y, GameState.slotIconImages[GameState.itemValue[offset]]);
                }
                // itemPos 6 forces the state 6 slot and icon, whatever itemState holds.
                if (GameState.itemPos[offset] == 6) {
                    Display.drawImage(x, y, GameState.slotImages[6]);
                    Display.drawImage(x, y, GameState.slotIconImages[GameState.itemValue[offset]]);
                } else {
                    // Otherwise the slot image is chosen by itemState, skipped for the empty
                    // marker 0xFF, and only state 6 adds the icon.
                    if (GameState.itemState[offset] != 0xFF) {
                        Display.drawImage(x, y, GameState.slotImages[GameState.itemState[offset]]);
                    }

                    if (GameState.itemState[offset] == 6) {
                        Display.drawImage(x, y, GameState.slotIconImages[GameState.itemValue[offset]]);
                    }

                }
                // In gamePhase 2, the cell whose index equals playerY gets a two-colour double
                // outline one and two pixels outside the cell.
                if (GameState.phase == 2 && offset == GameState.playerY) {
                    Display.setPaletteColor(141);
                    Display.drawRect(x - 1, y - 1, x + 37 - 3, y + 40 - 3);
                    Display.setPaletteColor(145);
                    Display.drawRect(x - 2, y - 2, x + 37 - 2, y + 40 - 2);
                }
                offset += 1;
            }
        }
    }

    static void drawScoreBlock() {

        // Shared by modes 4 and 5 in drawBottomBar: the best-score image at the top, then a block for
        // the current mode, then the score at the bottom right.
        Display.drawImage(115 + GameState.viewLeft, 5 + GameState.viewTop, GameState.hudImages[9]);
        if (GameState.mode == 4) {
            Display.drawImage(52 + GameState.viewLeft, GameState.viewBottom - 33, GameState.hudImages[0]);
            Display.drawImage(66 + GameState.viewLeft, GameState.viewBottom - 34, GameState.hudImages[1]);
            Display.drawImage(120 + GameState.viewLeft, GameState.viewBottom - 42, GameState.hudImages[5]);
            // timeLeft below 10 is padded to two characters, so 7 draws "07".
            Display.timerFont.drawString(Display.graphics, GameState.timer < 10 ? "0" + String.valueOf(GameState.timer) : String.valueOf(GameState.timer), 103 + GameState.viewLeft, GameState.viewBottom - 30, 24);
            Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.bestScores[3]), GameState.viewRight - 5, GameState.viewTop + 5, 24);
        }
        if (GameState.mode == 5) {
            Display.drawImage(105 + GameState.viewLeft, GameState.viewBottom - 42, GameState.hudImages[6]);
            // Mode 5 shows best score entry 4, while mode 4 shows entry 3.
            Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.bestScores[4]), GameState.viewRight - 5, GameState.viewTop + 5, 24);
        }
        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.score), GameState.viewLeft + 170, GameState.viewBottom - 34, 24);
    }

    static void drawRunnerBackground() {
        // Clears to white and tiles background 106 through Audio.drawTiledBackground. It then
        // layers stageImages 0 to 5, with 1 and 4 anchored at the right edge, and props at fixed
        // offsets, image 6 twice.
        Display.clearScreen(0xFFFFFF);
        Audio.drawTiledBackground(GameState.viewLeft, GameState.viewTop, 106, 3);
        Display.drawImage(GameState.viewLeft, GameState.viewTop, GameState.stageImages[0]);
        Display.drawImage(GameState.viewLeft, GameState.viewTop, GameState.stageImages[2]);
        Display.drawImage(GameState.viewLeft, GameState.viewTop, GameState.stageImages[3]);
        Display.drawImage(GameState.viewRight, GameState.viewTop, GameState.stageImages[1]);
        Display.drawImage(GameState.viewRight, GameState.viewTop, GameState.stageImages[4]);
        Display.drawImage(GameState.viewLeft, GameState.viewTop, GameState.stageImages[5]);
        Display.drawImage(140 + GameState.viewLeft, 110 + GameState.viewTop, GameState.stageImages[6]);
        Display.drawImage(50 + GameState.viewLeft, 107 + GameState.viewTop, GameState.stageImages[6]);
        Display.drawImage(87 + GameState.viewLeft, 114 + GameState.viewTop, GameState.stageImages[7]);
    }

    static void drawPlayerMarker() {

        // In animState 0, image 5 is shown for animStep 0 and 1 and image 4 after that. In any
        // other state, image 5 is shown only at step 0 and image 6 after.
        if (GameState.direction == 0) {
            if (GameState.counter <= 1) {
                Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.playerImages[5]);
            } else {
                Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.playerImages[4]);
            }

        } else if (GameState.counter == 0) {
            Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.playerImages[5]);
        } else {
            Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.playerImages[6]);
        }

        // Every used slot of the 20 draws image 766 on row 150, using itemValue as its x
        // coordinate.
        for (int i = 0; i <= 19; i++) {
            if (GameState.itemState[i] != 0xFF) {
                Display.drawImage(GameState.itemValue[i] + GameState.viewLeft, 150 + GameState.viewTop, 766);
            }
        }
    }
    /**
     * Four shorts per step for markers at itemPos 300, 301 and 302: draw x, draw y, next itemPos,
     * and the bannerFlag to set. Traced: 300 draws at (20, 15) and moves to 301 with banner 1; 301
     * draws at (15, 5) and moves to 302 with banner 1; 302 draws at (5, -15) and moves to 255 with
     * banner 0.
     */
    private static short[] portalTable = {20, 15, 301, 1, 15,
        5, 302, 1, 5, -15,
        255, 0
    };

    static void drawRunnerItems() {

        // Each loop step draws two rail images, so it advances by twice the width of image 752.
        int dx = Packed.getWidth(752);
        int cx;
        for (cx = GameState.viewLeft; cx < GameState.viewRight; cx += dx * 2) {
            Display.drawImage(cx, 12 + GameState.viewTop, GameState.railImages[0]);
            Display.drawImage(cx + dx, 12 + GameState.viewTop, GameState.railImages[0]);
        }
        for (int i = 0; i <= 19; i++) {
            // An itemPos below 300 is a plain x position on the rail, while 300 to 302 are
            // animation steps read from portalTable.
            if (GameState.markerType[i] != 0xFF && GameState.itemPos[i] < 300) {
                Display.drawImage(GameState.itemPos[i] + GameState.viewLeft, 20 + GameState.viewTop, GameState.markerImages[GameState.markerType[i]]);
                Display.drawImage(GameState.itemPos[i] - 7 + GameState.viewLeft, 20 + GameState.viewTop, GameState.railImages[2]);
                Display.drawImage(GameState.itemPos[i] + 7 + GameState.viewLeft, 20 + GameState.viewTop, GameState.railImages[2]);
                // markerFlag overlays image 3 on types 0 and 1 and image 4 on other types. The
                // portal branch below reverses this, using 4 only for type 2.
                if (GameState.markerFlag[i] != 0) {
                    if (GameState.markerType[i] == 0 || GameState.markerType[i] == 1) {
                        Display.drawImage(GameState.itemPos[i] + GameState.viewLeft, 20 + GameState.viewTop, GameState.markerImages[3]);
                    } else {
                        Display.drawImage(GameState.itemPos[i] + GameState.viewLeft, 20 + GameState.viewTop, GameState.markerImages[4]);
                    }

                }
            } else if (GameState.markerType[i] != 0xFF && GameState.itemPos[i] >= 300 && GameState.itemPos[i] <= 302) {
                int offset = 4 * (GameState.itemPos[i] - 300);
                Display.drawImage(GameState.viewLeft + portalTable[offset], GameState.viewTop + portalTable[offset + 1], GameState.markerImages[GameState.markerType[i]]);
                Display.drawImage(GameState.viewLeft + portalTable[offset], GameState.viewTop + portalTable[offset + 1], GameState.markerImages[GameState.markerType[i] == 2 ? 4 : 3]);
                // The step at 302 also frees the slot by setting markerType to 0xFF, after which
                // the marker is no longer drawn.
                if (GameState.itemPos[i] == 302) {
                    GameState.markerType[i] = 0xFF;
                }
                // itemPos advances every time the marker is drawn, so the three steps play over
                // three consecutive calls.
                GameState.itemPos[i] = portalTable[offset + 2];
                GameState.bannerFlag = portalTable[offset + 3];
            }
        }
        // bannerFlag keeps the value set by the last portal step, even after no portal remains
        // active.
        if (GameState.bannerFlag == 1) {
            Display.drawImage(50 + GameState.viewLeft, 107 + GameState.viewTop, GameState.stageImages[8]);
        }
    }

    static void drawRunnerPlayer() {
        // Reads a pair from bounceOffsets at animState * 8 + animStep * 2: first the playerImages
        // index, then a y shift. Example: animState 1 with animStep 2 reads entries 12 and 13,
        // drawing image 3 raised 40 px. The table's 24 entries cover animState 0 to 2.
        byte dx = bounceOffsets[(GameState.direction << 3) + (GameState.counter << 1)];
        byte dy = bounceOffsets[(GameState.direction << 3) + (GameState.counter << 1) + 1];
        Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop + dy, GameState.playerImages[dx]);
        // The sequence plays over four calls; after the fourth, animState and animStep both return
        // to 0.
        if (++GameState.counter >= 4) {
            GameState.direction = 0;
            GameState.counter = 0;
        }
    }

    static void drawRunnerHurdles() {
        // Each used slot of the 20 draws two highlight layers at x itemValue: frame 3 + cycle3,
        // then frame cycle3 on top.
        for (int i = 0; i <= 19; i++) {
            if (GameState.itemState[i] != 0xFF) {
                Display.drawImage(GameState.itemValue[i] + GameState.viewLeft, 150 + GameState.viewTop, GameState.highlightImages[3 + Display.cycle3]);
                Display.drawImage(GameState.itemValue[i] + GameState.viewLeft, 150 + GameState.viewTop, GameState.highlightImages[Display.cycle3]);
            }
        }
    }

    final void drawPanel() {

        // panelId 0 and 1 are plain bobbing images, panelImages 9 and 10. Larger ids open a text
        // dialog that grows over five ticks.
        if (GameState.dialogId > 1) {
            int height = 90;
            if (GameState.panelTick < 5) {
                // The dialog opens at a height of 90 * (panelTick + 1) / 5: 18, 36, 54, 72 and
                // then 90 px over ticks 0 to 4, centred on viewTop + 67.
                height = 90 * (GameState.panelTick + 1) / 5;
            }
            int dialogTop = GameState.viewTop + 67 - height / 2;
            Display.setPaletteColor(2);
            Display.fillRect(GameState.viewLeft, dialogTop, GameState.viewRight, dialogTop + height);
            Audio.drawDialogFrame(GameState.viewRight - 110 - 8, dialogTop + 2, GameState.viewRight - 8, dialogTop + height - 2);
            // Tick 5 draws only the portrait, at x 4. From tick 6 the portrait sits at x 30 and
            // the text and reward are drawn as well.
            if (GameState.panelTick == 5) {
                GameState.portraitX = 4;
                GameState.portraitY = dialogTop + 5;
                drawDialogPortrait();
            } else if (GameState.panelTick > 5) {
                GameState.portraitX = 30;
                GameState.portraitY = dialogTop + 5;
                drawDialogPortrait();
                // Panel 35 adds four animated images 8 px apart along the bottom-left of the text
                // frame.
                if (GameState.dialogId == 35) {
                    for (int i = 0; i <= 3; i++) {
                        Display.drawImageAnchored(GameState.viewRight - 110 - 16 - (i << 3), dialogTop + height, GameState.portraitImages[30 + Display.cycle3], 36);
                    }
                }
                Display.textBuffer.setLength(0);
                // welcomeState 0 begins with heading text 538 + panelId followed by the '|' separator.
                if (GameState.welcomeState == 0) {
                    appendLine(538 + GameState.dialogId);
                }
                // batonDamageCheck holds the reward to display, with -1 meaning none. Each mode
                // fills it only for its own panelIds.
                int batonDamageCheck = -1;
                switch (GameState.mode) {
                    case 3: {
                        if (GameState.dialogId == 2) {
                            // Mode 3 rewards are flat: bonusFirst or bonusSecond times 100.
                            batonDamageCheck = GameState.prize * 100;
                        }
                        if (GameState.dialogId == 5) {
                            batonDamageCheck = GameState.bonusSecond * 100;
                        }
                        break;
                    }
                    case 4: {
                        if (GameState.dialogId == 11) {
                            int emgrisamerge = 0;
                            // The loop adds comboCount * bonus exactly comboCount times, so the
                            // bonus part is comboCount squared times the table value. Example:
                            // comboCount 3 and bonus 10 give 90, plus score times the reward rate.
                            for (int i = 1; i < GameState.stage + 1; i++) {
                                emgrisamerge += GameState.stage * GameState.bonusTable[1][GameState.level];
                            }
                            batonDamageCheck = emgrisamerge + GameState.score * GameState.rewardTable[1][GameState.level];
                        }
                        break;
                    }
                    case 5: {
                        if (GameState.dialogId == 17 || GameState.dialogId == 20) {
                            int progressBarChecker = 0;
                            // Mode 5 adds (i / 5) * bonus for each i from 5 to score and rounds
                            // down to a multiple of 10. Example: score 11 and bonus 2: i from 5 to
                            // 9 add 2 each (10), i 10 and 11 add 4 each (8), for 18, rounded to
                            // 10.
                            for (int i = 5; i <= GameState.score; i++) {
                                progressBarChecker += (i / 5) * GameState.bonusTable[2][GameState.level];
                            }
                            progressBarChecker = (progressBarChecker / 10) * 10;
                            batonDamageCheck = progressBarChecker + GameState.score * GameState.rewardTable[2][GameState.level];
                        }
                        break;
                    }
                    case 6: {
                        if (GameState.dialogId == 26) {
                            // Mode 6 doubles the base bonus once per combo, giving bonus *
                            // 2^comboCount; bonus 5 with comboCount 3 gives 40. Large combo counts
                            // overflow int once the doubling passes 2^31.
                            int progressBarChecker = GameState.bonusTable[3][GameState.level];
                            for (int i = 1; i < GameState.stage + 1; i++) {
                                progressBarChecker <<= 1;
                            }
                            batonDamageCheck = progressBarChecker + GameState.stage * GameState.rewardTable[3][GameState.level];
                        }
                        break;
                    }
                    case 7: {
                        if (GameState.dialogId == 35) {
                            int emgrisamerge = 0;
                            // Mode 7 is mode 5's sum in steps of 10: (i / 10) * bonus for i from
                            // 10 to score, rounded down to 10, plus animStep times the reward
                            // rate.
                            for (int i = 10; i <= GameState.score; i++) {
                                emgrisamerge += (i / 10) * GameState.bonusTable[4][GameState.level];
                            }
                            emgrisamerge = (emgrisamerge / 10) * 10;
                            batonDamageCheck = emgrisamerge + GameState.counter * GameState.rewardTable[4][GameState.level];
                        }
                        break;
                    }
                }
                // The reward is added after a '|' separator using text 882 formatted with the
                // value. Zero still prints; only the -1 default is skipped.
                if (batonDamageCheck >= 0) {
                    GameState.textBuffer = Display.formatText(882, batonDamageCheck);
                    Display.textBuffer.append("|");
                    Display.textBuffer.append(GameState.textBuffer);
                }
                // Text starts 4 px inside the frame's left edge and wraps at 102 px.
                drawTextBlock(Display.textBuffer.toString(), GameState.viewRight - 110 - 8 + 4, dialogTop + 3 + 3, 102, Display.textFont);
                // These panel ids offer a choice through keys 763 and 764, while the others offer
                // only 757.
                if (GameState.dialogId == 8 || GameState.dialogId == 23 || GameState.dialogId == 39 || GameState.dialogId == 47 || GameState.dialogId == 80) {
                    GameState.leftSoftKey = 763;
                    GameState.rightSoftKey = 764;
                } else {
                    GameState.leftSoftKey = 757;
                    GameState.rightSoftKey = -1;
                }
            }
            // panelTick advances on every call, so the opening animation and the portrait position
            // depend on this method running once per frame.
            GameState.panelTick++;
        } else {
            Display.drawImage(GameState.centerX, 67 + GameState.viewTop + Display.blinkFrame, GameState.panelImages[9 + GameState.dialogId]);
        }
    }

    private void drawDialogPortrait() {

        // portraitMode chooses faceType and layoutIndex. Case 8 keeps the current values, and
        // modes outside 0..8 return without drawing. Mode 0 derives the face from panelId; for
        // example, panel 35 with a score of 10 or less gives face 4.
        switch (GameState.dialogStyle) {
            case 0: {
                if ((GameState.dialogId == 2) || GameState.dialogId == 95) {
                    GameState.faceType = 2;
                }
                if (GameState.dialogId == 5) {
                    GameState.faceType = 3;
                }
                if (GameState.dialogId == 35) {
                    if (GameState.score <= 10) {
                        GameState.faceType = 4;
                    } else {
                        GameState.faceType = 2;
                    }
                }
                GameState.layoutIndex = 8;
                break;
            }
            case 1: {
                GameState.faceType = 3;
                GameState.layoutIndex = 3;
                break;
            }
            case 2: {
                GameState.faceType = 5;
                GameState.layoutIndex = 0;
                break;
            }
            case 3: {
                GameState.faceType = 1;
                GameState.layoutIndex = 6;
                break;
            }
            case 4: {
                GameState.faceType = 2;
                GameState.layoutIndex = 9;
                break;
            }
            case 5: {
                GameState.faceType = 5;
                GameState.layoutIndex = 9;
                break;
            }
            case 6: {
                GameState.faceType = 5;
                GameState.layoutIndex = 10;
                break;
            }
            case 7: {
                GameState.faceType = 1 + Display.blinkFrame;
                GameState.layoutIndex = 6;
                break;
            }
            case 8:
                break;
            default:
                return;
        }
        // applyPortraitLayout turns layoutIndex into bodyLayout and armLayout, which the two switches
        // below read. Image 22 is drawn first as the base.
        applyPortraitLayout();
        Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[22]);

        // Body layout 0 bobs with blinkFrame and animates its last two layers by cycle3, while
        // layout 1 is static. Face 5 adds image 1 beneath, and faces up to 3 add image 7 while
        // cycle6 is 0.
        switch (GameState.bodyLayout) {
            case 0: {
                if (GameState.faceType == 5) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop + Display.blinkFrame, GameState.portraitImages[1]);
                }
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop + Display.blinkFrame, GameState.portraitImages[GameState.faceType]);
                if (GameState.faceType <= 3) {
                    if (Display.cycle6 == 0) {
                        Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[7]);
                    }
                }
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop + Display.blinkFrame, GameState.portraitImages[0]);
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[16 + Display.cycle3]);
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[19 + Display.cycle3]);
                break;
            }
            case 1: {
                if (GameState.faceType == 5) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[1]);
                }
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[GameState.faceType]);
                if (GameState.faceType == 5 && GameState.dialogId == 29) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[7]);
                }
                if (GameState.faceType <= 3) {
                    if (Display.cycle6 == 0) {
                        Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[7]);
                    }
                }
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[0]);
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[16]);
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[19]);
                // On body layout 1, panel 14, and panel 35 with a score of 10 or less, add image
                // 26.
                if (GameState.dialogId == 14) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[7]);
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[26]);
                }
                if (GameState.dialogId == 35 && GameState.score <= 10) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[26]);
                }
                break;
            }
        }
        // armLayout picks the overlay images. 255 draws only panel-specific images, and values
        // such as 5 to 8 and 10 from menuLayout match no case and add nothing.
        switch (GameState.armLayout) {
            case 0: {
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[8 + Display.blinkFrame]);
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[10 + Display.blinkFrame]);
                if (GameState.dialogId == 17 || GameState.dialogId == 20) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[33]);
                }
                break;
            }
            case 1: {
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[8]);
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[10]);
                break;
            }
            case 2: {
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[12]);
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[13]);
                break;
            }
            case 3: {
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[14]);
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[15]);
                break;
            }
            case 4: {
                Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[12]);
                // Arm layout 4 adds image 24, 23 or 25 depending on panelId; panel 11 gets both 24
                // and 25.
                if (GameState.dialogId == 2 || GameState.dialogId == 11 || GameState.dialogId == 35) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[24]);
                }
                if (GameState.dialogId == 5) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[23]);
                }
                if (GameState.dialogId == 8 || GameState.dialogId == 11) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[25]);
                }
                if (GameState.dialogId == 95) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[25]);
                }
                break;
            }
            case 255: {
                if (GameState.dialogId == 23 || GameState.dialogId == 32) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[27]);
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[28]);
                }
                if (GameState.dialogId == 26) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[27]);
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[24]);
                }
                if (GameState.dialogId == 29) {
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[27]);
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[28]);
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[29]);
                    Display.drawImage(GameState.portraitX + GameState.viewLeft, GameState.portraitY + GameState.viewTop, GameState.portraitImages[26]);
                }
                break;
            }
        }
    }

    static void drawCompass() {
        // Shades the screen by 30, then draws overlay frame 3 + cycle3 and two compass images that
        // move in opposite directions with blinkFrame.
        Display.applyShade(30);
        Display.drawImage(GameState.viewLeft, GameState.viewTop, GameState.overlayImages[Display.cycle3 + 3]);
        Display.drawImage(GameState.viewLeft, GameState.viewTop + (Display.blinkFrame << 1), GameState.compassImages[0]);
        Display.drawImage(GameState.viewLeft, GameState.viewTop - (Display.blinkFrame << 1), GameState.compassImages[1]);
    }

    static void drawFightBackground() {
        // Fills the band from 130 to 202 px below the top with palette 38, then draws overlay
        // frame cycle3.
        Display.setPaletteColor(38);
        Display.fillRect(GameState.viewLeft, 130 + GameState.viewTop, GameState.viewRight, 202 + GameState.viewTop);
        Display.drawImage(GameState.viewLeft, GameState.viewTop, GameState.overlayImages[Display.cycle3]);
    }

    static void drawFightPlayer() {

        // Three layers at the player position, all bobbing with blinkFrame: image 779 + animStep,
        // then the cursor image, then the piece for selectedLane.
        Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + Display.blinkFrame + GameState.viewTop, 779 + GameState.counter);
        Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + Display.blinkFrame + GameState.viewTop, GameState.cursorImages[GameState.pose]);
        Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + Display.blinkFrame + GameState.viewTop, GameState.pieceImages[GameState.lane]);
    }

    static void drawFightLine() {
        // powerLevel is clamped to 0..5 before indexing powerColors, so out-of-range levels reuse
        // the end colours.
        int i = GameState.damage;
        if (i < 0) {
            i = 0;
        }
        if (i > 5) {
            i = 5;
        }
        Display.setPaletteColor(GameState.powerColors[i]);
        // Draws a line from the sprite point (spriteX + spriteOffsetX, with spriteIndex as its y)
        // to the player point shifted by the cursorOffsets pair for selectedLane, entries 2 * lane
        // and 2 * lane + 1. Its ten entries cover lanes 0 to 4.
        Display.drawLine(GameState.actorX + GameState.viewLeft + GameState.moveY, GameState.actorY + GameState.viewTop, GameState.playerX + GameState.viewLeft + cursorOffsets[GameState.lane << 1], GameState.playerY + Display.blinkFrame + cursorOffsets[(GameState.lane << 1) + 1] + GameState.viewTop);
    }

    static void drawHitFlash() {
        // hitFlag is cleared after every call, so the hit image shows for exactly one frame after
        // hitFlag is set to 1.
        if (GameState.hitFlag == 1) {
            Display.drawImage(GameState.actorX + GameState.viewLeft + GameState.moveY, GameState.viewTop + GameState.actorY, GameState.pieceImages[5]);
        }
        GameState.hitFlag = 0;
    }

    static void drawEntities2() {
        // The hero and the enemies share frame 15 + cycle3 of their image sets, and enemies in
        // state 0xFF are skipped.
        Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.heroImages[Display.cycle3 + 15]);
        for (int i = 0; i <= GameState.enemyCount - 1; i++) {
            if (GameState.enemyState[i] != 0xFF) {
                Display.drawImage(GameState.enemyX[i] + GameState.viewLeft, GameState.enemyY[i] + GameState.viewTop, GameState.enemyImages[Display.cycle3 + 15]);
            }
        }
    }

    static void drawChaseHero() {
        // animState picks the image group, and integer division picks the flip. States 1 and 3 use
        // group 9, and 3 / 3 = 1 flips only state 3. States 4 and 8 use group 3, flipping only 8.
        // States 5 and 7 use group 6, flipping only 7. States 2 and 6 use unflipped groups 12 and
        // 0, and other states draw nothing.
        switch (GameState.direction) {
            case 1:
            case 3:
                Display.drawImageFlipped(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.heroImages[9 + Display.cycle3], GameState.direction / 3);
                break;
            case 2:
                Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.heroImages[12 + Display.cycle3]);
                break;
            case 4:
            case 8:
                Display.drawImageFlipped(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.heroImages[3 + Display.cycle3], GameState.direction / 8);
                break;
            case 5:
            case 7:
                Display.drawImageFlipped(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.heroImages[6 + Display.cycle3], GameState.direction / 7);
                break;
            case 6:
                Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.heroImages[Display.cycle3]);
        }
    }

    static void drawChasers() {

        // Applies the same mapping as drawChaseHero to each enemy's enemyState, skipping 0xFF
        // slots.
        for (int i = 0; i <= GameState.enemyCount - 1; i++) {
            if (GameState.enemyState[i] != 0xFF) {
                switch (GameState.enemyState[i]) {
                    case 1:
                    case 3:
                        Display.drawImageFlipped(GameState.enemyX[i] + GameState.viewLeft, GameState.enemyY[i] + GameState.viewTop, GameState.enemyImages[9 + Display.cycle3], GameState.enemyState[i] / 3);
                        break;
                    case 2:
                        Display.drawImage(GameState.enemyX[i] + GameState.viewLeft, GameState.enemyY[i] + GameState.viewTop, GameState.enemyImages[12 + Display.cycle3]);
                        break;
                    case 4:
                    case 8:
                        Display.drawImageFlipped(GameState.enemyX[i] + GameState.viewLeft, GameState.enemyY[i] + GameState.viewTop, GameState.enemyImages[3 + Display.cycle3], GameState.enemyState[i] / 8);
                        break;
                    case 5:
                    case 7:
                        Display.drawImageFlipped(GameState.enemyX[i] + GameState.viewLeft, GameState.enemyY[i] + GameState.viewTop, GameState.enemyImages[6 + Display.cycle3], GameState.enemyState[i] / 7);
                        break;
                    case 6:
                        Display.drawImage(GameState.enemyX[i] + GameState.viewLeft, GameState.enemyY[i] + GameState.viewTop, GameState.enemyImages[Display.cycle3]);
                        break;
                }
            }
        }
    }
    private static short[] menuLayout = {
        1, 0, 1, 1, 1, 2, 1, 3, 0, 0, 0, 1, 0, 2, 0, 3, 1, 4, 1, 255, 0, 10, 1, 6, 1, 5,
        1, 7, 0, 8

    };

    /**
     * Draws a box through Audio.drawBox, then three nested outlines inset by 3, 4 and 5 px. bold
     * adds corner images, mirrored on the right side.
     */
    private static void drawFrame(int x1, int y1, int x2, int y2, boolean bold) {

        Audio.drawBox(x1, y1, x2, y2, 0, 3);
        Display.drawRect(x1 + 3, y1 + 3, x2 - 3, y2 - 3);
        Display.setPaletteColor(1);
        Display.drawRect(x1 + 4, y1 + 4, x2 - 4, y2 - 4);
        Display.drawRect(x1 + 5, y1 + 5, x2 - 5, y2 - 5);
        if (bold) {
            Display.drawImage(x1, y1, GameState.frameCornerImages[0]);
            Display.drawImage(x1, y2, GameState.frameCornerImages[1]);
            Display.drawImageFlipped(x2, y1, GameState.frameCornerImages[0], 1);
            Display.drawImageFlipped(x2, y2, GameState.frameCornerImages[1], 1);
        }
    }

    /**
     * Draws a centred framed box holding text wrapped into itemBounds, with optional second text
     * in subItemBounds. A select of 0 or more highlights that line and wraps at 1000 px; -1 wraps
     * at 97 px.
     */
    final void drawListDialog(String text, String text2,
            int select) {

        Font f = Display.dialogFont;
        // Each line takes the font height plus 2 px.
        final int th = 2 + f.getHeight();
        int win_w = (117);
        int win_h;

        // 按引用比较：同一字符串只重新折行一次
        if (lastText != text) {
            // Rewrapping is skipped when the same String object is passed again, so itemCount and
            // itemBounds carry over from the previous call.
            lastText = text;
            if (select >= 0) {
                itemCount = Audio.wrapLines(text, f, 1000, itemBounds, 1);
            } else {
                itemCount = Audio.wrapLines(text, f, 97, itemBounds, 1);
            }
        }
        if (select >= 0) {
            // The window widens to the longest line plus 20 px when that exceeds 117, reading
            // each line's third bound entry as its width, on every frame.
            short maxwidth = 0;
            for (int i = 0; i < itemCount; i++) {
                if (itemBounds[i * 3 + 2] > maxwidth) {
                    maxwidth = itemBounds[i * 3 + 2];
                }
            }
            if (win_w < maxwidth + 20) {
                win_w = maxwidth + 20;
            }
        }
        // Height is 20 px of padding plus one line height per item; sub-text adds its own lines
        // plus 8 px.
        win_h = 20 + th * itemCount;
        subCount = 0;
        if (text2 != null) {
            lastSubText = text2;
            // Unlike the main text, the sub-text is rewrapped on every call, to the inner width
            // win_w - 20.
            subCount = Audio.wrapLines(text2, f, win_w - 20, subItemBounds, 1);
            win_h += th * subCount + 8;
        }

        int x = GameState.centerX - win_w / 2;
        int y = GameState.centerY - win_h / 2;
        int j;

        drawFrame(x, y,
                x + win_w, y + win_h, true);
        if (subCount > 0) {
            Display.setPaletteColor(3);
            // When sub-text is present, a divider is drawn at centerY.
            Display.drawRect(x + 3, GameState.centerY,
                    x + win_w - 3, GameState.centerY + 1);
        }

        y += 10;
        for (j = 0; j < itemCount; j++) {
            short start = itemBounds[j * 3];
            short end = itemBounds[j * 3 + 1];
            // The selected line gets a palette 1 bar across the inner width, 10 px in from each
            // side.
            if (select == j) {
                Display.setPaletteColor(1);
                Display.fillRect(x + 10,
                        y - 1,
                        x + win_w - 10,
                        y + th - 2);
            }
            // Lines are drawn from lastText, the cached String that itemBounds indexes.
            f.drawSubstring(Display.graphics, lastText,
                    GameState.centerX, y, start, end - start,
                    17);
            y += th;
        }
        // An 8 px gap before the sub-text, matching the extra height added above.
        y += 8;
        for (j = 0; j < subCount; j++) {
            short start = subItemBounds[j * 3];
            short end = subItemBounds[j * 3 + 1];
            f.drawSubstring(Display.graphics, lastSubText,
                    GameState.centerX, y, start, end - start,
                    17);
            y += th;
        }

    }

    /**
     * Line bounds for the sub-text, with the same three-shorts-per-line layout and 10-line
     * capacity as itemBounds. lastSubText keeps the String they index.
     */
    private static short[] subItemBounds = new short[6 * 5];
    private static String lastSubText;

    final void drawPopup() {

        // shopState 19 shows header text 639 + shopState - 1 with the chosen item's description as
        // sub-text and a money box below, then returns before the generic dialog.
        if (GameState.popup == 19) {

            String header = Strings.getString(639 + GameState.popup - 1);
            Display.textBuffer.setLength(0);

            // The item index is menuId + pageOffset + itemOffset.
            int i = GameState.menuPage + GameState.listScroll + GameState.listCursor;
            // itemKind 0 to 4 select fixed text pairs, with item 40 using 820 and 821 within kind
            // 0; kind 2 has only a heading. For other kinds, items 29 and 30 use 832 and 833,
            // items 34, 35 and 40 use 820 and 821, and the rest use 840 plus 724 + kind / 100 - 1,
            // so kind 300 gives 726.
            if (GameState.itemEffect[i] == 0) {
                if (i == 40) {
                    appendLine(820);
                    appendText(821);
                } else {
                    appendLine(822);
                    appendText(823);
                }
            } else if (GameState.itemEffect[i] == 1) {
                appendLine(824);
                appendText(825);
            } else if (GameState.itemEffect[i] == 2) {
                appendLine(826);
            } else if (GameState.itemEffect[i] == 3) {
                appendLine(828);
                appendText(829);
            } else if (GameState.itemEffect[i] == 4) {
                appendLine(830);
                appendText(831);
            } else if (i == 29 || i == 30) {
                appendLine(832);
                appendText(833);
            } else if (i == 40 || i == 34 || i == 35) {
                appendLine(820);
                appendText(821);
            } else {
                appendLine(840);
                appendText(724 + GameState.itemEffect[i] / 100 - 1);
            }

            // selectedIndex highlights a line of the header text.
            drawListDialog(header, Display.textBuffer.toString(), GameState.choice);

            Audio.drawBox(GameState.centerX - 30, GameState.centerY + 40,
                    GameState.centerX + 30, GameState.centerY + 40 + 24, 0, 3);

            Display.setTextStyle(3, 17);
            Display.drawTextId(GameState.centerX, GameState.centerY + 40 + 6, 877, 3);
            GameState.textBuffer = String.valueOf(GameState.money);
            Display.drawStringAnchored(GameState.centerX, GameState.centerY + 40 + 12 + 6, GameState.textBuffer, 3);

            GameState.leftSoftKey = 758;
            GameState.rightSoftKey = 761;
            return;
        }
        if (GameState.popup == 11 || GameState.popup == 57) {
            drawFrame(GameState.centerX - 30, GameState.centerY - 55,
                    GameState.centerX + 30, GameState.centerY - 55 + 30, false);
            Display.setTextStyle(3, 24);

            // The price shown is half the price plus half of that half, with each halving
            // truncated: price 100 gives 50 + 25 = 75, and price 7 gives 3 + 1 = 4.
            GameState.textBuffer = Display.formatText(807, (GameState.itemPrices[GameState.shopItems[GameState.selectedItem]] / 2) + (GameState.itemPrices[GameState.shopItems[GameState.selectedItem]] / 2) / 2);
            Display.drawStringAnchored(GameState.centerX, GameState.centerY - 55 + 15, GameState.textBuffer, 3);
        }

        // These states show a selectable list and pass selectedIndex as the highlight; other
        // states pass -1.
        boolean needSub = false;
        if (GameState.popup == 1 || GameState.popup == 11 || GameState.popup == 13 || GameState.popup == 19 || GameState.popup == 57 || GameState.popup == 39 || GameState.popup == 69) {
            needSub = true;
        }
        int title = 639 + GameState.popup - 1;
        // In state 11, items 14 to 17 use title 650 instead of 649.
        if (GameState.popup == 11 && GameState.shopItems[GameState.selectedItem] >= 14 && GameState.shopItems[GameState.selectedItem] <= 17) {
            title = 650;
        }
        drawListDialog(Strings.getString(title), null,
                needSub ? GameState.choice : -1);
        // States 15 and 71 are two-choice prompts. The list states get keys 758 and 761, and the
        // rest get only 758.
        if (GameState.popup == 15 || GameState.popup == 71) {
            GameState.leftSoftKey = 763;
            GameState.rightSoftKey = 764;
        } else if (GameState.popup == 1 || GameState.popup == 11 || GameState.popup == 13 || GameState.popup == 19 || GameState.popup == 57 || GameState.popup == 69) {
            GameState.leftSoftKey = 758;
            GameState.rightSoftKey = 761;
        } else {
            GameState.leftSoftKey = 758;
            GameState.rightSoftKey = -1;
        }
    }

    /**
     * Appends raw text to the shared textBuffer; callers clear it first, as loadText and drawPanel
     * do.
     */
    static void appendText(String string) {
        Display.textBuffer.append(string);
    }

    /**
     * Appends the text for textId with no separator.
     */
    static void appendText(int textId) {
        Display.textBuffer.append(Strings.getString(textId));
    }

    /**
     * Appends the text for textId and then '|', the same separator drawPanel places before its
     * reward line.
     */
    static void appendLine(int textId) {
        Display.textBuffer.append(Strings.getString(textId));
        Display.textBuffer.append("|");
    }

    /**
     * Empties the shared textBuffer.
     */
    static void clearText() {
        Display.textBuffer.setLength(0);
    }

    final void drawPauseMenu() {
        // Scrolling text takes priority. messageState 1 shows the two-choice dialog with text 883.
        // Otherwise the option menu is drawn with optionCursor highlighted: list 3 when optionMode
        // is 0, or list 2 with its level bars.
        if (GameState.helpVisible == 1) {
            drawPagedText();
        } else {
            if (messageState == 1) {
                drawListDialog(Strings.getString(883), null, -1);
                GameState.leftSoftKey = 763;
                GameState.rightSoftKey = 764;
            } else {
                int t = 2;
                if (GameState.pausePage == 0) {
                    t = 3;
                }
                drawMenu(t, GameState.pauseIndex);
            }
        }
    }

    //提示
    final void showHint() {
        // welcomeState 1 picks text 716 + panelId / 5, so panelId 17 gives 719. Mode 2 uses 722, mode
        // 3 uses 723 with no right key, and any other mode uses 716.
        GameState.leftSoftKey = 758;
        GameState.rightSoftKey = 759;
        int hint_txt = 716;
        if (GameState.welcomeState == 1) {
            hint_txt = 716 + GameState.dialogId / 5;
        } else if (GameState.welcomeState == 2) {
            hint_txt = 722;
        } else if (GameState.welcomeState == 3) {
            hint_txt = 723;
            GameState.rightSoftKey = -1;
        }

        Audio.showText(Strings.getString(hint_txt));
    }

    //关卡信息
    final void drawMissionOffer() {
        Display.textBuffer.setLength(0);
        // Levels above 9 share heading text 846. Lower levels look up their heading offset in
        // levelTitles at level - 1, so level must be at least 1.
        if (GameState.pendingLevel > 9) {
            appendLine(846);
        } else {
            appendLine(242 + GameState.levelTitles[GameState.pendingLevel - 1]);
        }
        // Body text is 222 + level - 1 for every level, including those above 9.
        appendText(222 + GameState.pendingLevel - 1);
        drawListDialog(Display.textBuffer.toString(), null, -1);

        GameState.leftSoftKey = 763;
        GameState.rightSoftKey = 764;
    }

    private static void drawBackdrop() {
        // Clears to a solid colour and tiles image 648 centred on a 44 by 32 px grid that starts
        // at (22, 16).
        Display.clearScreen(0xFFE385);
        for (int cy = GameState.viewTop + 16; cy < GameState.viewBottom; cy += 32) {
            for (int cx = GameState.viewLeft + 22; cx < GameState.viewRight; cx += 44) {
                Display.drawImageAnchored(cx, cy, 648, 3);
            }
        }
    }

    static void drawBallGame() {
        drawBackdrop();
        // Draws a 3 by 3 grid of the numbers 1 to 9, with columns 58 px apart and rows 50 px
        // apart; cell (cx, cy) shows cx + 1 + cy * 3.
        for (int cx = 0; cx <= 2; cx++) {
            int x = GameState.viewLeft + 29 + (cx * 58);
            for (int cy = 0; cy <= 2; cy++) {
                int y = 0 + GameState.viewTop + 25 + (cy * 50);
                // The cell in column animState - 1 and row gridRow uses the highlight font.
                // animState is zeroed after the grid, so the highlight lasts one frame unless it
                // is set again.
                if (GameState.direction - 1 == cx && GameState.row == cy) {
                    Display.highlightFont.drawString(Display.graphics, String.valueOf(cx + 1 + cy * 3), x, y, 3);
                } else {
                    Display.scoreFont.drawString(Display.graphics, String.valueOf(cx + 1 + cy * 3), x, y, 3);
                }
                // hitFlag packs a hit as decimal digits: hundreds for the stage, tens for row + 1,
                // units for column + 1. Example: 123 hits row 1, column 2 and draws hitImages 0 to
                // 3, then becomes 223, which draws 4 to 7 next frame; 323 draws nothing and
                // becomes 423, which matches no stage.
                if ((GameState.hitFlag - GameState.hitFlag / 100 * 100) / 10 - 1 == cy && GameState.hitFlag - GameState.hitFlag / 10 * 10 - 1 == cx) {
                    if (GameState.hitFlag / 100 == 1) {
                        for (int i = 0; i <= 3; i++) {
                            Display.drawImage(x, y, GameState.hitImages[i]);
                        }
                        GameState.hitFlag += 100;
                    } else if (GameState.hitFlag / 100 == 2) {
                        for (int i = 0; i <= 3; i++) {
                            Display.drawImage(x, y, GameState.hitImages[i + 4]);
                        }
                        GameState.hitFlag += 100;
                    } else if (GameState.hitFlag / 100 == 3) {
                        GameState.hitFlag += 100;
                    }
                }
            }
        }
        GameState.direction = 0;
        // moveMode above 0 picks cursor frames 3 + cycle3, otherwise 6 + cycle3. Image 12 always
        // marks the player's column at row 150.
        if (GameState.moveMode > 0) {
            Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.cursorImages[3 + Display.cycle3]);
        } else {
            Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.playerY + GameState.viewTop, GameState.cursorImages[6 + Display.cycle3]);
        }
        Display.drawImage(GameState.playerX + GameState.viewLeft, 150 + GameState.viewTop, GameState.cursorImages[12]);
        // The score and best score entry 1 appear at the top.
        Display.drawImage(115 + GameState.viewLeft, GameState.viewTop + 17, GameState.hudImages[0]);
        Display.drawImage(115 + GameState.viewLeft, GameState.viewTop + 5, GameState.hudImages[9]);
        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.score), GameState.viewLeft + 170, GameState.viewTop + 17, 24);
        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.bestScores[1]), GameState.viewRight - 5, GameState.viewTop + 5, 24);
    }

    static void drawCatchGame() {
        drawBackdrop();
        // The hero is drawn unflipped when animState is 0 with a positive direction, or animState
        // is 1 with a negative direction. Any other combination uses the turning frames flipped by
        // 1 - animState, so animState 0 flips and 1 does not.
        if (GameState.direction == 0 && GameState.speed > 0) {
            Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.viewBottom - 45, GameState.heroImages[Display.cycle3]);
        } else if (GameState.direction == 1 && GameState.speed < 0) {
            Display.drawImage(GameState.playerX + GameState.viewLeft, GameState.viewBottom - 45, GameState.heroImages[Display.cycle3]);
        } else {
            Display.drawImageFlipped(GameState.playerX + GameState.viewLeft, GameState.viewBottom - 45, GameState.heroImages[3 + Display.cycle3], 1 - GameState.direction);
        }
        for (int i = 0; i <= GameState.enemyCount - 1; i++) {
            if (GameState.enemyState[i] != 0xFF) {
                // Enemies in state 0 use image 674 and the others 650; 0xFF slots are skipped.
                Display.drawImage(GameState.enemyX[i] + GameState.viewLeft, GameState.viewTop + GameState.enemyY[i], GameState.enemyState[i] == 0 ? 674 : 650);
            }
        }
        Display.drawImage(115 + GameState.viewLeft, GameState.viewTop + 5, GameState.hudImages[9]);
        // Best score entry 0 and the current score.
        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.bestScores[0]), GameState.viewRight - 5, GameState.viewTop + 5, 24);
        Display.drawImage(115 + GameState.viewLeft, GameState.viewTop + 17, GameState.hudImages[2]);
        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.score), GameState.viewLeft + 170, GameState.viewTop + 17, 24);
    }

    final void drawProgress2() {
        // Gauge value out of 50: progress divided by one fiftieth of progressMax for the stage,
        // capped at 50, while zero progress draws the full 50. Example: progressMax 1000 and
        // progress 300 give 300 / 20 = 15.
        int i = 50;
        if (GameState.missionScore != 0) {
            i = GameState.missionScore / (GameState.progressMax[GameState.step] / 50);
            if (i > 50) {
                i = 50;
            }
        }
        Audio.drawBar(GameState.viewLeft + 117, GameState.viewTop + 7, i, i, 109, 109);
        // The icon index is stage - 15, so this screen expects stage to be 15 or more.
        Display.drawImage(GameState.viewLeft + 117 - 12, GameState.viewTop + 7, GameState.progressIcons[GameState.step - 21 + 6]);
    }

    private static void drawSlotMarks(int x, int y) {
        // Draws sparkImages 0 and 1, plain and mirrored, at an offset from the centre on one call
        // in every four of eventTick.
        if (GameState.eventTick % 4 == 0) {
            for (int i = 0; i <= 1; i++) {
                Display.drawImage(GameState.centerX + x, GameState.centerY + y, GameState.sparkImages[i]);
                Display.drawImageFlipped(GameState.centerX + x, GameState.centerY + y, GameState.sparkImages[i], 1);
            }
        }
    }

    private static void drawHeader() {
        // Mirrored headImages 0 to 2, then headImages 3 to 5 unmirrored, all at centerY - 48.
        for (int i = 0; i <= 2; i++) {
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.headImages[i]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.headImages[i], 1);
        }
        for (int i = 0; i <= 2; i++) {
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.headImages[i + 3]);
        }
    }

    private static void drawFooter() {
        // Mirrored headImages 7 and 8 two pixels lower than drawHeader, then mirrored image 2 one
        // pixel lower still.
        for (int i = 7; i <= 8; i++) {
            Display.drawImage(GameState.centerX, GameState.centerY - 46, GameState.headImages[i]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 46, GameState.headImages[i], 1);
        }
        Display.drawImage(GameState.centerX, GameState.centerY - 45, GameState.headImages[2]);
        Display.drawImageFlipped(GameState.centerX, GameState.centerY - 45, GameState.headImages[2], 1);
    }

    private static void drawSideHeader() {
        // drawHeader shifted 5 px right, used by events 0, 10, 11 and 12.
        for (int i = 0; i <= 2; i++) {
            Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.headImages[i]);
            Display.drawImageFlipped(GameState.centerX + 5, GameState.centerY - 48, GameState.headImages[i], 1);
        }
        for (int i = 0; i <= 2; i++) {
            Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.headImages[i + 3]);
        }
    }

    //按事件编号逐帧绘制事件动画
    final void drawEventWindow() {
        // Events 0 to 14 sit on a filled 82 by 87 px window with mirrored backgrounds. Events 15
        // and up get only an outline and draw their own fills.
        if (GameState.eventId <= 14) {
            Display.setPaletteColor(130);
            Display.fillRect(GameState.centerX - 41, GameState.centerY - 44,
                    GameState.centerX + 41, GameState.centerY + 43);
            for (int i = 0; i <= 4; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY, GameState.windowBgImages[i]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY, GameState.windowBgImages[i], 1);
            }
        } else {
            Display.setPaletteColor(3);
            Display.drawRect(GameState.centerX - 45, GameState.centerY - 45,
                    GameState.centerX + 45, GameState.centerY + 45);
        }

        // Each event draws a fixed stack of layers keyed to eventTick, blinkFrame and the cycle
        // counters, and eventTick advances once at the end of every call.
        if (GameState.eventId == 0) {
            drawSideHeader();

            Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.headImages[6]);

            // Event 0 switches body image at tick 16 and adds the second prop from tick 17.
            if (GameState.eventTick <= 15) {
                Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.bodyImages[0]);
            } else {
                Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.bodyImages[1]);
                if (GameState.eventTick <= 16) {
                    Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.propImages[0]);
                } else {
                    Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.propImages[0]);
                    Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.propImages[1]);
                }
            }
            drawSlotMarks(5, -48);
            for (int i = 0; i <= 3; i++) {
                Display.drawImage(GameState.centerX + 5, GameState.centerY - 48 + Display.blinkFrame, GameState.limbImages[i]);
            }
        } else if (GameState.eventId == 1) {
            drawHeader();
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[2]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[2], 1);
            Display.drawImage(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.limbImages[4]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.limbImages[4], 1);
            for (int i = 0; i <= 1; i++) {
                Display.drawImage(GameState.centerX - 12 + i * 24, GameState.centerY - 48, GameState.propImages[2]);
                Display.drawImageFlipped(GameState.centerX - 12 + i * 24, GameState.centerY - 48, GameState.propImages[2], 1);
                // Event 1's props flash on frames where blinkFrame is 0.
                if (Display.blinkFrame == 0) {
                    Display.drawImage(GameState.centerX - 12 + i * 24, GameState.centerY - 48, GameState.propImages[3]);
                    Display.drawImageFlipped(GameState.centerX - 12 + i * 24, GameState.centerY - 48, GameState.propImages[3], 1);
                }
            }
        } else if (GameState.eventId == 2) {
            drawHeader();
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[2]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[2], 1);
            // Event 2 swaps limb image 4 for 5 when cycle6 is 3 or more, and flashes sparks every
            // eighth tick.
            if (Display.cycle6 < 3) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.limbImages[4]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.limbImages[4], 1);
            } else {
                Display.drawImage(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.limbImages[5]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.limbImages[5], 1);
            }
            if (GameState.eventTick % 8 == 0) {
                for (int i = 0; i <= 1; i++) {
                    Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[i]);
                    Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[i], 1);
                }
            }
        } else if (GameState.eventId == 3) {
            drawHeader();
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[3]);
            // Event 3 jiggles spark 2 by one pixel on ticks 12 to 18, shows slot marks up to tick
            // 12, draws a one-frame spark pair at tick 17, and adds prop 4 from tick 17 on.
            if (GameState.eventTick >= 12 && GameState.eventTick <= 18) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48 - (GameState.eventTick % 2), GameState.sparkImages[2]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48 - (GameState.eventTick % 2), GameState.sparkImages[2], 1);
            } else {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[2]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[2], 1);
            }
            if (GameState.eventTick <= 12) {
                drawSlotMarks(0, -48);
            }
            if (GameState.eventTick == 17) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[0]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[3], 1);
            }
            if (GameState.eventTick >= 17) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.propImages[4]);
            }
            for (int i = 0; i <= 3; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.limbImages[i + 6]);
            }
        } else if (GameState.eventId == 4) {
            drawHeader();
            for (int i = 0; i <= 1; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.limbImages[i + 10]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.limbImages[i + 10], 1);
            }
            drawSlotMarks(0, -48);

            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[4]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[4], 1);

            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[5]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[5], 1);

            // From tick 16, event 4 adds sparks 0 and 4 and a bobbing copy of body 5.
            if (GameState.eventTick >= 16) {
                for (int i = 0; i <= 1; i++) {
                    Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[i << 2]);
                    Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[i << 2], 1);
                }
                Display.drawImage(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.bodyImages[5]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.bodyImages[5], 1);
            }
        } else if (GameState.eventId == 5) {
            drawFooter();
            for (int i = 0; i <= 1; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 43, GameState.sparkImages[i + 9]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 43, GameState.sparkImages[i + 9], 1);
            }
            drawSlotMarks(0, -43);
            for (int i = 0; i <= 1; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 43, GameState.limbImages[i + 12]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 43, GameState.limbImages[i + 12], 1);
            }
            Display.drawImage(GameState.centerX, GameState.centerY - 43, GameState.headImages[9]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 43, GameState.headImages[9], 1);

            Display.drawImage(GameState.centerX, GameState.centerY - 43, GameState.bodyImages[6]);
            // Event 5's body layers 7 and 8 show when eventTick % 6 is 0 to 3 and are hidden for 4
            // and 5.
            if (GameState.eventTick % 6 <= 3) {
                Display.drawImage(GameState.centerX, GameState.centerY - 43, GameState.bodyImages[7]);
                Display.drawImage(GameState.centerX, GameState.centerY - 43, GameState.bodyImages[8]);
            }
        } else if (GameState.eventId == 6) {
            drawHeader();
            for (int i = 0; i <= 3; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[i + 5]);
            }
            drawSlotMarks(0, -48);
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.propImages[5]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.propImages[5], 1);

            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[9]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[9], 1);

            Display.drawImage(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.bodyImages[10]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.bodyImages[10], 1);
            Display.drawImage(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.limbImages[4]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48 + Display.blinkFrame, GameState.limbImages[4], 1);
        } else if (GameState.eventId == 7) {
            drawFooter();
            for (int i = 0; i <= 3; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 45, GameState.sparkImages[i + 5]);
            }
            drawSlotMarks(0, -43);
            Display.drawImage(GameState.centerX, GameState.centerY - 43, GameState.limbImages[14]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 43, GameState.limbImages[14], 1);

            Display.drawImage(GameState.centerX, GameState.centerY - 43 - Display.blinkFrame, GameState.bodyImages[11]);
            // Event 7's props drop by eventTick % 6 px during the same 0 to 3 window.
            if (GameState.eventTick % 6 <= 3) {
                for (int i = 0; i <= 2; i++) {
                    Display.drawImage(GameState.centerX, GameState.centerY - 43 + GameState.eventTick % 6, GameState.propImages[i + 6]);
                }
            }
        } else if (GameState.eventId == 8) {
            drawHeader();
            for (int i = 0; i <= 1; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[i * 11]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[i * 11], 1);
            }
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[12 + Display.blinkFrame]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[12 + Display.blinkFrame], 1);
            // Event 8 stacks props 9 to 11, one more per tick across remainders 0, 1 and 2 of
            // eventTick % 4, and shows none on remainder 3.
            if (GameState.eventTick % 4 != 3) {
                for (int i = 0; i <= GameState.eventTick % 4; i++) {
                    Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.propImages[i + 9]);
                    Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.propImages[i + 9], 1);
                }
            }
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.propImages[12]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.propImages[12], 1);
            for (int i = 0; i <= 2; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.limbImages[i + 15]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.limbImages[i + 15], 1);
            }
        } else if (GameState.eventId == 9) {
            drawHeader();
            for (int i = 0; i <= 3; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[i + 5]);
            }
            drawSlotMarks(0, -48);
            // Event 9 adds sparks 0 and 12 from tick 13. From tick 10, body 15 replaces 14 and
            // prop 13 slides down one pixel per tick.
            if (GameState.eventTick >= 13) {
                for (int i = 0; i <= 1; i++) {
                    Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[i * 12]);
                    Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[i * 12], 1);
                }
            }
            if (GameState.eventTick >= 10) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[15]);
                Display.drawImage(GameState.centerX, GameState.centerY - 48 + GameState.eventTick - 10, GameState.propImages[13]);
            } else {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[14]);
            }
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.limbImages[4]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.limbImages[4], 1);
        } else if (GameState.eventId == 10) {
            drawSideHeader();
            drawSlotMarks(5, -48);
            for (int i = 0; i <= 4; i++) {
                Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.propImages[i + 14]);
            }
            Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.bodyImages[17]);
            Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.limbImages[18]);
            Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.limbImages[19]);
            Display.drawImage(GameState.centerX + 5, GameState.centerY - 48 + Display.blinkFrame, GameState.propImages[19]);
        } else if (GameState.eventId == 11) {
            drawSideHeader();
            drawSlotMarks(5, -48);
            Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.bodyImages[18 + Display.blinkFrame]);
            for (int i = 0; i <= 4; i++) {
                Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.limbImages[i + 20]);
            }
            Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.propImages[20]);
        } else if (GameState.eventId == 12) {
            drawSideHeader();
            drawSlotMarks(5, -48);
            Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.bodyImages[18 + Display.blinkFrame]);
            for (int i = 0; i <= 4; i++) {
                Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.limbImages[i + 20]);
            }
            Display.drawImage(GameState.centerX + 5, GameState.centerY - 48, GameState.propImages[21]);
            Display.setTextStyle(0, 17);
            // Event 12 shows +rewardAmount for ticks 0 to 8, rising one pixel per tick on a fill
            // strip that moves with it.
            if (GameState.eventTick <= 8) {
                Display.setPaletteColor(3);
                Display.fillRect(GameState.centerX - 40, GameState.centerY - GameState.eventTick - 1 + 10,
                        GameState.centerX, GameState.centerY - GameState.eventTick + 8 + 10);
                GameState.textBuffer = Display.format("+%d", GameState.rewardAmount);
                Display.drawString(GameState.centerX - 20, GameState.centerY - GameState.eventTick + 10, GameState.textBuffer);
            }
        } else if (GameState.eventId == 13) {
            drawHeader();
            if (GameState.eventTick <= 15) {
                drawSlotMarks(0, -48);
            }
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.limbImages[25]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.limbImages[25], 1);
            for (int i = 0; i <= 6; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.propImages[i + 22]);
            }
            if (GameState.eventTick <= 15) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[17]);
            } else {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[16]);
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.propImages[29]);
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 48, GameState.propImages[29], 1);
            }

            // Event 13 grows two vertical lines from tick 10, the left one at half the rate of the
            // right.
            if (GameState.eventTick >= 10) {
                Display.setPaletteColor(109);
                Display.drawVLine(GameState.centerX - 1, GameState.centerY - 3, GameState.centerY - 3 + (GameState.eventTick - 10) / 2);
                Display.drawVLine(GameState.centerX + 1, GameState.centerY - 3, GameState.centerY - 3 + (GameState.eventTick - 10));
            }

        } else if (GameState.eventId == 14) {
            drawHeader();
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.sparkImages[3]);

            drawSlotMarks(0, -48);
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.limbImages[26]);
            Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.limbImages[4]);

            if (GameState.eventTick <= 10) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[21]);
            } else {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.bodyImages[20]);
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.propImages[37]);
            }
            for (int i = 0; i <= 6; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 48, GameState.propImages[i + 30]);
            }

            Display.setTextStyle(0, 17);
            if (GameState.eventTick <= 8) {
                Display.setPaletteColor(3);
                Display.fillRect(GameState.centerX - 40, GameState.centerY - GameState.eventTick - 1 + 10,
                        GameState.centerX, GameState.centerY - GameState.eventTick + 8 + 10);
                // Event 14 mirrors event 12 with -rewardAmount.
                GameState.textBuffer = Display.format("-%d", GameState.rewardAmount);
                Display.drawString(GameState.centerX - 20, GameState.centerY - GameState.eventTick + 10, GameState.textBuffer);
            }
        } else if (GameState.eventId == 15) {
            Display.setPaletteColor(1);
            Display.fillRect(GameState.centerX - 44, GameState.centerY - 44,
                    GameState.centerX + 44, GameState.centerY + 44);
            // Events 15 and 18 swap images 59 and 60 between left and right as blinkFrame changes.
            if (Display.blinkFrame == 0) {
                Display.drawImage(GameState.centerX - 22, GameState.centerY - 50, GameState.cutsceneImages[59]);
                Display.drawImage(GameState.centerX + 22, GameState.centerY - 50, GameState.cutsceneImages[60]);
            } else {
                Display.drawImage(GameState.centerX - 22, GameState.centerY - 50, GameState.cutsceneImages[60]);
                Display.drawImage(GameState.centerX + 22, GameState.centerY - 50, GameState.cutsceneImages[59]);
            }
            Display.setPaletteColor(3);
            Display.fillRect(GameState.centerX - 45, GameState.centerY - 45,
                    GameState.centerX + 45, GameState.centerY - 35);
            Display.fillRect(GameState.centerX - 45, GameState.centerY + 15,
                    GameState.centerX + 45, GameState.centerY + 45);
            for (int i = 0; i <= 11; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[i]);
            }
            if (Display.cycle6 == 0) {
                for (int i = 0; i <= 4; i++) {
                    Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[i + 12]);
                }
            }

            // Event 15 plays a short sequence: frames 17 to 19 up to tick 15, plus 25 on tick 15
            // itself; 20 and 21 at tick 16; 22 and 23 at 17; 24 at 18; then 26 from tick 19 on.
            if (GameState.eventTick == 15) {
                Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[25]);
            }
            if (GameState.eventTick <= 15) {
                Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[17]);
                Display.drawImage(GameState.centerX + 24, GameState.centerY - 60, GameState.cutsceneImages[19]);
                Display.drawImageFlipped(GameState.centerX + 24, GameState.centerY - 60, GameState.cutsceneImages[19], 1);
                Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[18]);
            } else if (GameState.eventTick == 16) {
                Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[20]);
                Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[21]);
            } else if (GameState.eventTick == 17) {
                Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[22]);
                Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[23]);
            } else if (GameState.eventTick == 18) {
                Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[24]);
            } else {
                Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[26]);
            }
        } else if (GameState.eventId == 16 || GameState.eventId == 17) {
            Display.setPaletteColor(69);
            Display.fillRect(GameState.centerX - 44, GameState.centerY - 44,
                    GameState.centerX + 44, GameState.centerY + 44);
            Display.setPaletteColor(0);
            Display.fillRect(GameState.centerX - 44, GameState.centerY - 44,
                    GameState.centerX + 44, GameState.centerY - 35);
            Display.setPaletteColor(2);
            Display.fillRect(GameState.centerX - 44, GameState.centerY + 15,
                    GameState.centerX + 44, GameState.centerY + 44);
            Audio.drawBox(GameState.centerX + 1, GameState.centerY - 12,
                    GameState.centerX + 42, GameState.centerY + 15, 0, 3);
            Display.drawHLine(GameState.centerX - 44, GameState.centerX + 44,
                    GameState.centerY + 15);

            for (int i = 0; i <= 3; i++) {
                Display.drawImageTinted(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[i], GameState.palettes[1]);
            }

            for (int i = 0; i <= 4; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[i + 27]);
            }

            if (GameState.eventId == 17) {
                Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[35]);
            }
            if (GameState.eventId == 16) {
                Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[34]);
            }
            Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[7]);

            for (int i = 0; i <= 5; i++) {
                if (i <= 2) {
                    Display.drawImage(GameState.centerX + i * 10, GameState.centerY - 50, GameState.cutsceneImages[32]);
                } else {
                    Display.drawImage(GameState.centerX + (i - 3) * 10, GameState.centerY - 42, GameState.cutsceneImages[32]);
                }
            }
            // Six slots 10 px apart fill one per tick, from slot 0 at tick 3 to slot 5 at tick 8,
            // and after that all six jiggle with blinkFrame.
            if (GameState.eventTick >= 3) {
                if (GameState.eventTick <= 8) {
                    for (int i = 0; i <= GameState.eventTick - 3; i++) {
                        if (i <= 2) {
                            Display.drawImage(GameState.centerX + i * 10, GameState.centerY - 50, GameState.cutsceneImages[33]);
                        } else {
                            Display.drawImage(GameState.centerX + (i - 3) * 10, GameState.centerY - 42, GameState.cutsceneImages[33]);
                        }
                    }
                } else {
                    for (int i = 0; i <= 5; i++) {
                        if (i <= 2) {
                            Display.drawImage(GameState.centerX + i * 10 + Display.blinkFrame, GameState.centerY - 50, GameState.cutsceneImages[33]);
                        } else {
                            Display.drawImage(GameState.centerX + (i - 3) * 10 + Display.blinkFrame, GameState.centerY - 42, GameState.cutsceneImages[33]);
                        }
                    }
                }
            }

            if (GameState.eventTick >= 9) {
                for (int i = 0; i <= 5; i++) {
                    Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[i + 36]);
                }
            }
            if (GameState.eventTick >= 10) {
                for (int i = 0; i <= 2; i++) {
                    Display.drawImageFlipped(GameState.centerX + 7 + i * 15, GameState.centerY - 50, GameState.cutsceneImages[42], Display.blinkFrame);
                }
                // For ticks 10 to 12 the bound eventTick - 13 is negative, so no frames from 43
                // are drawn. Tick 13 draws only 43, and from tick 14 on all of 43 to 46 plus 47
                // are drawn.
                if (GameState.eventTick <= 13) {
                    for (int i = 0; i <= GameState.eventTick - 13; i++) {
                        Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[i + 43]);
                    }
                } else {

                    for (int i = 0; i <= 3; i++) {
                        Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[i + 43]);
                    }
                    Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[47]);
                }
            }

            if (GameState.eventTick >= 12) {
                Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[26]);
            }
        } else if (GameState.eventId == 18) {
            Display.setPaletteColor(1);
            Display.fillRect(GameState.centerX - 44, GameState.centerY - 44,
                    GameState.centerX + 44, GameState.centerY + 44);
            if (Display.blinkFrame == 0) {
                Display.drawImage(GameState.centerX - 22, GameState.centerY - 50, GameState.cutsceneImages[59]);
                Display.drawImage(GameState.centerX + 22, GameState.centerY - 50, GameState.cutsceneImages[60]);
            } else {
                Display.drawImage(GameState.centerX - 22, GameState.centerY - 50, GameState.cutsceneImages[60]);
                Display.drawImage(GameState.centerX + 22, GameState.centerY - 50, GameState.cutsceneImages[59]);
            }
            Display.setPaletteColor(2);
            Display.fillRect(GameState.centerX - 44, GameState.centerY - 44,
                    GameState.centerX + 44, GameState.centerY - 35);
            for (int i = 0; i <= 3; i++) {
                Display.drawImageTinted(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[i], GameState.palettes[2]);
            }
            if (Display.cycle6 == 0) {
                for (int i = 0; i <= 4; i++) {
                    Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[i + 12]);
                }
            }
            // Event 18 raises images 49 and 48 one pixel per tick, and raises a filled strip from
            // the bottom at the same rate.
            Display.drawImage(GameState.centerX, GameState.centerY - 35 + Display.blinkFrame - GameState.eventTick, GameState.cutsceneImages[49]);
            Display.drawImage(GameState.centerX, GameState.centerY - 65, GameState.cutsceneImages[50]);
            Display.drawImageFlipped(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[50], 1);
            if (Display.blinkFrame == 0) {
                Display.drawImageFlipped(GameState.centerX, GameState.centerY - 50 - GameState.eventTick, GameState.cutsceneImages[48], 0);
            } else {
                Display.drawImageFlipped(GameState.centerX + 1, GameState.centerY - 50 - GameState.eventTick, GameState.cutsceneImages[48], 1);
            }
            Display.setPaletteColor(69);
            Display.fillRect(GameState.centerX - 44, GameState.centerY + 40 - GameState.eventTick,
                    GameState.centerX + 44, GameState.centerY + 44);
        } else if (GameState.eventId == 19) {
            Display.setPaletteColor(69);
            Display.fillRect(GameState.centerX - 44, GameState.centerY - 44,
                    GameState.centerX + 44, GameState.centerY + 44);
            Display.setPaletteColor(0);
            Display.fillRect(GameState.centerX - 44, GameState.centerY - 44,
                    GameState.centerX + 44, GameState.centerY - 35);
            Display.setPaletteColor(23);
            Display.fillRect(GameState.centerX - 44, GameState.centerY + 15,
                    GameState.centerX + 44, GameState.centerY + 44);
            for (int i = 0; i <= 3; i++) {
                Display.drawImageTinted(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[i], GameState.palettes[1]);
            }
            for (int i = 0; i <= 2; i++) {
                Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[i + 51]);
            }
            if (GameState.eventTick <= 13) {
                Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[54 + Display.blinkFrame]);
            } else {
                Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[57]);
                Display.drawImage(GameState.centerX, GameState.centerY - 50, GameState.cutsceneImages[58]);
            }
            // Event 19 widens a three-colour vertical beam over ticks 10 to 12, with outer
            // half-widths of 5, 17 and 32 px, and covers the window in palette 0 on tick 13.
            if (GameState.eventTick == 10) {
                Display.setPaletteColor(139);
                Display.fillRect(GameState.centerX - 5, GameState.centerY - 44, GameState.centerX + 5, GameState.centerY + 14);
                Display.setPaletteColor(129);
                Display.fillRect(GameState.centerX - 2, GameState.centerY - 44, GameState.centerX + 2, GameState.centerY + 14);
            } else if (GameState.eventTick == 11) {
                Display.setPaletteColor(134);
                Display.fillRect(GameState.centerX - 17, GameState.centerY - 44, GameState.centerX + 17, GameState.centerY + 14);
                Display.setPaletteColor(139);
                Display.fillRect(GameState.centerX - 8, GameState.centerY - 44, GameState.centerX + 8, GameState.centerY + 14);
                Display.setPaletteColor(129);
                Display.fillRect(GameState.centerX - 4, GameState.centerY - 44, GameState.centerX + 4, GameState.centerY + 14);
            } else if (GameState.eventTick == 12) {
                Display.setPaletteColor(134);
                Display.fillRect(GameState.centerX - 32, GameState.centerY - 44, GameState.centerX + 32, GameState.centerY + 14);
                Display.setPaletteColor(139);
                Display.fillRect(GameState.centerX - 16, GameState.centerY - 44, GameState.centerX + 16, GameState.centerY + 14);
                Display.setPaletteColor(129);
                Display.fillRect(GameState.centerX - 8, GameState.centerY - 44, GameState.centerX + 8, GameState.centerY + 14);
            }
            Display.drawImage(GameState.centerX, GameState.centerY - 60, GameState.cutsceneImages[7]);
            if (GameState.eventTick >= 16) {
                Display.drawImage(GameState.centerX, GameState.centerY - 60 + Display.blinkFrame, GameState.cutsceneImages[26]);
                if (GameState.eventTick <= 17) {
                    Display.drawImage(GameState.centerX - Display.blinkFrame, GameState.centerY - 50 - Display.blinkFrame, GameState.cutsceneImages[56]);
                }
            }
            if (GameState.eventTick == 13) {
                Display.setPaletteColor(0);
                Display.fillRect(GameState.centerX - 44, GameState.centerY - 44, GameState.centerX + 44, GameState.centerY + 44);
            }
        } else if (GameState.eventId == 20) {
            Display.setPaletteColor(3);
            Display.fillRect(GameState.viewLeft, GameState.viewTop, GameState.viewRight, GameState.viewBottom);
            if (GameState.eventTick < 16) {
                if (Display.blinkFrame == 1) {
                    for (int i = 0; i <= 1; i++) {
                        Display.drawImage(GameState.centerX, GameState.centerY, GameState.endingImages[i]);
                        Display.drawImageFlipped(GameState.centerX, GameState.centerY, GameState.endingImages[i], 1);
                    }
                }
            } else {
                for (int i = 0; i <= 1; i++) {
                    Display.drawImage(GameState.centerX, GameState.centerY, GameState.endingImages[i]);
                    Display.drawImageFlipped(GameState.centerX, GameState.centerY, GameState.endingImages[i], 1);
                }
                Display.drawImage(GameState.centerX, GameState.centerY + Display.blinkFrame, GameState.endingImages[2]);
            }
            // Event 20 fills the whole view and ends itself at tick 32 by setting eventId to -1
            // and eventResult to 1, which also skips the caption block below. Before tick 16 its
            // images show only while blinkFrame is 1.
            if (GameState.eventTick >= 32) {
                GameState.eventId = -1;
                GameState.eventResult = 1;
            }
        }
        // Caption text 281 + eventId is shown for events 0 to 19; events 15 and up get a framed
        // caption placed higher.
        if (GameState.eventId < 20 && GameState.eventId != -1) {
            Display.setTextStyle(3, 17);
            if (GameState.eventId >= 15) {
                Audio.drawBox(GameState.centerX - 50, GameState.centerY - 67,
                        GameState.centerX + 50, GameState.centerY - 46, 0, 3);
                Display.drawRect(GameState.centerX - 47, GameState.centerY - 64,
                        GameState.centerX + 47, GameState.centerY - 49);
                Display.setPaletteColor(1);
                Display.drawRect(GameState.centerX - 46, GameState.centerY - 63,
                        GameState.centerX + 46, GameState.centerY - 50);
                Display.drawRect(GameState.centerX - 45, GameState.centerY - 62,
                        GameState.centerX + 45, GameState.centerY - 51);
                Display.drawTextBox(GameState.centerX - 40, GameState.centerY - 62,
                        80, 281 + GameState.eventId, 0, 4);
            } else {
                Display.drawTextBox(GameState.centerX - 40, GameState.centerY - 44,
                        80, 281 + GameState.eventId, 0, 4);
            }
            // Events 15 to 19 enable the confirm key only from tick 30, while events 0 to 14
            // enable it at once. Both groups end by setting eventId to -1 at tick 45.
            if (GameState.eventId >= 15) {
                if (GameState.eventTick >= 30) {
                    GameState.leftSoftKey = 758;
                    GameState.rightSoftKey = -1;
                }
                if (GameState.eventTick >= 45) {
                    GameState.eventId = -1;
                }
            } else {
                GameState.leftSoftKey = 758;
                GameState.rightSoftKey = -1;
                if (GameState.eventTick >= 45) {
                    GameState.eventId = -1;
                }
            }
        }
        // Nothing here resets eventTick, so it must be back at 0 when an event starts for the tick
        // thresholds above to play from the beginning.
        GameState.eventTick++;
    }

    final void showAverageIncome() {
        // Builds the difficulty text, a space, heading 849 and the income line in textBuffer.
        Display.textBuffer.setLength(0);
        appendText(730 + GameState.level);
        appendText(" ");
        appendLine(849);
        // The average is (money + bonusMoney) / dayCount with integer division, so 900 + 300 over
        // 4 days gives 300. dayCount must be non-zero, or the division throws ArithmeticException.
        appendText(GameState.textBuffer = Display.formatText(850, (GameState.money + GameState.ownedValue) / GameState.dayCount));
        drawListDialog(Display.textBuffer.toString(), null, -1);
        GameState.leftSoftKey = 758;
        GameState.rightSoftKey = -1;
    }

    final void showEventResult() {
        // eventResult 1 shows text 316 formatted with rewardAmount, and 2 shows text 317. Other
        // values draw nothing but still set the keys.
        if (GameState.eventResult == 1) {
            drawTextBlock(Display.formatText(316, GameState.rewardAmount), -1, -1, 120, Display.textFont);
        } else if (GameState.eventResult == 2) {
            drawTextBlock(Strings.getString(317), -1, -1, 120, Display.textFont);
        }
        GameState.leftSoftKey = 758;
        GameState.rightSoftKey = -1;
    }

    static void drawSplash() {
        // Logos advance every 25 calls: logoTick resets and revealStep restarts at 0, so each
        // reveal plays from the start. The advance stops at logoIndex 3.
        GameState.revealStep += 2;
        if (++GameState.logoTick >= 25 && GameState.logoIndex < 3) {
            GameState.logoTick = 0;
            GameState.revealStep = 0;
            GameState.logoIndex++;
        }
        // Index 3 clears to black, and every other index to white.
        Display.clearScreen(GameState.logoIndex == 3 ? 0 : 0xFFFFFF);
        int id = GameState.logoIndex;
        switch (GameState.logoIndex) {
            case 0:
                id = 954;
                break;
            case 1:
                id = 955;
                break;
            case 2:
                id = 956;
                break;
            // Index 3 holds its image fully revealed with revealStep 100 and adds prompt text 885
            // and two soft keys.
            case 3:
                id = 31;
                GameState.revealStep = 100;
                Display.setTextColor(0);
                Display.drawTextId(GameState.centerX, GameState.centerY + 40, 885, 33);
                GameState.leftSoftKey = 763;
                GameState.rightSoftKey = 764;
                break;
            // This method never advances logoIndex to 4. When it holds 4, image 952 is drawn from
            // the top with a blinking caption.
            case 4:
                id = 952;
                break;
            // Any other index uses its own value as the image id.
            default:
                break;
        }
        if (id == 952) {
            Display.drawReveal(GameState.centerX, GameState.viewTop, id, GameState.revealStep, 17);
        } else {
            Display.drawReveal(GameState.centerX, GameState.centerY, id, GameState.revealStep, 3);
        }
        // Caption 747 shows while bit 1 of tick is clear, two ticks on and two off, with a
        // one-pixel shadow in colour 3 beneath colour 0.
        if (id == 952 && (Display.tick & 2) == 0) {
            Display.setTextColor(3);
            Display.drawTextId(GameState.centerX + 1, GameState.viewBottom - 9, 747, 33);
            Display.setTextColor(0);
            Display.drawTextId(GameState.centerX, GameState.viewBottom - 10, 747, 33);
        }
    }

    /**
     * The goal of the path game: the target lane's marker at the bottom, the image drawPathBoard
     * highlights it with, drawn again over the trail and the runner.
     */
    static void drawPathGoal() {
        Display.drawImage(GameState.viewLeft + 29 + GameState.lane * 39, GameState.viewTop + 150, GameState.trackImages[6]);
    }

    /**
     * Time the fight has run, which timer counts while it is on, at the top left of the field.
     */
    static void drawFightTimer() {
        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.timer), GameState.viewLeft + 5, GameState.viewTop + 5, 20);
    }

    /**
     * The chase's score, the chasers that left the field (counter), and best score entry 6, where
     * the mode 7 bar of drawBottomBar shows them.
     */
    static void drawChaseScore() {
        Display.drawImage(115 + GameState.viewLeft, GameState.viewTop + 5, GameState.hudImages[9]);
        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.bestScores[6]), GameState.viewRight - 5, GameState.viewTop + 5, 24);
        Display.scoreFont.drawString(Display.graphics, String.valueOf(GameState.counter), GameState.viewLeft + 100, GameState.viewBottom - 33, 24);
    }
}
