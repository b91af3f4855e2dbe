/*
 * The pet's room as GameScreen calls it: the per-frame clock and needs, a new game, the
 * save and settings records, and the pet's place, look and mood after the changes GameScreen
 * makes. Everything works on the static fields of GameState.
 */
final class RoomScene {

    /** Record store of the saved game (GameActions.saveProgress writes it) */
    static final String GAME_RECORD = "petsave";
    /** Record store of the settings: speedSetting and volume */
    static final String SETTINGS_RECORD = "petsettings";

    /**
     * Runs once a frame in every mode; it acts while a game is on (modes 2 to 7). paintFrame reads
     * the clock after this call, so the changed flags are those of the previous frame. Midnight
     * starts a new day, every new hour a visitor knocks at the door of the idle room (knock),
     * every minute each need grows (each stat drops by 1), and the HUD values and the pet's look
     * follow the stats.
     */
    static void tick() {
        if (GameState.mode < 2 || GameState.mode > 7) {
            return;
        }
        if (GameState.hourChanged == 1 && GameState.hour == 0) {
            GameState.dayCount++;
            Tools.advanceDays();
        }
        if (GameState.hourChanged == 1) {
            knock();
        }
        if (GameState.minuteChanged == 1) {
            for (int i = 0; i < 6; i++) {
                GameState.stats[i]--;
            }
        }
        // Each new second counts toward the autosave that the room makes every third one
        // (StageScene.updateRoom counts the frames with frameFlag set).
        GameState.frameFlag = GameState.secondChanged;
        GameState.noticeTick += GameState.tickStep;
        refreshHud();
        refreshAppearance();
    }

    /**
     * A visitor knocks: the offer of GameScreen's visitor starts at its prompt (gambleState 0,
     * gambleStage -1), which StageScene draws (Audio.drawVisitorOffer) and GameScreen answers. He
     * comes only to the plain room view with the pet at home and nothing else open or waiting
     * for select: no popup, dialog, menu, event, notice, message, welcome page or courier.
     */
    static void knock() {
        if (GameState.mode == 2 && GameState.screen == 0 && GameState.popup == 0 && GameState.dialogOpen == 0
                && GameState.paused == 0 && GameState.eventId == -1 && GameState.gambleState == -1
                && GameState.welcomeState == 0 && GameState.noticeCount == 0 && GameState.messagePending == 0
                && GameState.messageType != 1 && GameState.messageType != 2 && GameState.messageType != 5
                && GameState.messageType != 6 && GameState.shopMenu == 0 && GameState.storageMenu == 0
                && GameState.deliveryPhase == 0 && GameState.petState < 6) {
            GameState.gambleState = 0;
            GameState.gambleStage = -1;
        }
    }

    /**
     * Starts a game from nothing: no items, money or progress, every stat at 50, tutorial step 0
     * waiting (messageType -1), every achievement still to earn. The caller sets dayCount and the
     * opening story; startDate is taken when the story ends.
     */
    static void newGame() {
        GameState.money = 500;
        for (int i = 0; i < 6; i++) {
            GameState.stats[i] = 50;
        }
        for (int i = 0; i < GameState.slotItem.length; i++) {
            GameState.slotItem[i] = 255;
            GameState.itemStates[i] = 0;
            GameState.slotX[i] = 0;
            GameState.slotY[i] = 0;
        }
        for (int i = 0; i < GameState.gridSlot.length; i++) {
            GameState.gridSlot[i] = 255;
        }
        for (int i = 0; i < GameState.stepDone.length; i++) {
            GameState.stepDone[i] = 0;
        }
        for (int i = 0; i < GameState.achievementPending.length; i++) {
            GameState.achievementPending[i] = 1;
        }
        for (int i = 0; i < GameState.bestScores.length; i++) {
            GameState.bestScores[i] = 0;
        }
        for (int i = 0; i < GameState.endingFlags.length; i++) {
            GameState.endingFlags[i] = 0;
        }
        GameState.counters[0] = GameState.counters[1] = 0;
        GameState.step = GameState.giftIndex = GameState.stepCounter = 0;
        GameState.messageType = -1;
        GameState.stepHint = 0;
        GameState.tutorialRead = 0;
        GameState.playedGames = 0;
        GameState.pendingLevel = 0;
        GameState.level = GameState.unlockLevel = GameState.shownLevelBar = 0;
        GameState.ownedCount = GameState.ownedValue = 0;
        GameState.storageLevel = 0;
        GameState.theme = 0;
        GameState.hasItem33 = GameState.hasItem34 = GameState.hasItem35 = GameState.hasItem40 = 0;
        GameState.lightOn = 0;
        GameState.mealFlags = 0;
        GameState.mealDay = 0;
        GameState.rewardCount = 0;
        GameState.petState = 0;
        GameState.currentNeed = 0;
        GameState.pendingEvent = -1;
        GameState.eventIndex = 0;
        GameState.wager = 0;
        GameState.sceneFlags[5] = 0;
        // The rest of what a save holds starts again too, though a game was continued before.
        GameState.giftCount = GameState.shopStock = GameState.missionScore = GameState.introShown = 0;
        GameState.viewMode = GameState.roomLevel = GameState.hintIndex = GameState.shopVisits = 0;
        System.arraycopy(GameState.giftTableStart, 0, GameState.giftTable, 0, GameState.giftTable.length);
        int[][] cleared = {GameState.rewardTaken, GameState.tabVisited, GameState.gameLocked, GameState.timedItem, GameState.timedItemDay};
        for (int k = 0; k < cleared.length; k++) {
            for (int i = 0; i < cleared[k].length; i++) {
                cleared[k][i] = 0;
            }
        }
    }

    /**
     * Loads the saved game. A save that is missing or that GameActions.loadProgress cannot use
     * opens popup 66, and the caller then leaves the mode as it is.
     */
    static void loadGame() {
        byte[] data = Strings.readRecord(GAME_RECORD);
        if (data == null || !GameActions.loadProgress(data)) {
            GameState.popup = 66;
        }
    }

    /** Writes the settings record: speedSetting, then volume */
    static void saveSettings() {
        Strings.writeRecord(SETTINGS_RECORD, new byte[] {(byte) GameState.speedSetting, (byte) GameState.volume});
    }

    /**
     * Puts the pet idle in the middle of the room floor, with no walk, target item, speech or
     * bubble. petState is kept: loading reads it afterwards (7 resumes an event).
     */
    static void resetPet() {
        GameState.petX = GameState.targetX = 88;
        GameState.petY = GameState.targetY = 145;
        GameState.moving = 0;
        GameState.petTimer = 0;
        GameState.expression = 0;
        GameState.effectFrame = -1;
        GameState.petItem = -1;
        GameState.bubbleVisible = 0;
        GameState.speechType = 0;
    }

    /**
     * Brings the HUD values up to date: stats kept within 0..100, the resale value of the items,
     * happiness as the mean of the six stats, energy as stats[3], and the level, the highest one
     * whose threshold money plus the resale value reaches (0 to 5, levelThresholds[level + 1] is
     * read).
     */
    static void refreshHud() {
        int sum = 0;
        for (int i = 0; i < 6; i++) {
            if (GameState.stats[i] < 0) {
                GameState.stats[i] = 0;
            }
            if (GameState.stats[i] > 100) {
                GameState.stats[i] = 100;
            }
            sum += GameState.stats[i];
        }
        GameState.happiness = sum / 6;
        // The pet's energy, half of which a minigame costs (StageScene), is its rest stat.
        GameState.energy = GameState.stats[3];
        Audio.recomputeTotals();
        int total = GameState.money + GameState.ownedValue;
        GameState.level = 0;
        while (GameState.level < GameState.levelThresholds.length - 2 && total >= GameState.levelThresholds[GameState.level + 1]) {
            GameState.level++;
        }
    }

    /** The portrait follows stats[5]: portraitState 1 (the untidy look) at 20 or less, else 0 */
    static void refreshAppearance() {
        GameState.portraitState = GameState.stats[5] <= 20 ? 1 : 0;
    }

    /** Sets entries from to last (inclusive) of targets to value */
    static void fillTargets(int from, int last, int value) {
        for (int i = from; i <= last; i++) {
            GameState.targets[i] = value;
        }
    }

    /**
     * One step of the pet's walk to targetX, targetY: at most 4 px on each axis. moving stays 1
     * until the pet is there.
     */
    static void movePet() {
        int dx = GameState.targetX - GameState.petX;
        int dy = GameState.targetY - GameState.petY;
        GameState.petX += dx > 4 ? 4 : dx < -4 ? -4 : dx;
        GameState.petY += dy > 4 ? 4 : dy < -4 ? -4 : dy;
        GameState.moving = GameState.petX != GameState.targetX || GameState.petY != GameState.targetY ? 1 : 0;
    }

    /** After popup 71 is refused and stats 4 and 5 lowered: the stats, mood and look follow */
    static void applyRefusal() {
        refreshHud();
        refreshAppearance();
    }

    /**
     * Brings what follows from the items up to date after items were removed, put away or placed:
     * the slots close their gaps, the resale value is recounted, and the room theme follows the
     * placed wall piece (item 25 theme 1, item 26 theme 2, none theme 0).
     */
    static void updateInventoryFlags() {
        Audio.compactSlots();
        Audio.recomputeTotals();
        GameState.theme = 0;
        for (int i = 0; i < GameState.slotCount; i++) {
            if (GameState.itemStates[i] == 1 && GameState.itemIds[i] == 25) {
                GameState.theme = 1;
            }
            if (GameState.itemStates[i] == 1 && GameState.itemIds[i] == 26) {
                GameState.theme = 2;
            }
        }
    }
}
