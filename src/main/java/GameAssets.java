/**
 * Holds the game's shared state as static fields: tuning constants, parallel per-entity arrays,
 * lookup tables, colour tables and runs of text ids, which other code reads and writes directly.
 * loadAssets has to run first. It unpacks a 256-entry RGB palette from a byte resource and fills
 * the int-array tables declared at the end of the class from numbered resources read through
 * Strings. Constructing an instance then rewrites hudColors, panelColors, frameColors and
 * buttonColors in place, turning palette indices into RGB values, so construction needs palette to
 * be set already. adjustX and adjustY turn a direction code into a shift of adjustStep along one
 * or both axes.
 */
class GameAssets {

     static boolean loaded = false;
     static String label;
     /**
      * A single flat array; the line breaks are only layout, so code reading it must use absolute
      * positions, not row and column.
      */
     static final int[] tileData = {
            1, 0, 238, 240,
            1, 250, 238, 295,
            73, 250, 102, 280,
            5, 5, 17, 14, 16777198, 0, 0, 180, 207, 16769152, 52, 6, 102, 70, 16764040, 0, 108, 181, 126, 16764040, 0, 128, 65, 196, 16777164, 75, 128, 180, 196, 0,
            52, 22, 174, 22, 8947848,
            103, 38, 174, 38, 8947848,
            103, 53, 174, 53, 8947848,
            103, 68, 174, 68, 16744448,
            0, 126, 75, 127, 16744448,
            0, 146, 75, 146, 16744448,
            0, 162, 75, 162, 16744448,
            0, 178, 75, 178, 16744448,
            65, 128, 65, 196, 16764057,
            75, 126, 180, 127, 16764057,
            75, 146, 180, 146, 16764057,
            75, 162, 180, 162, 16764057,
            75, 178, 180, 178, 12632256,
            15, 0, 219, 22, 12632256,
            0, 14, 22, 194, 12632256,
            221, 18, 240, 194
    };
     /**
      * Null until loadAssets fills it with 256 packed 0xRRGGBB values; remapColors and the
      * constructor index into it and throw if it is still null.
      */
     static int[] palette;
     static int difficulty = 1;
     static int startLives = 2;
     static int startStage = 0;
    // Movement step size
    private static int adjustStep = 4; // Used in adjustX/adjustY
     /**
      * Read once at class initialization to size enemyX, enemyY, enemyType and enemyState, so
      * changing it later does not resize those arrays.
      */
     static int enemyCapacity = 45;
    // Initial values for the first row of statTable
    private static int baseSpeed = 45;
    private static int baseAgility = 45;
    private static int basePower = 55;
    private static int baseArmor = 50;
    private static int baseFireRate = 30;
    private static int baseRange = 45;
     /**
      * Sizes the six shot arrays when the class initializes; later assignments leave their length
      * at the initial 50.
      */
     static int shotCapacity = 50;
     static int maxBombs = 5;
     static int frameDelay = 30;
     static int hitPointsMax = 60;
     static int continues = 3;
     static int shieldDuration = 40;
     static int energyMax = 50;
     static int chargeTime = 40;
     static int fireCooldown = 15;
     static int scrollSpeed = 5;
     static int bossEntryDelay = 60;
     static int warningDuration = 90;
     static int bossHealthBase = 750;
     /**
      * Seven entries, the same length as purchasedItems.
      */
     static int[] upgradeLevels = {0, 0, 0, 0, 0, 0, 0};
     /**
      * priceSteps, damageSteps and rangeSteps each hold six ascending steps and share that length.
      */
     static int[] priceSteps = {1, 5, 10, 20, 40, 50};
     static int[] damageSteps = {1, 5, 10, 15, 20, 30};
     static int[] rangeSteps = {1, 5, 10, 15, 20, 25};
     /**
      * Three rows of six: one descending from 6 to 1, one constant at 3, one ascending from 1 to
      * 6.
      */
     static int[][] waveProfiles = {{6, 5, 4, 3, 2, 1}, {3, 3, 3, 3, 3, 3}, {1, 2, 3, 4, 5, 6}};
     static int playerX;
     static int playerY;
     static int playerSpeedX;
     static int playerSpeedY;
     static int playerFrame;
     static int playerState;
     static int[] purchasedItems = {0, 0, 0, 0, 0, 0, 0};
     static int score;
     static int highScore;
     static int money;
     static int lives;
     static int bossStageParameter;
     static int stage;
     static int stageTimer;
     static int scrollOffset;
     static int scrollPosition;
     static int menuIndex;
     static int menuScroll;
     static int menuState;
     static byte[] keyStates = new byte[10];
     static int gameState;
     static int previousState;
     static int frameCount;
     static int tickCount;
     static int paused;
     static int soundEnabled;
     static int vibrationEnabled;
     static int selectedOption;
     static int optionCount;
     static int cursorX;
     static int cursorY;
     static int fadeLevel;
     static int fadeDirection;
     static int messageTimer;
     static int messageId;
     static int bombCount;
     static int bombTimer;
     static int shieldTimer;
     static int shieldLevel;
     static int weaponLevel;
     static int weaponType;
     static int fireTimer;
     static int chargeLevel;
     static int comboCount;
     static int comboTimer;
     /**
      * The first row copies the base values at class initialization, giving 45, 45, 55, 50, 30,
      * 45, and the second row starts at zero. The base fields must stay declared above this line,
      * because Java rejects a simple-name forward reference in a static initializer.
      */
     static int[][] statTable = {{baseSpeed, baseAgility, basePower, baseArmor, baseFireRate, baseRange}, {0, 0, 0, 0, 0, 0}};
     static int[] shopStock = {0, 0, 0, 0, 0};
     static int[] shopOwned = {0, 0, 0, 0, 0};
     static int shopCursor;
     static int shopPage;
     static int shopMessage;
     static int loopIndex;
     static int innerLoopIndex;
     static int explosionX;
     static int explosionY;
     static int explosionFrame;
     static int explosionTimer;
     static int shakeTimer;
     static int shakeOffset;
     static int flashTimer;
     static int flashColor;
     static int textScroll;
     /**
      * Volatile, so a write from one thread is visible to reads on another without extra locking.
      */
     static volatile int pendingKey;
     static int lastKey;
     static int keyRepeat;
     static int pressedKey = -1;
     static int heldKeys;
     static int releasedKeys;
     /**
      * Both pointer coordinates start at -1 instead of the default 0, as pressedKey does.
      */
     static int pointerX = -1;
     static int pointerY = -1;
     static boolean pointerPressed = false;
     static int bossX;
     static int bossY;
     static int bossHealth;
     static int bossMaxHealth;
     static int bossFrame;
     static int bossTimer;
     static int bossPattern;
     static int bossSpeedX;
     static int bossSpeedY;
     static int bossHitTimer;
     static int bossType;
     static int bossShotTimer;
     static int bossShotCount;
     static int bossAngle;
     /**
      * bossPartHealth and bossPartState both have seven slots, and an index picks the same slot in
      * each.
      */
     static int[] bossPartHealth = {0, 0, 0, 0, 0, 0, 0};
     static int[] bossPartState = {0, 0, 0, 0, 0, 0, 0};
     static int laserX;
     static int laserY;
     static int laserLength;
     static int laserTimer;
     static int laserActive;
     static int missileTimer;
     static int missileCount;
     static int optionX;
     static int optionY;
     static int optionFrame;
     static int optionTimer;
     static int itemX;
     static int itemY;
     static int itemType;
     static int itemTimer;
     static int itemSpeed;
     static int warningTimer;
     static int stageClearTimer;
     static int gameOverTimer;
     static int continueTimer;
     static int resultTimer;
     static int bonusScore;
     static int bonusTimer;
     static int hitCount;
     static int shotsFired;
     static int accuracy;
     static int killCount;
     static int enemiesSpawned;
     static int enemiesDestroyed;
     static int spawnTimer;
     static int spawnIndex;
     static int waveIndex;
     static int waveTimer;
     static int formationX;
     static int formationY;
     static int formationTimer;
     static int formationType;
     static int starFieldOffset;
     static int cloudOffset;
     static int groundOffset;
     static int backgroundFrame;
     static int backgroundTimer;
     static int backgroundType;
     static int[] layerOffsets = {0, 0, 0, 0, 0, 0};
     static int layerCount;
     static int textColor;
     static int[] layerSpeeds = {0, 0, 0, 0, 0, 0};
     static int dialogIndex;
     static int dialogTimer;
     static int dialogLine;
     static int dialogSpeed;
     static int portraitFrame;
     static int portraitTimer;
     static int titleFrame;
     static int titleTimer;
     static int titleState;
     static int demoTimer;
     static int demoIndex;
     static int creditsScroll;
     static int creditsTimer;
     static int rankingIndex;
     static int rankingCursor;
     static int nameCursor;
     static int nameLength;
     static int nameCharIndex;
     static int saveSlot;
     static int loadState;
     static int loadProgress;
     static int loadTimer;
     static int settingsCursor;
     static int settingsPage;
     static int musicTrack;
     static int musicVolume;
     static int effectsVolume;
     static int languageIndex;
     static int helpPage;
     static String playerName;
     static int[] rankingScores = {0, 0, 0, 0};
     static int[] rankingStages = {0, 0, 0, 0};
     static int[] rankingLevels = {0, 0, 0, 0};
     static int stageIntroTimer;
     static int stageIntroState;
     static int checkpoint;
     static int stageProgress;
     static int stageTime;
     static int bossWarning;
     static int bossStageDifficulty;
     static int bossDefeated;
     static int playerInvulnerable;
     static int bossCounter;
     static int bossMovement;
     static int bossBehavior;
     static int[] bossWeaponTimers = {0, 0, 0, 0, 0, 0};
     static int bossWeaponIndex;
     static int bossProjectileRate;
     static int bossProjectileCount;
     static int bossEffectTimer;
     /**
      * Nine entries, unlike the six of bossWeaponTimers and the seven of the boss part arrays.
      */
     static int[] bossSegmentStates = {0, 0, 0, 0, 0, 0, 0, 0, 0};
     static int bossEffectFrame;
     static int bossFireRate;
     static int bossAttackTimer;
     static int levelIndex;
     static int levelTimer;
     static int levelState;
     static int levelProgress;
     static int difficultyModifier;
     static int spawnRate;
     static int spawnLimit;
     static int spawnDelay;
     static int bossMoveX;
     static int bossPhase;
    /**
     * Each of these four arrays has enemyCapacity (45) slots, and one index refers to the same
     * slot in all of them.
     */
    static int[] enemyX = new int[enemyCapacity];
     static int[] enemyY = new int[enemyCapacity];
     static int[] enemyType = new int[enemyCapacity];
     static int[] enemyState = new int[enemyCapacity];
     static int enemyCount;
     static int activeEnemies;
     static int playerDrawFrame;
     static int enemyShotTimer;
     static int enemyShotCount;
     static int backgroundFrameCounter;
     static int backgroundScroll;
     static int animationPhase;
     static int screenEdgeTop;
     static int screenEdgeBottom;
     static int chargeCounter;
     static int playerLaserTimer;
     static int edgeLeft;
     static int edgeRight;
     static int playerAccumX;
     static int playerAccumY;
     static int backgroundColor;
     static int backgroundLayer;
     static int textBufferLength;
     static int textBufferIndex;
     static int textBufferTimer;
     static int textBufferState;
     static int rainbowSeed;
     static int rainbowPhase;
     static int rainbowColor;
     static int rainbowTimer;
     static int specialBoss;
     static int pickupSpawnTimer;
     static int pickupSpawnCount;
     static int elapsedTime;
     static int elapsedSeconds;
     static int elapsedMinutes;
    /**
     * Seven parallel arrays of 20 slots each; an index across them describes one slot.
     */
    static int[] particleX = new int[20];
    static int[] particleY = new int[20];
    static int[] particleSpeedX = new int[20];
    static int[] particleSpeedY = new int[20];
    static int[] particleLife = new int[20];
    static int[] particleType = new int[20];
    static int[] particleColor = new int[20];
    /**
     * Stored as short and byte, so values outside -32768..32767 for positions or -128..127 for
     * life are truncated when cast in.
     */
    static short[] trailX = new short[400];
    static short[] trailY = new short[400];
    static byte[] trailLife = new byte[400];
    /**
     * Six parallel arrays of shotCapacity (50) slots each, indexed together like the enemy arrays.
     */
    static int[] shotX = new int[shotCapacity];
    static int[] shotY = new int[shotCapacity];
    static int[] shotSpeedX = new int[shotCapacity];
    static int[] shotSpeedY = new int[shotCapacity];
    static int[] shotType = new int[shotCapacity];
    static int[] shotState = new int[shotCapacity];
     static int particleCount;
     static int trailCount;
     static int trailIndex;
     static int activeShots;
     static int shotTimer;
     static int shotLevel;
     static int shotSpread;
     static int shotPower;
     static int shotDelay;
     static int shotFrame;
    /**
     * weaponDamage, weaponEnergy, weaponCooldowns and weaponSpreads all hold 15 entries, so one
     * index reads a matching entry from each; for example, index 4 gives damage 11, energy 52,
     * cooldown 1 and spread 4.
     */
    static int[] weaponDamage = {2, 4, 4, 7, 11, 11, 10, 10, 9, 9, 8, 8, 7, 7, 6};
    static int[] weaponEnergy = {11, 16, 17, 25, 52, 47, 45, 42, 40, 38, 36, 32, 31, 30, 29};
    /**
     * The six enemy tables each hold 25 entries. Along the index, speed rises from 4 to 32 while
     * delay falls from 16 to 2.
     */
    static int[] enemySpeedTable = {4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 21, 23, 25, 27, 28, 29, 30, 31, 32};
    static int[] enemyDelayTable = {16, 14, 12, 9, 8, 7, 6, 5, 5, 5, 5, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2};
    /**
     * Index 0 has zero health and zero score, unlike every other index in these two tables.
     */
    static int[] enemyHealthTable = {0, 35, 37, 39, 39, 39, 35, 34, 34, 33, 32, 30, 40, 30, 30, 30, 30, 30, 30, 30, 28, 26, 24, 22, 20};
    static int[] enemyScoreTable = {0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170};
    static int[] enemySpriteTable = {272, 274, 276, 276, 272, 276, 274, 277, 276, 271, 276, 279, 280, 279, 276, 271, 276, 277, 274, 267, 276, 285, 264, 272, 280};
    static int[] enemyFacingTable = {1, 1, 1, 0, 1, 0, 1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1};
    static int[] weaponCooldowns = {5, 4, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    static int[] weaponSpreads = {5, 5, 5, 5, 4, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    static int[] itemSprites = {3, 47, 51, 109, 132, 141};
    /**
     * 15 entries, like the weapon tables, running from 10 down to -11 and skipping 0 when the sign
     * changes.
     */
    static int[] itemRowOffsets = {10, 8, 7, 5, 4, 3, 2, 1, -3, -4, -5, -7, -9, -10, -11};
     static int shopX;
     static int shopY;
     static int shopRowHeight;
     static int shopColumnWidth;
     static int shopFirstRow;
     static int shopVisibleRows;
     /**
      * Only the names are held here; no file access is done in this class.
      */
     static String saveFileName = "jack.sav";
     static String configFileName = "jack.cfg";
     /**
      * Five rows of six prices, matched by the five rows of upgradeBonuses below, whose first row
      * is all zeros.
      */
     static int[][] upgradePrices = {{200, 300, 500, 700, 1000, 1500}, {200, 300, 400, 400, 400, 500}, {500, 500, 600, 650, 700, 750}, {3000, 3000, 3000, 4000, 5000, 6000}, {1000, 1000, 1000, 1000, 1100, 1200}};
     static int[][] upgradeBonuses = {{0, 0, 0, 0, 0, 0}, {0, 0, 100, 200, 300, 400}, {0, 25, 50, 100, 150, 200}, {100, 200, 300, 400, 500, 600}, {30, 30, 40, 50, 70, 100}};
     static int[] menuSprites = {30, 92, 1, 64, 122, 129};
     static int[][] menuSpriteFrames = {{26, 84, 2, 28, 118, 125}, {108, 127, 92, 99, 127, 131}};
     /**
      * Holds palette indices until the constructor replaces each pair in place with the RGB values
      * from palette.
      */
     static int[][] frameColors = {{3, 3}, {3, 0}, {3, 2}};
     /**
      * Not passed through remapColors, so these values are used as they are.
      */
     static int[] highlightColors = {16711680, 12632256};
     /**
      * Seven pairs, each starting with -1; none of them is remapped through palette.
      */
     static int[][] fadeColors = {{-1, 5263440}, {-1, 6316128}, {-1, 7368816}, {-1, 8421504}, {-1, 9474192}, {-1, 10526880}, {-1, 11579568}};
     /**
      * Six palette indices that the constructor turns into RGB values.
      */
     static int[] hudColors = {86, 133, 51, 129, 121, 138};
     /**
      * Seven rows of eight palette indices, each below 256, so remapColors can index palette with
      * them directly.
      */
     static int[][] buttonColors = {{0, 0, 1, 1, 107, 107, 118, 118}, {0, 82, 1, 108, 107, 25, 118, 89}, {0, 25, 1, 137, 107, 24, 118, 47}, {0, 92, 1, 0, 107, 82, 118, 118}, {0, 24, 1, 19, 107, 84, 118, 53}, {0, 82, 1, 51, 107, 22, 118, 25}, {0, 25, 1, 21, 107, 45, 118, 69}};
     /**
      * Not remapped by the constructor, so these stay raw values even after construction.
      */
     static int[][] borderIndices = {{0, 134, 107, 126, 108}, {1, 126, 72, 122, 69}};
     /**
      * Five rows of fourteen palette indices, all remapped in place by the constructor.
      */
     static int[][] panelColors = {{0, 0, 1, 1, 2, 2, 47, 47, 51, 51, 86, 86, 131, 131}, {0, 134, 1, 126, 2, 121, 47, 82, 51, 86, 86, 122, 131, 130}, {0, 107, 1, 72, 2, 28, 47, 3, 51, 19, 86, 32, 131, 103}, {0, 126, 1, 122, 2, 83, 47, 47, 51, 82, 86, 118, 131, 132}, {0, 108, 1, 69, 2, 22, 47, 16, 51, 17, 86, 25, 131, 104}};
     /**
      * Rows have different lengths, four values for the first three and two for the last three,
      * and none is remapped.
      */
     static int[][] gradientColors = {{10921638, 10921638, 14277081, 14277081}, {10921638, 13733958, 14277081, 16756566}, {10921638, 7315618, 14277081, 9882059}, {6579300, 6579300}, {6579300, 10776629}, {6579300, 28024}};
     /**
      * 38 entries, all zero until some code assigns them.
      */
     static int[] charWidths = new int[38];
     /**
      * currentMusic and nextMusic start at -1 rather than 0.
      */
     static int currentMusic = -1;
     static int nextMusic = -1;
     /**
      * Each text array is a run of consecutive ids, so an entry equals its index plus the first
      * id; for example, menuTexts[3] is 46 + 3 = 49.
      */
     static int[] titleTexts = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45};
     static int[] menuTexts = {46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63};
     static int[] helpTexts = {75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116};
     static int[] optionTexts = {117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134};
     static int[] shopTexts = {135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156, 157, 158, 159, 160, 161};
     static int[] itemTexts = {162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175};
     static int[] weaponTexts = {176, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188};
     static int[] upgradeTexts = {189, 190, 191, 192, 193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203, 204};
     static int[] storyTexts = {205, 206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 219, 220, 221, 222, 223, 224, 225, 226, 227, 228};
     static int[] warningTexts = {229, 230, 231, 232, 233};
     static int[] bossTexts = {234, 235, 236, 237, 238, 239, 240, 241, 242, 243, 244};
     static int[] stageTexts = {245, 246, 247, 248, 249, 250, 251, 252, 253, 254};
     static int[] resultTexts = {255, 256, 257, 258, 259};
     static int[] rankingTexts = {260, 261, 262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 277, 278, 279, 280, 281};
     static int[] creditsTexts = {282, 283, 284, 285, 286, 287, 288, 289, 290, 291, 292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302, 303, 304, 305, 306, 307, 308};
     static int[] tutorialTexts = {309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319, 320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334, 335, 336, 337, 338, 339, 340, 341, 342, 343, 344, 345, 346};
     static int[] pauseTexts = {347, 348, 349, 350, 351, 352, 353, 354, 355, 356, 357, 358, 359};
     static int[] dialogTexts = {360, 361, 362, 363, 364, 365, 366, 367, 368, 369, 370, 371, 372, 373, 374, 375, 376, 377, 378, 379, 380, 381, 382, 383, 384, 385, 386, 387, 388, 389, 390, 391, 392, 393, 394, 395, 396, 397, 398, 399, 400, 401, 402, 403, 404, 405, 406, 407, 408, 409, 410, 411, 412, 413, 414, 415, 416, 417, 418, 419, 420};
     static int[] confirmTexts = {421, 422, 423};
     static int[] endingTexts = {424, 425, 426, 427, 428, 429, 430, 431, 432, 433, 434, 435, 436, 437, 438, 439, 440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 451, 452, 453, 454, 455, 456, 457};
     /**
      * Starts at 459, so 458 is in none of these arrays.
      */
     static int[] introTexts = {459, 460, 461, 462, 463, 464, 465, 466, 467, 468, 469, 470, 471, 472, 473, 474, 475, 476, 477};
     static int[] continueTexts = {500, 501, 502, 503};
     static int[] gameOverTexts = {504, 505, 506, 507};
     static int[] clearTexts = {508, 509, 510, 511, 512, 513, 514};
     static int[] bonusTexts = {515, 516, 517, 518, 519, 520};
     static int[] statusTexts = {531, 532, 533, 534, 535, 536, 537, 538, 539};
     static int[] settingsTexts = {540, 541, 542, 543, 544, 545};
     static int[] soundTexts = {557, 558, 559};
     static int[] controlTexts = {560, 561, 562, 563, 564};
     static int[] languageTexts = {565, 566, 567, 568, 569};
     static int[] saveTexts = {570, 571, 572, 573, 574, 575, 576, 577, 578, 579};
     static int[] loadTexts = {580, 581, 582, 583, 584, 585, 586, 587, 588, 589, 590, 591, 592};
     static int[] errorTexts = {593, 594, 595, 596};
     static int[] hintTexts = {597, 598, 599, 600, 601, 602, 603, 604, 605};
     static int[] achievementTexts = {606, 607, 608, 609, 610, 611, 612, 613, 614, 615, 616, 617};
     static int[] recordTexts = {618, 619, 620, 621, 622};
     static int[] nameEntryTexts = {627, 628, 629, 630};
     static int[] difficultyTexts = {631, 632, 633, 634, 635, 636, 637, 638};
     static int[] yesNoTexts = {639, 640};
     static int[] bossNameTexts = {641, 642, 643, 644, 645, 646};
     static int[] bossIntroTexts = {647, 648, 649, 650, 651, 652};
     static int[] missionTexts = {684, 685, 686, 687, 688, 689, 690, 691, 692, 693, 694, 695, 696, 697};
     static int[] alertTexts = {698, 699, 700};
     static int[] briefingTexts = {701, 702, 703, 704, 705, 706, 707, 708, 709, 710, 711, 712, 713, 714, 715, 716, 717, 718, 719, 720, 721, 722};
     static int[] scoreLabelTexts = {723, 724, 725};
     static int[] timeLabelTexts = {726, 727, 728, 729, 730, 731, 732, 733};
     static int[] rankTexts = {734, 735, 736, 737, 738, 739, 740, 741, 742, 743, 744};
     static int[] medalTexts = {745, 746, 747, 748, 749, 750, 751, 752, 753};
     static int[] levelUpTexts = {754, 755, 756, 757, 758, 759, 760};
     static int[] lifeTexts = {761, 762, 763};
     static int[] bombTexts = {764, 765, 766, 767, 768};
     static int[] shieldTexts = {769, 770, 771, 772, 773, 774, 775};
     static int[] chargeTexts = {776, 777, 778, 779, 780, 781};
     static int[] comboTexts = {782, 783, 784, 785, 786, 787};
     static int[] pickupTexts = {793, 794, 795, 796, 797, 798};
     static int[] exitTexts = {799, 800};
     static int[] stageNameTexts = {801, 802, 803, 804, 805, 806, 807, 808, 809, 810, 811, 812, 813, 814, 815, 816, 817, 818};
     static int[] stageGoalTexts = {819, 820, 821, 822, 823, 824, 825, 826, 827, 828, 829, 830, 831, 832, 833, 834, 835, 836};
     static int[] finalTexts = {916, 917, 918, 919, 920, 921, 922, 923};

    /**
     * Remaps in place on every construction. A second instance would feed RGB values back in as
     * indices, so these arrays hold palette indices only before the first construction.
     */
    GameAssets() {

        remapColors(hudColors);

        // Each row of panelColors, frameColors and buttonColors is remapped separately because
        // remapColors takes a single int array.
        remapColors(panelColors[0]);
        remapColors(panelColors[1]);
        remapColors(panelColors[2]);
        remapColors(panelColors[3]);
        remapColors(panelColors[4]);

        remapColors(frameColors[0]);
        remapColors(frameColors[1]);
        remapColors(frameColors[2]);

        remapColors(buttonColors[0]);
        remapColors(buttonColors[1]);
        remapColors(buttonColors[2]);
        remapColors(buttonColors[3]);
        remapColors(buttonColors[4]);
        remapColors(buttonColors[5]);
        remapColors(buttonColors[6]);
    }


    // Replaces each palette index in the array with its RGB value
    private static void remapColors(int[] values) {
        // Every value must be in 0..255, or the palette lookup throws
        // ArrayIndexOutOfBoundsException. The array is overwritten, so callers lose the original
        // indices; for example, {3, 0} becomes {palette[3], palette[0]}.
        for (int i = 0; i < values.length; i++) {
            values[i] = palette[values[i]];
        }
    }

    // Direction codes run clockwise from 1 (up-left) through 8 (left)
    static int adjustX(int keyCode, int x) {
        // Codes 4, 3 and 5 move right and 8, 1 and 7 move left; 2, 6 and any code outside 1..8
        // return x unchanged. For example, code 3 with x = 10 returns 14.
        if (keyCode == 4) {
            x += adjustStep;
        } else if (keyCode == 8) {
            x -= adjustStep;
        } else if (keyCode == 1) {
            x -= adjustStep;
        } else if (keyCode == 3) {
            x += adjustStep;
        } else if (keyCode == 5) {
            x += adjustStep;
        } else if (keyCode == 7) {
            x -= adjustStep;
        }

        // Only the passed value changes; no field is written, so callers must store the result.
        return x;
    }

    /**
     * Shifts a y-coordinate by the movement step for the given direction code.
     *
     * @param keyCode The direction code
     * @param y The current y-coordinate
     * @return The new y-coordinate after movement
     */
    static int adjustY(int keyCode, int y) {
        // Codes 2, 1 and 3 decrease y and 6, 5 and 7 increase it; for code 3 with y = 10 the
        // result is 6, which together with adjustX gives up-right.
        if (keyCode == 2) {
            y -= adjustStep;
        } else if (keyCode == 6) {
            y += adjustStep;
        } else if (keyCode == 1) {
            y -= adjustStep;
        } else if (keyCode == 3) {
            y -= adjustStep;
        } else if (keyCode == 5) {
            y += adjustStep;
        } else if (keyCode == 7) {
            y += adjustStep;
        }

        // Codes 4, 8 and anything outside 1..8 leave y as it was.
        return y;
    }

    /**
     * Must run before any GameAssets instance is built, since the constructor reads palette. It
     * also assigns every table declared at the end of the class, so those stay null until it
     * returns.
     */
    static void loadAssets() {

        // The buffer must hold at least 773 bytes, since the loop below reads up to index 765 + 7
        // = 772.
        byte[] buffer = Strings.readBytes(953, null, 0, 0, -1);

        palette = new int[256];

        // Palette entries are packed RGB triples starting at byte offset 5
        for (int i = 0; i < palette.length * 3; i += 3) {
            // Each entry packs three bytes as red << 16, green << 8, blue. The & 0xff stops bytes
            // of 128 or more from sign-extending into negative ints. For example, bytes 0x12,
            // 0x34, 0x56 give 0x123456 = 1193046. Adding instead of OR-ing is the same here
            // because the three fields never overlap.
            palette[i / 3] = ((buffer[i + 2 + 3] & 0xff) << 8 << 8) + ((buffer[i + 2 + 4] & 0xff) << 8) + (buffer[i + 2 + 5] & 0xff);
        }

        // Resources 954 to 968 are read in ascending order, one int array per field.
        tileTable = Strings.readIntArray(954);
        Strings.readIntArray(955);
        spriteTable = Strings.readIntArray(956);
        spriteWidths = Strings.readIntArray(957);
        spriteHeights = Strings.readIntArray(958);
        spriteOffsetsY = Strings.readIntArray(959);

        textWidths = Strings.readIntArray(960);
        textHeights = Strings.readIntArray(961);
        textOffsets = Strings.readIntArray(962);
        fontGlyphs = Strings.readIntArray(963);
        animationFrames = Strings.readIntArray(964);
        animationDelays = Strings.readIntArray(965);

        enemyPaths = Strings.readIntArray(966);
        stageLayouts = Strings.readIntArray(967);

        stageEvents = Strings.readIntArray(968);

        // Only a request to the JVM; when or whether collection happens is up to the runtime.
        System.gc();
    }

      static int[] tileTable;
      static int[] spriteTable;
      static int[] spriteWidths;
      static int[] spriteHeights;
      static int[] spriteOffsetsY;
      /**
       * Seven ascending values from 0 up to 100000000, fixed at class initialization rather than
       * loaded.
       */
      static int[] scoreThresholds = {0, 200000, 500000, 1500000, 3000000, 5000000, 100000000};
      /**
       * Declared here but all assigned in loadAssets, so reading any of them before that call
       * gives null.
       */
      static int[] textWidths, textHeights, textOffsets, fontGlyphs, animationFrames, animationDelays, enemyPaths, stageLayouts, stageEvents;


}
