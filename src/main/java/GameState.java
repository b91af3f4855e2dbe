/*
 * Holds every value of the game as a static field: the pet and its room, the shop, storage and
 * deliveries, missions, minigames, menus and the tables they read. Some values have more than one
 * name: an array is one object under each of its names, and the view geometry, set once at the
 * start, is set under each of its names. init allocates the arrays, sets the empty
 * markers and fills the tables; setView sets the view geometry from the screen size.
 */
final class GameState {
    static int accessoryFlag, accessoryKind, actionFrame, actionRepeat, actionStep,
            actorAnim, actorFlip, actorFrame, actorLayer, actorOffset, actorPose, actorX, actorY,
            alertTimer, animDelay, animFrame, animFrameIndex, animTimer, animX, animY, armLayout,
            attackLevel, attackTimer, ballAccelX, ballAccelY, ballSpin, ballTarget, bannerFlag,
            bellFrame, bodyLayout, bonusSecond, bubbleIndex, bubbleVisible, bubbleX, bubbleY, busy,
            capacityLevel, catchTarget, category, categoryCost, centerX, centerY, choice,
            combo, confirmChoice, confirmOpen, counter, creditsBandHeight,
            creditsHeight, creditsPhase, creditsScroll, currentMusic, currentNeed, cursorItem,
            cursorMode, damage, dayCount, defaultStyle, defenseLevel, deliveryFlag, deliveryPhase,
            dialogCount, dialogId, dialogOpen, dialogStyle, direction, dropsSpawned, effect,
            effectFrame, effectTarget, effectTimer, emoteTimer, enemyCount,
            enemyHealth, enemyTick, energyCost, entrancePhase, entranceTimer, eventId, eventIndex,
            eventResult, eventStage, eventTick, expression, faceType, firstCounterMax, firstPick,
            flyX, flyY, frameFlag, gambleResult, gambleStage, gambleState, giftCount, giftIndex,
            greetingIndex, happiness, hasEffect, hasItem33, hasItem34, hasItem35, hasItem40,
            hasSave, heartFade, helpVisible, hintCount, hintIndex, hintTimer, hitFlag,
            hitTimer, hookSpeed, hookY, hour, hourChanged, introShown, inventorySize, jumpPhase,
            labelColor, lane, lastHour, lastKey, lastMinute, lastSecond, layoutIndex,
            leftSoftKey, level, levelBarTimer, lightOn, listCursor, listLocked,
            listScroll, lives, logoIndex, logoTick, loopIndex, mealFlags, menuChoice, menuCursor,
            menuIndex, menuLast, menuLock, menuPage, menuScroll, menuStyle, messageDuration,
            messagePending, messageTime, messageType, minute, minuteChanged, missionScore, mode,
            money, moodBarTimer, moveMode, moveX, moveY, moving, noticeCount, noticeTick,
            objectCount, optionState, originX, originY, overlayLevel, ownedCount, ownedFlag,
            ownedValue, pairsLeft, panelTick, partOffset, pauseIndex, pausePage, paused,
            pendingEvent, pendingLevel, pendingMusic, petFrame, petState, petTimer, petX, petY,
            phase, pickupCount, pieceSlots, playedGames, playerX, playerY, popup, popupTimer,
            popupX, popupY, portraitOverlay, portraitState, portraitX, portraitY, pose, premium,
            prize, randomGreeting, returnMode, revealStep, rewardAmount, rewardCount, rightSoftKey,
            roll, roomLevel, row, runnerBonus, saveCounter, score, screen, screenBottom,
            screenLeft, screenRight, screenTop, second, secondChanged, secondCounterMax,
            selectedItem, shopCategory, shopMenu, shopScroll, shopStock, shopSub, shopTimer,
            shopVisits, shownLevelBar, shownMoodBar, shownStat, shownStatBar, skillType,
            sleepInterval, sleepTimer, sleeping, slideOffset, slotCount, slotIndex,
            speechType, speed, speedLevel, speedSetting, stage, stageProgress,
            staminaLevel, stanceOffset, starFade, statBarTimer, step, stepCounter, stepHint,
            stepIndex, stepPage, storageLevel, storageMenu, storyScene, storyText, stumble,
            swapItem, swapX, swapY, targetCount, targetGain, targetSlot, targetStat, targetX,
            targetY, theme, tick10, tick12, tick15, tick18, tick5, tick9, tickStep, timer,
            transitionTimer, turnFlag, tutorialRead, unlockLevel,
            viewBottom, viewLeft, viewMode, viewRight, viewTop, volume, wager, weather,
            welcomeState;
    static boolean cheat, musicLooping;
    static String extraMenu, gmgUrl, linkUrl, textBuffer;
    static Font defaultFont, menuFont;
    static int[] achievementPending, attackInterval, bestScores, bodyImages, bubbleIcons,
            bubbleSprites, categoryIcons, categoryLocked, categoryPrices, clock, clockDigits,
            clockImages, compassImages, counters, currentDate, cursorImages, cutsceneImages, date,
            deliverySprites, dialogSprites, dimPalette, effectSprites, emoteSprites, endingFlags,
            endingImages, enemyImages, enemyState, enemyX, enemyY, entranceSprites, fighterFrames,
            foodEffectSprites, frameCornerImages, gameLocked, giftTable, gridSlot, headImages,
            heroImages, highlightImages, hintRects, hitImages, hitInterval, hudImages, hudSprites,
            hurdleChance, hurdleOffset, iconSprites, itemEffect, itemGood, itemIds, itemKind,
            itemKinds, itemLayer, itemLevels, itemOffsetY, itemPos, itemPrice, itemPrices,
            itemRequirement, itemSpeeds, itemSprites, itemStartX, itemState, itemStates, itemUses,
            itemValue, itemVariant, itemX, itemY, jumpHeights, leftFrameSprites, levelSprites,
            levelThresholds, levelTitles, limbImages, lockedPalette, markerFlag, markerImages,
            markerType, memoryTimes, menuSprites, missionDone, missionTarget, objAge, objSpeed,
            objState, objTurn, objX, objY, optionIcons, optionSprites, overlayImages, panelImages,
            partSprites, petActionSprites, petSprites, pickupImages, pieceBounds, pieceCapacity,
            pieceHalfWidth, pieceHeight, pieceImages, piecePlaced, pieceType, pieceX, pieceY,
            playerImages, portraitImages, portraitSprites, powerColors, prices, profileSprites,
            progressIcons, progressMax, propImages, punchPower, railImages, recallTimes, rectTable,
            rewardTaken, rightFrameSprites, runnerEffectImages, runnerImages, runnerTiles,
            sceneFlags, shadowSprites, shopFrameSprites, shopItems, shopSprites, slotIconImages,
            slotImages, slotItem, slotLink, slotMode, slotPlaced, slotState, slotValue, slotX,
            slotY, sparkImages, spawnInterval, stageImages, stageScores, startDate, statFillColors,
            statIcons, stats, statsPanelSprites, stepDone, stepScores, storedPieces, tabVisited,
            targets, tileSet, timedItem, timedItemDay, timers, topFrameSprites, trackImages,
            tutorialDone, unlocked, weatherSprites, windowBgImages;
    static short[] pickupX, pickupY, trailX, trailY;
    static byte[] pickupType, trailFrame;
    static int[][] bonusTable, lockedPalettes, odds, palettes, prizeTable, rewardTable,
            roomPalettes, statColors, themeColors, themePalettes;

    /** The dayCount the meal flags were counted for (Tools.advanceDays); saved with the game */
    static int mealDay;

    /**
     * The slot of the item the pet rests on: set when a loaded game puts the sleeping pet on its
     * item, -1 when a ball or catch game starts
     */
    static int petItem;

    /** The pet's energy, stats[3] (RoomScene.refreshHud); a minigame costs half of it */
    static int energy;

    /** Heart (0) and star (1) sprites of the fades drawn after a stat gain and a mission */
    static int[] fadeSprites;

    /** RoomScene.newGame: giftTable as a game starts, before the seasonal gift is rewritten */
    static int[] giftTableStart;

    /** Allocate the arrays, set the empty markers and fill the tables */
    static void init() {
        tickStep = 1;
        messageDuration = 40;
        ballTarget = 10;
        catchTarget = 10;
        sleepInterval = 100;
        firstCounterMax = 10;
        secondCounterMax = 10;
        pickupCount = 400;
        slotCount = inventorySize = pieceSlots = 32;
        objectCount = enemyCount = targetCount = 8;
        alertTimer = -1;
        creditsPhase = -1;
        currentMusic = -1;
        effectFrame = -1;
        eventId = -1;
        leftSoftKey = -1;
        pendingMusic = -1;
        rightSoftKey = -1;
        stageProgress = -1;
        portraitOverlay = 255;
        heartFade = starFade = 15;
        achievementPending = new int[39];
        attackInterval = filled(25, 20);
        bestScores = new int[7];
        bodyImages = images(22);
        // Row 0 is the path game's prize range (prizeTable): a prize below the level's entry, paid
        // times 100. Rows 1 to 4 are the bonus rates of modes 4 to 7.
        bonusTable = new int[][] {{10, 11, 12, 13, 14, 15}, {1, 2, 3, 4, 5, 6}, {1, 2, 3, 4, 5, 6}, {1, 2, 3, 4, 5, 6}, {1, 2, 3, 4, 5, 6}};
        bubbleIcons = images(6);
        bubbleSprites = images(5);
        categoryIcons = images(5);
        categoryPrices = filled(5, 100);
        clock = new int[4];
        clockImages = images(1);
        compassImages = images(2);
        counters = new int[2];
        cursorImages = images(13);
        cutsceneImages = images(61);
        date = new int[4];
        deliverySprites = images(4);
        dialogSprites = images(9);
        effectSprites = images(32);
        emoteSprites = images(24);
        endingFlags = new int[7];
        endingImages = images(3);
        enemyImages = images(18);
        entranceSprites = images(16);
        fighterFrames = images(9);
        foodEffectSprites = images(18);
        frameCornerImages = images(2);
        gameLocked = new int[5];
        giftTable = new int[44];
        for (int i = 0; i < 44; i++) {
            giftTable[i] = 900 + i;
        }
        // Tutorial steps 6 and 7 give the storage (3 cells, then 3 by 3), step 8 the delivery.
        giftTable[6] = giftTable[7] = 10;
        giftTable[8] = 9;
        giftTableStart = new int[44];
        System.arraycopy(giftTable, 0, giftTableStart, 0, 44);
        gridSlot = filled(9, 255);
        headImages = images(10);
        heroImages = images(18);
        highlightImages = images(6);
        hintRects = new int[16];
        hitImages = images(8);
        hitInterval = filled(25, 20);
        hudImages = images(10);
        hudSprites = images(19);
        hurdleChance = filled(25, 20);
        hurdleOffset = new int[25];
        for (int i = 0; i < 25; i++) {
            hurdleOffset[i] = i % 4;
        }
        iconSprites = images(6);
        itemEffect = new int[45];
        for (int i = 0; i < 45; i++) {
            itemEffect[i] = (i % 6 + 1) * 100 + 20;
        }
        // The tutorial's items meet the need that the step before leaves (GameScreen.paintFrame):
        // item 1 stats[3], 36 stats[2], 0 stats[0], 31 stats[5] and 19 stats[1].
        itemEffect[1] = 420;
        itemEffect[36] = 320;
        itemEffect[31] = 620;
        itemGood = new int[20];
        // Placement group and draw pass: 0 the floor pieces moved on the placing screen and drawn
        // first; 2 to 8 the fixed spots GameScreen gives (2 items 7-9, 3 items 6, 10, 11, 4 items
        // 12, 13, 8 the light 32); 254 and 255 marked in use on the sell list (255 unusable).
        itemLayer = new int[] {0, 0, 0, 0, 0, 0, 3, 2, 2, 2, 3, 3, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 255, 0, 254, 6, 0, 0, 0, 7, 0, 0, 0, 0};
        itemOffsetY = filled(45, 0);
        itemPrice = new int[45];
        for (int i = 0; i < 45; i++) {
            itemPrice[i] = 100 + i * 50;
        }
        // The tutorial's furniture and item 33, its last step, are within a new game's money and level.
        itemPrice[19] = itemPrice[31] = itemPrice[33] = itemPrice[36] = 20;
        itemRequirement = new int[45];
        for (int i = 0; i < 45; i++) {
            itemRequirement[i] = i / 9;
        }
        itemRequirement[19] = itemRequirement[31] = itemRequirement[33] = itemRequirement[36] = 0;
        itemSpeeds = filled(25, 4);
        itemSprites = images(46);
        itemStartX = filled(25, 180);
        itemStates = new int[256];
        itemUses = filled(45, 1);
        // Items 14 to 17 have no uses: 14 to 16 are used up at once, their effect playing instead
        // of a placing.
        for (int i = 14; i <= 17; i++) {
            itemUses[i] = 0;
        }
        itemVariant = new int[20];
        jumpHeights = new int[] {0, 4, 6, 4, 0};
        leftFrameSprites = images(4);
        levelSprites = images(11);
        levelThresholds = new int[] {0, 1000, 3000, 6000, 10000, 15000, 21000};
        levelTitles = new int[34];
        for (int i = 0; i < 34; i++) {
            levelTitles[i] = i;
        }
        limbImages = images(27);
        lockedPalettes = new int[7][];
        markerImages = images(5);
        markerType = filled(20, 255);
        memoryTimes = filled(25, 100);
        menuSprites = images(5);
        missionTarget = filled(40, 100);
        // Missions 11 to 20 are judged on one play (StageScene): the path game's prize (11), the
        // cards' score (12, 15), the runner's score (13, 14, 16), the fight's stage (17, 19) and
        // the chasers escaped (18, 20). The counted missions keep 100, one point of play.
        int[] onePlay = {3, 4, 5, 10, 12, 15, 1, 3, 2, 6};
        System.arraycopy(onePlay, 0, missionTarget, 11, 10);
        objAge = new int[16];
        objSpeed = new int[16];
        objState = filled(16, 255);
        objTurn = new int[16];
        objX = new int[16];
        objY = new int[16];
        odds = new int[][] {{3, 3, 3, 3, 3, 3}, {3, 3, 3, 3, 3, 3}};
        optionIcons = images(8);
        optionSprites = images(4);
        overlayImages = images(6);
        palettes = new int[3][];
        panelImages = images(17);
        partSprites = images(18);
        petActionSprites = images(16);
        petSprites = images(16);
        pickupImages = images(22);
        pieceHalfWidth = filled(45, 10);
        pieceHeight = filled(45, 20);
        pieceImages = images(6);
        playerImages = images(7);
        portraitImages = images(34);
        portraitSprites = images(13);
        powerColors = new int[6];
        for (int i = 0; i < 6; i++) {
            powerColors[i] = i;
        }
        profileSprites = images(6);
        progressIcons = images(10);
        propImages = images(38);
        punchPower = filled(25, 1);
        railImages = images(3);
        recallTimes = filled(25, 100);
        rectTable = new int[106];
        rewardTable = new int[][] {filled(6, 1), filled(6, 1), filled(6, 1), filled(6, 1), filled(6, 1)};
        rewardTaken = new int[6];
        rightFrameSprites = images(4);
        roomPalettes = new int[3][];
        runnerEffectImages = images(3);
        runnerImages = images(3);
        runnerTiles = new int[3];
        for (int i = 0; i < 3; i++) {
            runnerTiles[i] = i;
        }
        sceneFlags = new int[6];
        shadowSprites = images(18);
        shopFrameSprites = images(6);
        shopSprites = images(7);
        slotIconImages = images(16);
        slotImages = images(11);
        slotItem = filled(256, 255);
        slotLink = filled(20, 255);
        slotMode = new int[20];
        slotState = filled(20, 255);
        slotValue = filled(20, 255);
        slotX = new int[256];
        slotY = new int[256];
        sparkImages = images(13);
        spawnInterval = filled(25, 20);
        stageImages = images(9);
        stageScores = new int[26];
        for (int i = 0; i < 26; i++) {
            stageScores[i] = 100 * (i + 1);
        }
        startDate = new int[4];
        statColors = new int[][] {filled(6, 28), filled(6, 224)};
        statFillColors = filled(6, 28);
        statIcons = images(6);
        stats = new int[6];
        statsPanelSprites = images(5);
        stepDone = new int[44];
        stepScores = filled(34, 100);
        tabVisited = new int[6];
        themeColors = new int[][] {filled(5, 182), filled(5, 73)};
        themePalettes = new int[5][];
        tileSet = images(7);
        timedItem = new int[2];
        timedItemDay = new int[2];
        timers = new int[4];
        topFrameSprites = images(7);
        trackImages = images(14);
        trailFrame = new byte[400];
        trailX = new short[400];
        trailY = new short[400];
        weatherSprites = images(3);
        windowBgImages = images(5);
        categoryLocked = gameLocked;
        clockDigits = clock;
        currentDate = date;
        enemyState = objState;
        enemyX = objX;
        enemyY = objY;
        itemIds = slotItem;
        itemKind = markerType;
        itemKinds = itemLayer;
        itemLevels = itemRequirement;
        itemPos = slotMode;
        itemPrices = itemPrice;
        itemState = slotState;
        itemValue = slotValue;
        itemX = slotX;
        itemY = slotY;
        markerFlag = itemGood;
        missionDone = stepDone;
        pickupType = trailFrame;
        pickupX = trailX;
        pickupY = trailY;
        pieceBounds = itemSprites;
        pieceCapacity = itemEffect;
        piecePlaced = itemStates;
        pieceType = slotItem;
        pieceX = slotX;
        pieceY = slotY;
        prices = itemPrice;
        prizeTable = bonusTable;
        progressMax = missionTarget;
        shopItems = slotItem;
        slotPlaced = itemStates;
        storedPieces = gridSlot;
        targets = objState;
        tutorialDone = stepDone;
        unlocked = endingFlags;
        fadeSprites = images(2);
        GameAssets.palette = new int[256];
        for (int i = 0; i < 256; i++) {
            // Three bits of red, three of green and two of blue: 0 is black and 255 white.
            GameAssets.palette[i] = ((i >> 5) * 255 / 7) << 16 | (((i >> 2) & 7) * 255 / 7) << 8 | (i & 3) * 85;
        }
        // The entries the drawing code names: 0 the light dialog fill and text on black, 3 dark
        // borders and text, 109 the red of selected rows.
        GameAssets.palette[0] = 0xFFFFFF;
        GameAssets.palette[3] = 0x000000;
        GameAssets.palette[109] = 0xFF0000;
    }

    /** The next image id that images hands out */
    private static int nextImage;

    /** A table of consecutive image ids, each table its own */
    private static int[] images(int size) {
        int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = nextImage++ % 920;
        }
        return ids;
    }

    /** An array of the given size holding one value */
    private static int[] filled(int size, int value) {
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            values[i] = value;
        }
        return values;
    }

    /** Set the view geometry: the 176 by 208 layout centred on a screen of the given size */
    static void setView(int width, int height) {
        centerX = width / 2;
        centerY = height / 2;
        viewLeft = screenLeft = originX = centerX - 88;
        screenTop = viewTop = originY = centerY - 104;
        viewRight = screenRight = viewLeft + 176;
        viewBottom = screenBottom = screenTop + 208;
    }
}
