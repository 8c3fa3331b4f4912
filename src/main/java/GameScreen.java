/*
 * Runs every screen of a three-level J2ME game. runCurrentScreen dispatches each frame on the
 * static currentMode to a menu, pause, tutorial, message, score-table, results or cutscene
 * handler, or to updateCatch, updatePump or updateServe for levels 0, 1 and 2. Each handler polls
 * the key flags of the shared GameScreen2 canvas, updates mostly static state, queues draw
 * commands into the shared TileMap painter and has the canvas repaint; screens change by writing
 * currentMode, screenState and returnMode and setting firstFrame so the next handler
 * re-initialises. The constructor must run first, then loadAssets fills tile info, string tables
 * and score tables, and updateTutorial calls loadLevelImages when a level is picked from the menu.
 * Scores persist in the record store "pub", text comes from the IGT and /ALM resources, and the
 * games share two slot pools, one for customers and drinks and one for floating score numbers.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The constructor writes the canvas and painter into static fields and most game state is static,
 * so every instance shares one canvas, one painter and one set of game variables.
 */
public class GameScreen {

    public boolean overlayShown = false;

    /**
     * Set to true on each frame updateHelpPage or updateMessageScreen draws a page, and back to
     * false when that page is dismissed or when updateTutorial hands over to a level.
     */
    public boolean drawing = false;

    /**
     * Shared drawing target: each handler calls clearCommands, queues sprites, images, primitives
     * and clip rectangles in back-to-front order and then asks the canvas to repaint; it also
     * carries the camera offset, the per-image tileInfo and the loaded sprites that most
     * coordinates here are built from.
     */
    public static TileMap painter;

    /**
     * Input and output for every handler: keyStates is indexed by the Canvas game-action codes UP,
     * DOWN, LEFT, RIGHT and FIRE plus 13 and 14, which the handlers treat as the left and right
     * soft keys, and setSoftKeyLabels picks the label pair shown for the current screen.
     */
    private static GameScreen2 canvas;

    /**
     * Starts at 136 and is reset to 132 by loadAssets, but the static finals centerX, scoreX and
     * timerX are computed from 136 when the class initialises, so they stay 68, 124 and 111 while
     * expressions evaluated later use 132.
     */
    private static int screenWidth = 136;

    /**
     * loadAssets sets it to the same 176; screenHeight >> 1 = 88 is the fully closed curtain depth
     * the curtain code clamps to, and scoreY is 176 - 18 - 6 = 152.
     */
    private static int screenHeight = 176;

    // state markers
    private final int modeNone;
    private final int modeStart;
    private final int modeLoad;
    private final int modeQuit;

    private byte fadePhase;

    private short frameCounter;

    private byte activeMenu;

    // first and last sprite index loaded for each level
    private static final int[][] levelSpriteRanges = {{5, 30}, {31, 62}, {63, 81}};

    /**
     * Sub-screen of the menu and pause handlers. In updateMenu 0 is the main list, 2 and 6 pick a
     * level to play or to view scores, 4 holds the sound toggle and reset, 14 asks before the
     * reset and 16 reports it, 8 asks before exit, 11 and 17 are the splash and sound prompt, 15
     * and 12 hand over to the tutorial and the score table, and 5 and 9 open help pages;
     * updatePauseMenu uses 1 for its list and 7 for the quit prompt, and 10 marks a level in play.
     */
    public static int screenState;

    /**
     * Level picked in updateMenu, -1 until then; it becomes currentMode for the level (0, 1 or 2)
     * and selects the score row, the map resource, the tile and sprite file names and the tutorial
     * script.
     */
    public static int selectedLevel = -1;

    public static int pendingTicks = 0;

    private boolean confirmed;

    /**
     * Index of the first line drawScrollList shows; every page opener resets it to 0 and
     * drawScrollList moves it a whole page at a time.
     */
    private static int scrollOffset = 0;

    private int lastInput;

    private static int highlightRow = 0;

    /**
     * Highlighted row of the current list; up and down wrap it around, and handlers reset it to 0
     * on screen changes so a shorter list does not start beyond its end.
     */
    public static int menuIndex;

    /**
     * String tables loaded from /ALM in loadAssets. The menu handlers index them by screenState (0
     * main, 1 pause, 2 levels, 4 options), table 5 holds the catch result captions and table 3 is
     * moved into labels and its slot nulled.
     */
    private static String[][] menuItems;

    /**
     * General strings taken from table 3 of /ALM and used by fixed index, for example labels[5]
     * followed by labels[2] or labels[3] to build the sound item from soundOn.
     */
    public static String[] labels;

    public static int maxCount = 99;

    public int bonus;

    /**
     * Set to true whenever a level hands control to the pause menu, and back to false when
     * updateMenu or updatePauseMenu leaves for the main list.
     */
    public static boolean gamePaused = false;

    /**
     * Shared generator; callers take Math.abs(nextInt() % n) for a value in 0..n-1, or randomRoll
     * for 1..n.
     */
    public static Random rng = new Random();

    private static int spareTicks = 0;

    /**
     * 1 while music is on. playSound and stopSounds return at once when it is 0, and the toggles
     * use soundOn ^= 1 so it only moves between 0 and 1.
     */
    public static byte soundOn = 0;

    // dimensions of the loaded tile map
    private static int tileCols;
    /**
     * Map size in tiles: loadMap reads each dimension as a power of two from the map header, so a
     * stored 5 gives 32, and the pixel size is eight times the tile count.
     */
    private static int tileRows;

    /**
     * Set to 1, together with GameScreen2.exitFlag, when the exit prompt (screenState 8) is
     * confirmed, after the score tables have been written out.
     */
    public int quitRequested;

    /**
     * True while the cutscene (mode 11) runs or was interrupted by the pause menu; resuming from
     * the pause list then goes back to mode 11 instead of returnMode.
     */
    public boolean inCutscene;

    /**
     * While true, updateMenu ignores every key and only draws; it is set when a level is picked
     * and when the tutorial finishes, and cleared on returns to the main list.
     */
    public static boolean transitioning;

    /**
     * Computed once from the initial width 136, so it is 68 even after loadAssets sets screenWidth
     * to 132.
     */
    public static final int centerX = screenWidth >> 1;

    /**
     * Rank at which insertScore placed the latest score, or -1 when it did not reach the table; a
     * value above -1 sends the end of a level to the name editor in drawScoreTable.
     */
    public int cursorSlot;

    // score tables: [level][rank]
    public static int[][] scores;

    /**
     * Player names parallel to scores: four levels of five ranks, filled by initScores and then
     * from the record store; drawScoreTable edits the entry at cursorSlot in place.
     */
    public static String[][] names;

    /**
     * Character index inside the name being edited; editNameLetter keeps it between 0 and the name
     * length minus 1, and drawScoreTable resets it to 0 on entry.
     */
    public int cursorCol;

    /**
     * Ten-frame blink counter cycling 0 to 9; the edited character is blanked when it is a
     * multiple of 4, that is on ticks 0, 4 and 8.
     */
    public static int blinkTick = 0;

    /**
     * Message id of the page on screen; id 18 takes over the soft-key labels and animates the
     * curtain in updateMessageScreen.
     */
    public int menuId;

    /**
     * Screen y of the first text line on a message page, set by showMessage and showHelpPage.
     */
    public int menuTop;

    public static String highlightText;

    /**
     * Catch-game stage from 16 upward: it indexes stepOffsets[stage - 16] and images stage and
     * stage + 7, advanceEffect raises it by one per bonus cutscene, reaching 22 ends the game, and
     * 16-18, 19-21 or 22 pick end messages 2, 3 or 4.
     */
    public static int stage;

    public static int groundY = 108;

    /**
     * Catch-game frame counter, 3000 at reset and lowered by one per frame; whenever it is a
     * multiple of 30 energy drops by one, so a full 30 energy lasts about 900 frames without help.
     */
    public static int timerTicks;

    /**
     * Frames spent with energy at zero; updateCatch ends the game once it reaches 10 while energy
     * is still zero.
     */
    public static int missCount;

    /**
     * One entry per catch stage 16 to 22, seven in all, added to screenWidth to place the stage
     * images.
     */
    public static final byte[] stepOffsets = {40, 40, 40, 40, 40, 40, 40};

    /**
     * One-shot setup flag shared by all handlers: each runs its setup while it is true and clears
     * it, so code switching currentMode to a handler that needs a fresh start sets it first.
     */
    public boolean firstFrame;

    /**
     * Handler run by runCurrentScreen each frame: 0, 1 and 2 are the levels, 4 the menu, 5 pause,
     * 6 tutorial, 7 score table, 8 catch results, 9 message page, 10 help page and 11 the catch
     * cutscene; other values run nothing.
     */
    public static int currentMode;

    /**
     * Set by updateCutscene when a bonus cutscene ends without gameOver; updateBird then applies
     * the speed-up and clears it together with bonusReady.
     */
    public boolean stageCleared;

    /**
     * Set when updateCatch jumps to the cutscene because hasPendingInput is true; it keeps that
     * cutscene from counting as a cleared stage and is cleared when the cutscene ends.
     */
    public boolean gameOver;

    public int menuBaseY;

    /**
     * Records which choice left the catch results: 0 to the name editor, 1 to the menu, 2 to a new
     * run.
     */
    public int menuResult;

    /**
     * Energy readout position, 124 and 152 with the initial 136 by 176 screen; flying score
     * numbers aim at this point.
     */
    public static final int scoreX = screenWidth - 12;

    public static final int scoreY = screenHeight - 18 - 6;

    /**
     * 111 with the initial width; the combo and served counters are drawn beside it.
     */
    public static final int timerX = screenWidth - 25;

    /**
     * Energy as at least two digits, so 7 becomes "07", rebuilt every catch frame.
     */
    public static String timerText;

    public static int playerX;
    public static int platformY;
    public static int playerFrame;
    public static int maxPlayerX;
    /**
     * Player walking direction in updateAttack: 1 moves right toward maxPlayerX, 2 moves left
     * toward the limit tileInfo[8][2].
     */
    public static byte moveDir = 2;
    /**
     * Player speed in 1/256 pixels per frame: 512 at reset is two pixels a frame, and each cleared
     * bonus adds 110 - (stage - 16) * 5.
     */
    public static int speedScale;
    /**
     * Where the thrown item is drawn and tested; targetX is set when a throw starts, playerX -
     * tileInfo[8][2] + 15.
     */
    public static int targetX;
    public static int targetY;
    /**
     * 0 means no item out, 1 means an item sits at targetX, targetY and can be caught, and 2 means
     * it survived one check in updateAttack and is checked again.
     */
    public static int attackState;
    /**
     * Minimum frames between throws; each reload adds a random 0 to 9, so 20 at reset gives 20 to
     * 29, and it grows by one on even stages after each bonus.
     */
    private static int attackDelay;
    private static int attackCountdown;
    /**
     * Countdown that drives the player animation: 6 starts a throw and 12 a drop, and updateAttack
     * maps the remaining count to a frame and a state change.
     */
    private static int attackPhase;
    /**
     * Frames until the walking direction flips while no item is out; each flip reloads it with 0
     * to 45 in steps of 5.
     */
    private static int dirTimer = 60;
    /**
     * Catch energy, 30 at reset and capped at 30 when a floating number adds to it; it is what the
     * timer readout shows.
     */
    private static int energy;
    /**
     * Catch score, 500 at reset: +10 per catch, -5 per empty press and -20 per dropped item; it is
     * filed with insertScore, and the pump's pause path also stores its score here.
     */
    private static int balance;
    private static int catches;
    private static int misses;
    private static int drops;
    /**
     * Catcher state: birdX bounces between -10 and birdMaxX (80) at birdSpeed / 256 pixels a
     * frame, birdDir 1 is right and 2 left, and frame 11 is the only frame in which a press can
     * catch.
     */
    public static int birdX;
    public static int birdY;
    public static int birdDir;
    public static int birdSpeed;
    /**
     * Frames left in the catcher's press animation, 8 after a catch and 12 after an empty press;
     * another empty press only counts once it is 0.
     */
    public static int fireCooldown;
    public static int birdFrame;
    private static int birdMaxX;
    /**
     * Catches in a row; the fifth sets bonusReady near the end of its animation and restarts the
     * count.
     */
    private static int comboCount;
    /**
     * True while the catcher overlaps an item that is out; updateAttack can only drop an item that
     * is armed at its check, and an unarmed item gets another round.
     */
    private static boolean armed;
    /**
     * Set by a fifth catch in a row; when the press animation ends updateBird starts the bonus
     * cutscene, and the first pass after the cutscene applies the speed-up and clears it.
     */
    private static boolean bonusReady;
    /**
     * Pixels per frame the cutscene scrolls, 6 in both directions.
     */
    public static int stepSize;
    public static int slideX; // current slide position of the bonus scene
    /**
     * Message id for the cutscene text, 8 at reset and raised by one per cleared bonus, so
     * successive cutscenes read messages 8, 9, 10 and on.
     */
    public static int wins;
    public static int hold;
    /**
     * Cutscene phase: 0 scrolls right, 1 runs the rising effect, 2 waits for a key, 3 scrolls back
     * and returns.
     */
    public static byte effectPhase;
    /**
     * True for a cutscene started by a combo bonus, which runs the full effect; when false a key
     * press can end the cutscene at any phase.
     */
    public static boolean roundActive;
    /**
     * Rising-effect state for advanceEffect: effectY starts at 102 and effectStep at 1, and each
     * frame moves effectY up by effectStep and then adds 2 to the step.
     */
    public static int effectX;
    public static int effectY;
    public static int effectFrame;
    public static int effectStep;
    /**
     * Starting value of the pump timer; at 5 per frame it lasts 1200 frames and reads as timeLeft
     * / 100, counting down from 60.
     */
    public static int maxWait = 6000;

    public int timeLeft;
    /**
     * Pump stroke speed 0 to 3: it rises by one per frame a direction key is held, moves curRow by
     * that many rows, and resets to 0 when no key is held and no input is pending.
     */
    public int accelStep;
    public int startDelay;
    /**
     * Pump force kept in -100..100: 100 when curRow is 53 or 54, 40 at 55 or 56, 0 past 56 or at
     * the bottom, and lowered by 10 per accelStep while a stroke with a right streak runs; only
     * positive values advance runDistance.
     */
    public int momentum;
    /**
     * Rises by one per frame up to 6 while the current wave value is positive and curRow is at
     * most rowMid, and falls back while momentum is not positive; 6 with curRow at most rowMid
     * fails the level.
     */
    public int hitStreak;
    /**
     * Progress of a pump level: it gains momentum / (10 * speedLevel) per frame, so momentum 100
     * adds 10 at level 1 and 5 at level 2; the level ends at 1000 and the bar is runDistance / 10
     * pixels wide.
     */
    public int runDistance;
    /**
     * Pump phase: -1 while the opening curtain runs, 3 waiting for the left soft key, 2 playing, 0
     * after reaching the distance and 1 after failing or timing out.
     */
    public byte gameStage;
    public int fallCount;
    /**
     * Offset added to lowRow (43) to pick the gauge image; it copies hitStreak while a streak is
     * active and otherwise the current wave value, which may be negative.
     */
    public int juice;
    /**
     * Pump level 1 to 3 while playing; it divides the distance gain, 4 means all three are done,
     * and reaching levels 2 and 3 scrolls the camera to x 160 and 336.
     */
    public int speedLevel;
    public int minRow;
    public int lowRow;
    /**
     * curRow is both the handle position and its image index, kept between rowTop 53 and maxRow
     * 60, with rowMid 56 splitting the momentum zones; 61 and 62 appear only in the finishing
     * animation.
     */
    public int rowTop;
    public int maxRow;
    public int rowMid;
    public int rowHigh;
    public int rowBase;
    /**
     * One wave of 13 values that juice follows; activeRow walks through it and a new wave is built
     * once it reaches the last index.
     */
    public int[] rowValues;
    /**
     * Divisor between activeRow and a rowValues index; at 1 the two match.
     */
    public int rowStep;
    public int activeRow;
    /**
     * Shape of the next wave: spinCount is the height of its first hump, and spinDirection 1 makes
     * that hump negative.
     */
    public int spinDirection;
    public int spinCount;
    public int spinFlag;
    public int streak;
    public int streakDir;
    public int animTick;
    public int curRow;
    /**
     * Set when a stroke starts; while it is set a right streak drains momentum, and reaching rows
     * 53, 56 or the bottom ends the stroke.
     */
    public int bounceFlag;
    /**
     * 1 until the first wave of an attempt is built; freeFlag1 and freeFlag2 give the first two
     * waves fixed shapes (spinCount 7 negative, then 4 positive) before random ones.
     */
    public int freeFlag1;
    public int freeFlag2;
    /**
     * Pump score carried across levels: finishing adds timeLeft / 10 and failing adds timeLeft /
     * 100, so finishing with 3000 left adds 300.
     */
    public int accumulated;
    /**
     * Step of the finishing animation: it moves to 1 and 2 on alternate ticks, showing handle
     * images 61 and 62, and at 2 the next level is set up at animTick 40.
     */
    public int stopPhase;
    /**
     * 1 while the pump is between attempts and its result panel can be shown, 0 while a level or
     * its finishing animation runs.
     */
    public int doneFlag;
    public int pauseFlag;
    /**
     * While 1 the opening curtain keeps shrinking each frame; it is 0 while the closing curtain
     * grows between animTick 30 and 45.
     */
    public int flashFlag;
    public int spinTimer;
    /**
     * Copy of speedLevel taken when a level is finished; below 3 the finish animation closes the
     * curtain and resets the handle.
     */
    public int levelTier;
    public int spinAux;
    /**
     * Frames since the pump screen started or restarted, capped at 3; the right-soft-key pause is
     * ignored until it reaches 2.
     */
    public int warmupTicks;
    public boolean keysLocked;
    private int phaseCounter;
    /**
     * Serve outcome: 0 playing, 1 wave cleared, 2 out of misses, 3 a miss with misses left, 4
     * tutorial playback; 1 to 3 are acted on after five held frames.
     */
    private int eventType;
    /**
     * Drinks in flight or returning: raised per throw and per empty sent back, lowered when one is
     * caught, lands on a customer or is lost.
     */
    private int activeCount;
    /**
     * Customers in the wave not yet served off the lane or lost; the wave is cleared when this and
     * activeCount are both 0.
     */
    private int totalCount;
    /**
     * Wave number, which is also the number of customers spawned in it; 1 at start and one more
     * per cleared wave.
     */
    private int customerCount;
    /**
     * Misses allowed before the serve game ends, 5 at start plus one for every 30 customers
     * served.
     */
    private int missesLeft;
    private int servedCount;
    private int tickCount;
    /**
     * Frame counter 0 to 128 that drawProjectiles uses for blinking and bobbing.
     */
    private int frameTick;

    /**
     * Serve layout constants; the lane positions below add these and are stored in 8.8 fixed
     * point, value << 8.
     */
    public static int unitSize = 12;
    public static int unitHeight = 33;
    /**
     * Left end of each lane in 8.8, all 0: customers start from it and a full drink within 10
     * pixels (2560) of it is a miss.
     */
    private static final int[] laneOffsets = {0, 0, 0};
    /**
     * Right end of each lane in 8.8: (71 + 12 + 1) << 8 is 84 pixels for lane 0, 86 for lanes 1
     * and 2; a customer whose right edge passes it is a miss, and empties are caught within 10
     * pixels past it.
     */
    private static final int[] laneX = {(71 + unitSize + 1) << 8, (73 + unitSize + 1) << 8,
            (73 + unitSize + 1) << 8};
    /**
     * Bartender x per lane in 8.8: 102, 105 and 108 pixels.
     */
    public int[] laneStartX;
    /**
     * Bartender reference y per lane in 8.8: 71, 103 and 134 pixels; the 32-pixel gap between
     * lanes 0 and 1 is halved to draw a lane change midway.
     */
    public int[] laneY;
    /**
     * Drink baseline per lane in 8.8, 65, 96 and 129 pixels; drinks are drawn drinkHeight above
     * it.
     */
    public int[] laneBaseY;
    public int[] laneCounts;
    /**
     * Customer y per lane in 8.8, the same values as laneBaseY.
     */
    public int[] laneTopY;
    /**
     * Per-lane positions of image 71: x 124, 127, 130 and y 69, 101, 132.
     */
    private static final int[] iconOffsetX = {115 + unitSize - 3, 118 + unitSize - 3, 121 + unitSize - 3};
    private static final int[] iconOffsetY = {38 + unitHeight - 2, 70 + unitHeight - 2, 101 + unitHeight - 2};
    /**
     * Sizes of customer images 72 to 76 read from tileInfo in initCustomers, indexed by customer
     * kind minus 1.
     */
    private static int[] customerWidths = new int[5];
    private static int[] customerHeights = new int[5];
    /**
     * Sizes of bartender image 63 and drink image 67 from tileInfo, used to place the bartender
     * and the drinks.
     */
    private static int bartenderWidth;
    private static int bartenderHeight;
    private static int drinkWidth;
    private static int drinkHeight;

    /**
     * Lane the bartender stands at, 0 to 2; up and down wrap around, and only empties in this lane
     * can be caught.
     */
    public int selectedLane;
    /**
     * Frames the bartender has shown frame 2 after a throw; at 5 he goes back to frame 0.
     */
    private int idleFrames;
    /**
     * Tutorial lane-change counter: a frame 3 or 4 moves the bartender one lane when it reaches 1.
     */
    private int tapCount;
    /**
     * Frames waited after an outcome before it is handled; five frames pass with the music
     * stopped.
     */
    private int holdFrames;

    /**
     * Serve score: +10 per drink landing on a customer and +200 per cleared wave.
     */
    private static int scoreTotal = 0;

    /**
     * Frames since fire was pressed; the drink leaves on the third.
     */
    public int pressTicks;

    /**
     * False for one pass after a between-wave message, so the next visit to updateServe advances
     * the wave instead of showing the message again.
     */
    public boolean messageReady;

    /**
     * Serve start sequence: 1 and 2 show messages 18 and 19, 3 starts the music, 4 is normal play
     * and 5 marks that the closing message was shown.
     */
    public int introPhase;

    // pooled projectiles: [type, state, x, lane, speed, kind, counter]
    private static int[][] projectiles;
    /**
     * Free list kept as a 32-entry ring: addProjectile takes the slot index at head & 31 and
     * removeProjectile writes a freed index at tail & 31, so head - tail is the number of slots in
     * use and must stay below 32.
     */
    private static byte[] projectileOrder;
    private static int projectileHead;
    private static int projectileTail;

    // pooled floating score effects
    private static int[][] effects;
    /**
     * Same ring scheme for the two floating-number slots, with mask 1.
     */
    private static byte[] effectOrder;
    private static int effectHead;
    private static int effectTail;
    private static boolean moved;
    private static boolean textShown;

    // glyph widths of the bitmap font
    public static byte[][] charWidths = {{3, 3, 3, 3, 3, 3, 3, 4, 2, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 3,
            3, 2, 3, 4, 3, 3, 3, 4, 3, 3, 1, 3, 3, 4, 2, 1, 1, 3, 4, 3, 3, 3, 3, 4, 1, 3, 3, 2, 3, 3, 4, 2, 1, 1}};

    /**
     * Shared by measureText and drawString: 1 right after a backslash, so the next character is
     * read as a code rather than a letter; each method resets it before its loop.
     */
    private static byte escapeState = 0;

    /**
     * Read through hasPendingInput and cleared by clearKeys; while it is true updateCatch jumps to
     * the cutscene and updatePump keeps accelStep.
     */
    public boolean inputPending;

    /**
     * Four MIDI players indexed by playSound's argument, created from /0.mid, /1.mid, /3.mid and
     * /5.mid.
     */
    public static Player[] players = null;

    /**
     * True during the tutorial playback of levels 0 and 2; it changes where initCustomers places
     * customers.
     */
    public static boolean tutorialMode;
    /**
     * Set once the fire key at step 44 and the right key at step 26 arrive; tutorialStep passes
     * those steps only after that.
     */
    public static boolean tutorialFirePressed;
    public static boolean tutorialRightPressed;
    /**
     * Scripted frame counter of the level 0 tutorial, 0 to 58, stalled at 26 and 44 until the
     * matching key arrives.
     */
    public static int tutorialStep;

    private int admin;
    /**
     * Level 2 tutorial clock: it advances one per frame except at approachStart 30 and approachEnd
     * 50, where it waits for down and fire; past 175 the curtain closes.
     */
    private int tickSinceStart;
    public int approachTick;
    public int approachStart;
    public int waitStart;
    public int approachEnd;
    public int skipFlag;
    public int waitTicks;

    /**
     * Depth of the two curtain panels from the top and bottom edges, 88 meaning closed; opening
     * subtracts curtainSpeed, which doubles each frame, so 88 goes 87, 85, 81, 73, 57, 25, -39 and
     * is open after seven frames.
     */
    public static int curtainHeight;
    public static int curtainSpeed;
    /**
     * Blink counter for the tutorial prompts, reset after 20; a prompt shows while flashTick % 20
     * is at least 10.
     */
    public static int flashTick;
    /**
     * Set to 1 and repainted when the tutorial starts, then back to 0 just before loadLevelImages
     * runs.
     */
    public static byte loadingShown;

    // messages loaded for display
    public String[] lines;

    /**
     * Set when the level 0 or 1 tutorial finishes or is skipped; it makes the curtain close, after
     * which the level starts.
     */
    public boolean tutorialDone;
    /**
     * False while the level 1 tutorial still shows its help text; the left soft key closes it.
     */
    public boolean helpClosed;
    /**
     * Level 1 tutorial animation: cursorStep picks handle image 53 + cursorStep and sliderPos
     * picks gauge image 35 + sliderPos, 1 to 13.
     */
    public int cursorStep;
    public int sliderPos;
    /**
     * Three-step sub-animation, 0 to 2, used by the pump fail sequence and the level 1 tutorial to
     * pick image 32 + phaseB.
     */
    public int phaseB;
    /**
     * Frames counted after phaseB reaches 2, up to 11; at 8 in the pump or 10 in the tutorial the
     * sequence moves on.
     */
    public int stepsLeft;
    public int autoMove;
    public int inputLock;
    public int skipReady;
    /**
     * Mode to go back to from the pause list, the cutscene and message pages; updateTutorial sets
     * it to the level, and runCurrentScreen resets it to -1 in the menu so pages opened there
     * return to the menu.
     */
    public int returnMode;
    public int progress;
    public int sceneTick;
    /**
     * Top of the sliding message panel drawn by drawCurtain; it starts at screenHeight and settles
     * at 136.
     */
    public int curtainY;
    public int curtainVel;
    /**
     * Set when a pump result is acted on; drawCurtain clears it when the panel sits below the
     * screen.
     */
    public boolean curtainOpening;
    public boolean curtainOpen;

    /**
     * Sets every field to its start value, stores the canvas and map in the static fields the rest
     * of the class reads, and creates the MIDI players; updatePump's first frame repeats the pump
     * defaults.
     */
    public GameScreen(final GameScreen2 screen, final TileMap map) {
        this.modeNone = 0;
        this.modeStart = 1;
        this.modeLoad = 2;
        this.modeQuit = 3;
        this.fadePhase = 81;
        this.frameCounter = 0;
        this.activeMenu = 0;
        this.confirmed = false;
        this.lastInput = 0;
        this.bonus = 0;
        this.quitRequested = 0;
        this.inCutscene = false;
        this.cursorSlot = -1;
        this.cursorCol = 0;
        this.firstFrame = true;
        this.stageCleared = false;
        this.gameOver = false;
        this.menuResult = -11;
        // The pump timer starts full, 6000.
        this.timeLeft = GameScreen.maxWait;
        this.accelStep = 0;
        this.startDelay = 0;
        this.momentum = 0;
        this.hitStreak = 0;
        this.runDistance = 0;
        this.gameStage = -1;
        this.fallCount = 0;
        this.juice = 0;
        this.speedLevel = 1;
        this.minRow = 3;
        this.lowRow = 43;
        this.rowTop = 53;
        this.maxRow = 60;
        this.rowMid = 56;
        this.rowHigh = 88;
        this.rowBase = 68;
        this.rowValues = new int[13];
        this.rowStep = 1;
        // 13 * 1 - 1 = 12, the last wave index, so the first playing pump frame that reaches the
        // wave code builds a fresh wave.
        this.activeRow = this.rowValues.length * this.rowStep - 1;
        this.spinDirection = 0;
        this.spinCount = 0;
        this.spinFlag = 0;
        this.streak = 0;
        this.streakDir = 0;
        this.animTick = 0;
        // The handle starts at the bottom row, 60.
        this.curRow = this.maxRow;
        this.bounceFlag = 0;
        this.freeFlag1 = 1;
        this.freeFlag2 = 1;
        this.accumulated = 0;
        this.stopPhase = 0;
        this.doneFlag = 1;
        this.pauseFlag = 0;
        this.flashFlag = 1;
        this.spinTimer = 0;
        this.levelTier = this.speedLevel;
        this.spinAux = 0;
        this.warmupTicks = 0;
        this.keysLocked = false;
        this.phaseCounter = 0;
        this.eventType = 0;
        this.activeCount = 0;
        this.totalCount = 0;
        this.customerCount = 0;
        this.missesLeft = 5;
        this.servedCount = 0;
        this.tickCount = 0;
        this.frameTick = 0;
        this.laneStartX = new int[]{(90 + GameScreen.unitSize) << 8, (93 + GameScreen.unitSize) << 8, (96 + GameScreen.unitSize) << 8};
        this.laneY = new int[]{(38 + GameScreen.unitHeight) << 8, (70 + GameScreen.unitHeight) << 8, (101 + GameScreen.unitHeight) << 8};
        this.laneBaseY = new int[]{(32 + GameScreen.unitHeight) << 8, (63 + GameScreen.unitHeight) << 8, (96 + GameScreen.unitHeight) << 8};
        this.laneCounts = new int[]{10, 10, 10};
        this.laneTopY = new int[]{(32 + GameScreen.unitHeight) << 8, (63 + GameScreen.unitHeight) << 8, (96 + GameScreen.unitHeight) << 8};
        this.idleFrames = 0;
        this.tapCount = 0;
        this.holdFrames = 0;
        this.pressTicks = 0;
        this.messageReady = true;
        this.introPhase = 1;
        this.inputPending = false;
        this.admin = 0;
        this.tickSinceStart = 0;
        this.approachTick = 0;
        this.approachStart = 30;
        this.waitStart = 0;
        this.approachEnd = 50;
        this.skipFlag = 0;
        this.waitTicks = 0;
        this.lines = new String[]{""};
        this.skipReady = 0;
        this.returnMode = -1;
        this.progress = 0;
        this.sceneTick = 0;
        // The message panel starts just below the visible area.
        this.curtainY = GameScreen.screenHeight;
        this.curtainVel = 0;
        this.curtainOpening = false;
        this.curtainOpen = false;
        GameScreen.canvas = screen;
        GameScreen.painter = map;
        this.loadSounds();
    }

    /**
     * Reads map resource /<id>: a byte column exponent, a byte row exponent, then one big-endian
     * short per cell; failures are only printed.
     */
    private void loadMap(final int id) {
        try {
            final DataInputStream is = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/").append(id).toString()));
            // Cleared first, so a failed read leaves the painter with no cells rather than the
            // previous level's.
            GameScreen.painter.mapCells = null;
            // Header bytes hold base-2 exponents: a stored 5 gives 32 columns.
            GameScreen.tileCols = 1 << is.readUnsignedByte();
            GameScreen.tileRows = 1 << is.readUnsignedByte();
            GameScreen.painter.mapWidth = GameScreen.tileCols;
            GameScreen.painter.mapHeight = GameScreen.tileRows;
            // Tiles are 8 pixels square, so 32 columns make a map 256 pixels wide.
            GameScreen.painter.mapPixelWidth = GameScreen.tileCols << 3;
            GameScreen.painter.mapPixelHeight = GameScreen.tileRows << 3;
            // Columns times rows shorts follow the header.
            GameScreen.painter.mapCells = readShorts(is, GameScreen.tileCols * GameScreen.tileRows);
            is.close();
        } catch (final Exception e) {
            System.out.println(new StringBuffer().append("Map init error ").append(e).toString());
        }
    }

    /**
     * Blocking start-up load of score tables, tile info, the painter's base images, string tables
     * and the first six sprites, repainting after each step so the loading display moves.
     */
    public void loadAssets() {
        try {
            // Each step bumps loadProgress and forces repaint and serviceRepaints, so the loading
            // display advances during this single call.
            ++GameScreen2.loadProgress;
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
            // Defaults are installed first and then overwritten by the stored record, so a missing
            // record keeps the defaults.
            this.initScores();
            this.persistScores((byte) 0);
            ++GameScreen2.loadProgress;
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
            TileMap.spriteCount = 6;
            TileMap.tileImageCount = 2;
            ++GameScreen2.loadProgress;
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
            // /pngAtt holds a short entry count and then four signed bytes per image; this class
            // reads [0] and [1] as width and height and uses [2] and [3] as x and y offsets.
            final DataInputStream dat = new DataInputStream(this.getClass().getResourceAsStream("/pngAtt"));
            ++GameScreen2.loadProgress;
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
            GameScreen.painter.tileInfoCount = dat.readShort();
            GameScreen.painter.tileInfo = new byte[GameScreen.painter.tileInfoCount][];
            for (int i = 0; i < GameScreen.painter.tileInfoCount; i++) {
                GameScreen.painter.tileInfo[i] = new byte[4];
                for (int j = 0; j < 4; j++) {
                    GameScreen.painter.tileInfo[i][j] = dat.readByte();
                }
                ++GameScreen2.loadProgress;
                GameScreen.canvas.repaint();
                GameScreen.canvas.serviceRepaints();
            }
            dat.close();
            GameScreen.painter.allocateBuffers();
            ++GameScreen2.loadProgress;
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
            GameScreen.painter.loadImages(0, 4, "sprPng");
            // The view size in tiles comes from the initial 136 by 176, giving 17 by 22, before
            // the width is changed to 132 on the next lines.
            GameScreen.painter.setViewSize(GameScreen.screenWidth >> 3, GameScreen.screenHeight >> 3);
            GameScreen.screenHeight = 176;
            GameScreen.screenWidth = 132;
            ++GameScreen2.loadProgress;
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
            // /ALM holds a byte table count, then for each table a byte string count and that many
            // UTF strings.
            final DataInputStream dat2 = new DataInputStream(new Object().getClass().getResourceAsStream("/ALM"));
            ++GameScreen2.loadProgress;
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
            GameScreen.menuItems = new String[dat2.readByte()][];
            for (int i = 0; i < GameScreen.menuItems.length; i++) {
                GameScreen.menuItems[i] = new String[dat2.readByte()];
                for (int j = 0; j < GameScreen.menuItems[i].length; j++) {
                    GameScreen.menuItems[i][j] = dat2.readUTF();
                }
            }
            dat2.close();
            // the fourth table holds the general labels
            GameScreen.labels = GameScreen.menuItems[3];
            // Nulled so no menu code treats the label table as a list; the other tables keep their
            // indexes.
            GameScreen.menuItems[3] = null;
            ++GameScreen2.loadProgress;
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
            GameScreen.rng = new Random();
            ++GameScreen2.loadProgress;
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
            // Sprites 0 to 5, matching the spriteCount of 6 set above: the menu frame uses 0, 1
            // and 5, the font sheets are 3 and 4, and 2 is the splash image.
            for (int i = 0; i < 6; i++) {
                ++GameScreen2.loadProgress;
                GameScreen.painter.loadSprite(i);
                GameScreen.canvas.repaint();
                GameScreen.canvas.serviceRepaints();
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("-------------Exception in Loading ").append(e).toString());
        }
    }

    /**
     * Runs one frame of the current screen; called once per frame, it relies on each handler to
     * set currentMode for the next frame.
     */
    public void runCurrentScreen() {
        switch (GameScreen.currentMode) {
        case 0: {
            this.updateCatch();
            break;
        }
        case 1: {
            this.updatePump();
            break;
        }
        case 2: {
            this.updateServe();
            break;
        }
        case 4: {
            // Clears returnMode so message and help pages opened from the menu return to the menu
            // rather than to a level.
            this.returnMode = -1;
            this.updateMenu();
            break;
        }
        case 5: {
            this.updatePauseMenu();
            break;
        }
        case 6: {
            this.updateTutorial();
            break;
        }
        case 7: {
            // The score table is drawn for selectedLevel, with cursorSlot naming the row to edit,
            // or -1 for view only.
            this.drawScoreTable(GameScreen.selectedLevel, this.cursorSlot);
            break;
        }
        case 8: {
            this.updateCatchResults();
            break;
        }
        case 9: {
            this.updateMessageScreen();
            break;
        }
        case 10: {
            this.updateHelpPage();
            break;
        }
        // The cutscene may set currentMode back to 0 when it finishes; running updateCatch in the
        // same call lets that frame already advance and draw the level.
        case 11: {
            this.updateCutscene();
            if (GameScreen.currentMode == 0) {
                this.updateCatch();
            }
            break;
        }
        default:
            break;
        }
        // updateCatch and updateCutscene only queue commands, so their frames are repainted here;
        // the other handlers repaint themselves.
        if (GameScreen.currentMode == 0 || GameScreen.currentMode == 11) {
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
        }
    }

    /**
     * Shows a help page loaded by showHelpPage and returns to the main menu when it is dismissed.
     */
    public void updateHelpPage() {
        final int messageId = this.menuId;
        this.drawing = true;
        if (this.firstFrame) {
            GameScreen.scrollOffset = 0;
            this.firstFrame = false;
        }
        GameScreen2.midlet.hostPaused = false;
        final boolean fire = GameScreen.canvas.keyStates[Canvas.FIRE];
        // The soft key that closes the page depends on screenState: left during play (10), right
        // elsewhere; fire closes it in both cases.
        final boolean rightSoft = GameScreen.canvas.keyStates[14];
        final boolean leftSoft = GameScreen.canvas.keyStates[13];
        GameScreen.painter.clearCommands();
        this.drawMenuFrame();
        if (GameScreen.screenState == 5 || GameScreen.screenState == 9) {
            this.drawString(GameScreen.menuItems[0][GameScreen.menuIndex], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), 57, 1, 17, 1);
        }
        // Up to eight lines per page from y cameraY + 45; paging is handled inside drawScrollList.
        this.drawScrollList(this.lines, 8, 3, GameScreen.painter.cameraY + 45);
        // Message 18 manages its own soft-key labels.
        if (messageId != 18) {
            GameScreen.canvas.setSoftKeyLabels(5);
        }
        if (((GameScreen.screenState == 10) ? leftSoft : rightSoft) || fire) {
            GameScreen.menuIndex = 0;
            this.clearKeys();
            // Help pages go back to the main list, and returnMode is reset so a later message page
            // does too.
            GameScreen.currentMode = 4;
            this.returnMode = -1;
            this.drawing = false;
        }
        GameScreen.canvas.repaint();
        GameScreen.canvas.serviceRepaints();
    }

    /**
     * Queues the shared background of menus and pages: sprite 0 at y 12 with sprite 1 over it,
     * sprite 0 again just below the first copy, three 150-wide kind-5 primitives (12 high at the
     * top, 10 high at y 24, 16 high along the bottom), and sprite 5 centred at the top with anchor
     * 17, HCENTER | TOP.
     */
    public final void drawMenuFrame() {
        final int top = 12;
        GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + top, 0, 0, 0);
        GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + top, 1, 0, 0);
        GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + top + GameScreen.painter.sprites[0].getHeight(), 0, 0, 0);
        GameScreen.painter.queuePrimitive(108, 0, 0, 0, 0);
        GameScreen.painter.queuePrimitive(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY, 150, 12, 5);
        GameScreen.painter.queuePrimitive(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + 24, 150, 10, 5);
        GameScreen.painter.queuePrimitive(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.screenHeight - 16, 150, 16, 5);
        GameScreen.painter.queueSprite(GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + 0, 5, 0, 17);
    }

    /**
     * Main menu handler: reads one key per frame, changes screenState or hands over to another
     * mode, then draws the list or prompt that screenState names.
     */
    public void updateMenu() {
        // First frame in the menu: unlock input, drop the last key code and put the camera back at
        // 0, 0, since the levels scroll it.
        if (this.firstFrame) {
            GameScreen.transitioning = false;
            GameScreen.canvas.lastKey = 0;
            GameScreen.painter.cameraX = 0;
            GameScreen.painter.cameraY = 0;
            this.clearKeys();
            this.firstFrame = false;
        }
        GameScreen.painter.clearCommands();
        final boolean up = this.isUpPressed();
        final boolean down = this.isDownPressed();
        final boolean fire = GameScreen.canvas.keyStates[Canvas.FIRE];
        final boolean leftSoft = GameScreen.canvas.keyStates[13];
        final boolean rightSoft = GameScreen.canvas.keyStates[14];
        if (!GameScreen.transitioning) {
            // Screens with no movable cursor (splash 11, exit prompt 8, score hand-over 12, reset
            // prompt 14, sound prompt 17) ignore up and down.
            if (up && GameScreen.screenState != 11 && GameScreen.screenState != 8 && GameScreen.screenState != 12 && GameScreen.screenState != 14 && GameScreen.screenState != 17) {
                // Wraps upward from 0 to the last item; screenState 6 is fixed at three items
                // (last index 2) because it draws the level list of menuItems[2].
                GameScreen.menuIndex = ((GameScreen.menuIndex > 0) ? (GameScreen.menuIndex - 1) : ((GameScreen.screenState == 6) ? 2 : (GameScreen.menuItems[GameScreen.screenState].length - 1)));
                this.clearKeys();
            } else if (down && GameScreen.screenState != 11 && GameScreen.screenState != 8 && GameScreen.screenState != 12 && GameScreen.screenState != 14 && GameScreen.screenState != 17) {
                GameScreen.menuIndex = ((GameScreen.menuIndex < ((GameScreen.screenState == 6) ? 2 : (GameScreen.menuItems[GameScreen.screenState].length - 1))) ? (GameScreen.menuIndex + 1) : 0);
                this.clearKeys();
            } else if (!fire && !leftSoft) {
                if (rightSoft) {
                    // The main list has no back action; returning here also skips this frame's
                    // drawing.
                    if (GameScreen.screenState == 0) {
                        return;
                    }
                    if (GameScreen.screenState == 14) {
                        GameScreen.screenState = 4;
                        GameScreen.menuIndex = 0;
                        this.clearKeys();
                    } else if (GameScreen.screenState == 17) {
                        GameScreen.screenState = 11;
                        GameScreen.soundOn = 0;
                        this.clearKeys();
                    } else if (GameScreen.screenState != 0 && GameScreen.screenState != 11) {
                        GameScreen.screenState = 0;
                        GameScreen.menuIndex = 0;
                    }
                    this.clearKeys();
                    return;
                }
            } else {
                // Fire or the left soft key confirms the current screen.
                if (GameScreen.screenState == 11) {
                    // Leaving the splash stops the music and releases its image, sprite 2, so
                    // drawSplashScreen skips it from then on.
                    this.stopSounds();
                    GameScreen.screenState = 0;
                    GameScreen.painter.sprites[2] = null;
                } else if (GameScreen.screenState == 0) {
                    // Main list: 0 level select, 1 and 4 help pages (message 0 through screenState
                    // 9 and message 1 through 5), 2 score level select with nothing to edit, 3
                    // options, 5 exit prompt.
                    switch (GameScreen.menuIndex) {
                    case 0: {
                        GameScreen.screenState = 2;
                        GameScreen.menuIndex = 0;
                        break;
                    }
                    case 1: {
                        GameScreen.scrollOffset = 0;
                        GameScreen.screenState = 9;
                        break;
                    }
                    case 2: {
                        this.cursorSlot = -1;
                        GameScreen.screenState = 6;
                        GameScreen.menuIndex = 0;
                        this.clearKeys();
                        break;
                    }
                    case 3: {
                        GameScreen.screenState = 4;
                        GameScreen.menuIndex = 0;
                        this.clearKeys();
                        break;
                    }
                    case 4: {
                        GameScreen.highlightRow = 3;
                        GameScreen.scrollOffset = 0;
                        GameScreen.screenState = 5;
                        break;
                    }
                    case 5: {
                        GameScreen.screenState = 8;
                        break;
                    }
                    default:
                        break;
                    }
                } else if (GameScreen.screenState == 2) {
                    // Picking a level stores it and sets screenState 15; the drawing part of this
                    // same call replaces currentMode with 6, so updateTutorial runs next, loads
                    // the level and then hands over to it.
                    GameScreen.selectedLevel = GameScreen.menuIndex;
                    GameScreen.currentMode = GameScreen.selectedLevel;
                    GameScreen.screenState = 15;
                    GameScreen.transitioning = true;
                } else if (GameScreen.screenState == 6) {
                    // Viewing scores for the chosen level: screenState 12 switches to the score
                    // table in the drawing part below, and cursorSlot was set to -1 on entry so no
                    // row is editable.
                    GameScreen.selectedLevel = GameScreen.menuIndex;
                    GameScreen.currentMode = GameScreen.selectedLevel;
                    GameScreen.screenState = 12;
                } else if (GameScreen.screenState == 4) {
                    switch (GameScreen.menuIndex) {
                    case 0: {
                        // Toggles the music; persistScores(1) writes the name and score tables to
                        // the record store.
                        GameScreen.soundOn ^= 1;
                        this.persistScores((byte) 1);
                        this.clearKeys();
                        break;
                    }
                    case 1: {
                        System.out.println("Resetttttttttttttttttt");
                        GameScreen.screenState = 14;
                        break;
                    }
                    default:
                        break;
                    }
                } else if (GameScreen.screenState == 14) {
                    // Reset confirmed: the default tables replace the stored record, and state 16
                    // then shows message 7.
                    GameScreen.screenState = 16;
                    GameScreen.menuIndex = 0;
                    this.initScores();
                    this.persistScores((byte) 1);
                } else {
                    if (GameScreen.screenState == 8) {
                        // Exit confirmed: tables are written first, then both exit flags are
                        // raised and the call returns without drawing.
                        GameScreen2.exitFlag = 1;
                        this.persistScores((byte) 1);
                        this.quitRequested = 1;
                        return;
                    }
                    // screenState 7 is the pause menu's quit prompt; handling it here returns to
                    // the main list and clears the pause.
                    if (GameScreen.screenState == 7) {
                        GameScreen.screenState = 0;
                        GameScreen.gamePaused = false;
                    } else if (GameScreen.screenState == 17) {
                        GameScreen.screenState = 11;
                        GameScreen.currentMode = 4;
                        GameScreen.soundOn = 1;
                        this.playSound(0);
                        this.clearKeys();
                    }
                }
                // Every confirm clears the keys so the same press is not read again by the next
                // screen.
                this.clearKeys();
            }
        }
        if (GameScreen.screenState == 11) {
            this.drawSplashScreen();
        } else if (GameScreen.screenState == 17) {
            this.drawMenuFrame();
            this.drawString(GameScreen.labels[34], GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 0, 17, 1);
            this.drawString(GameScreen.labels[35], GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) + 10, 0, 17, 1);
            GameScreen.canvas.setSoftKeyLabels(2);
        } else {
            // 15 is a one-frame hand-over: it sets loadingShown and repaints once, then the
            // tutorial's first frame does the blocking level load.
            if (GameScreen.screenState == 15) {
                GameScreen.loadingShown = 1;
                GameScreen.canvas.setSoftKeyLabels(10);
                this.firstFrame = true;
                GameScreen.currentMode = 6;
                GameScreen.canvas.repaint();
                GameScreen.canvas.serviceRepaints();
                return;
            }
            // 12 is a one-frame hand-over to the score table (mode 7).
            if (GameScreen.screenState == 12) {
                GameScreen.currentMode = 7;
                return;
            }
            // Reset done: message 7 opens in mode 9 and later returns to the menu, where
            // screenState 0 is already set for that return.
            if (GameScreen.screenState == 16) {
                this.showMessage(7, GameScreen.screenHeight >> 1);
                GameScreen.screenState = 0;
                GameScreen.transitioning = false;
                return;
            }
            if (GameScreen.screenState == 14) {
                this.drawMenuFrame();
                this.drawString(GameScreen.labels[18], GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 0, 17, 1);
                this.drawString(GameScreen.labels[19], GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) + 10, 0, 17, 1);
                GameScreen.canvas.setSoftKeyLabels(2);
            } else {
                // Help pages: message 1 for screenState 5 and message 0 for 9, drawn from y 67,
                // returning to the main list.
                if (GameScreen.screenState == 5) {
                    this.showHelpPage(1, 67);
                    GameScreen.screenState = 0;
                    GameScreen.transitioning = false;
                    GameScreen.menuIndex = 0;
                    return;
                }
                if (GameScreen.screenState == 9) {
                    this.showHelpPage(0, 67);
                    GameScreen.screenState = 0;
                    GameScreen.transitioning = false;
                    GameScreen.menuIndex = 0;
                    return;
                }
                if (GameScreen.screenState == 8) {
                    this.drawMenuFrame();
                    this.drawString(GameScreen.labels[9], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + (GameScreen.screenHeight >> 1), 0, 17, 1);
                    GameScreen.canvas.setSoftKeyLabels(2);
                } else if (GameScreen.screenState == 0 || GameScreen.screenState == 2 || GameScreen.screenState == 6 || GameScreen.screenState == 4) {
                    // The score level select reuses the level names of menuItems[2] with the
                    // scores title above them.
                    if (GameScreen.screenState == 6) {
                        this.drawMenuItems(GameScreen.menuItems[2]);
                        this.drawString(GameScreen.menuItems[0][2], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + 67 - 10, 0, 17, 1);
                    } else {
                        this.drawMenuItems(GameScreen.menuItems[GameScreen.screenState]);
                    }
                    if (GameScreen.screenState != 0) {
                        GameScreen.canvas.setSoftKeyLabels(0);
                    } else {
                        GameScreen.canvas.setSoftKeyLabels(1);
                    }
                }
            }
        }
        GameScreen.canvas.repaint();
        GameScreen.canvas.serviceRepaints();
    }

    /**
     * Draws a list over the menu frame, 10 pixels per row from y 67 and centred on centerX; the
     * highlighted row uses font 0 and the others font 1.
     */
    private void drawMenuItems(final String[] items) {
        this.drawMenuFrame();
        if (GameScreen.screenState == 4) {
            this.drawString(GameScreen.menuItems[0][3], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + 67 - 10, 0, 17, 1);
        }
        final int top = 67;
        if (GameScreen.screenState == 4) {
            // Rewrites the first options item on every draw so it names the current sound state;
            // this writes into the shared menuItems[4] array.
            final int soundLabel = (GameScreen.soundOn == 1) ? 2 : 3;
            items[0] = new StringBuffer().append(GameScreen.labels[5]).append(" ").append(GameScreen.labels[soundLabel]).toString();
        }
        for (int i = 0; i < items.length; ++i) {
            if (i == GameScreen.menuIndex) {
                this.drawString(items[i], GameScreen.painter.cameraX + GameScreen.centerX, GameScreen.painter.cameraY + top + i * 10, 0, 17, 1);
            } else {
                this.drawString(items[i], GameScreen.painter.cameraX + GameScreen.centerX, GameScreen.painter.cameraY + top + i * 10, 1, 17, 1);
            }
        }
    }

    /**
     * Saves or loads the name and score tables as record 1 of store "pub": for each of four levels
     * and each rank in order, a UTF name then a 4-byte int score. Action 0 reads, action 1 writes.
     */
    private void persistScores(final byte action) {
        try {
            final RecordStore rs = RecordStore.openRecordStore("pub", true);
            if (action == 0) {
                // Only loads when a record exists; a fresh store keeps the defaults from
                // initScores.
                if (rs.getNumRecords() > 0) {
                    final byte[] recordData = rs.getRecord(1);
                    if (recordData != null) {
                        final ByteArrayInputStream iStream = new ByteArrayInputStream(recordData);
                        final DataInputStream dataIStream = new DataInputStream(iStream);
                        for (int level = 0; level < 4; ++level) {
                            // Reads as many ranks as the current table holds, so the record must
                            // have been written with the same table sizes.
                            for (byte i = 0; i < GameScreen.scores[level].length; ++i) {
                                GameScreen.names[level][i] = dataIStream.readUTF();
                                GameScreen.scores[level][i] = dataIStream.readInt();
                            }
                        }
                        dataIStream.close();
                        iStream.close();
                    }
                }
            } else if (action == 1) {
                final ByteArrayOutputStream oStream = new ByteArrayOutputStream();
                final DataOutputStream dataOStream = new DataOutputStream(oStream);
                for (int level = 0; level < 4; ++level) {
                    for (byte j = 0; j < GameScreen.scores[level].length; ++j) {
                        dataOStream.writeUTF(GameScreen.names[level][j]);
                        dataOStream.writeInt(GameScreen.scores[level][j]);
                    }
                }
                final byte[] recordData = oStream.toByteArray();
                dataOStream.close();
                oStream.close();
                // The first save adds record 1; later saves overwrite it.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(recordData, 0, recordData.length);
                } else {
                    rs.setRecord(1, recordData, 0, recordData.length);
                }
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            logMessage("error in RMS");
        }
    }

    /**
     * Files a score into the selected level's table and sets cursorSlot to its rank, or -1 when it
     * does not qualify.
     */
    private void insertScore(final int score) {
        try {
            final int[] top = GameScreen.scores[GameScreen.selectedLevel];
            final String[] list = GameScreen.names[GameScreen.selectedLevel];
            // Takes the first rank whose score is at most the new one, so a tie goes above the
            // older entry.
            for (byte rank = 0; rank < top.length; ++rank) {
                if (top[rank] <= score) {
                    // Shifts the lower ranks down one place, dropping the last, and leaves the old
                    // name at rank as the text the player edits; 600 into 680, 650, 620, 580, 550
                    // lands at rank 3 and gives 680, 650, 620, 600, 580.
                    for (byte i = (byte) (top.length - 1); i > rank; --i) {
                        top[i] = top[i - 1];
                        list[i] = list[i - 1];
                    }
                    this.cursorSlot = rank;
                    top[rank] = score;
                    return;
                }
                // Set on each rank that does not qualify, so it is still -1 when the loop ends
                // without a place.
                this.cursorSlot = -1;
            }
        } catch (Exception e) {
            logMessage(new StringBuffer().append("exce in check it ").append(e).toString());
        }
    }

    /**
     * Default tables: four levels of five ranks with the same five names; each level gets its own
     * name array, so editing one level's names leaves the others alone.
     */
    private void initScores() {
        GameScreen.names = null;
        GameScreen.scores = null;
        GameScreen.names = new String[4][];
        for (int i = 0; i < GameScreen.names.length; ++i) {
            GameScreen.names[i] = new String[]{"ZACK", "KATE", "DAVE", "SEAN", "JOHN"};
        }
        GameScreen.scores = new int[][]{{680, 650, 620, 580, 550}, {250, 200, 150, 100, 50}, {500, 400, 300, 200, 100}, {300, 200, 100, 50, 25}};
    }

    /**
     * Changes one thing per frame in the name at cursorSlot: up steps the character at cursorCol
     * back and wraps A to Z, down steps it forward and wraps Z to A, left and right move cursorCol
     * inside the name; each action clears the keys so one press makes one change.
     */
    public void editNameLetter(final int level) {
        if (this.isUpPressed()) {
            final StringBuffer sb = new StringBuffer(GameScreen.names[level][this.cursorSlot]);
            if (sb.charAt(this.cursorCol) != 'A') {
                sb.setCharAt(this.cursorCol, (char) (sb.charAt(this.cursorCol) - 1));
            } else {
                sb.setCharAt(this.cursorCol, 'Z');
            }
            GameScreen.names[level][this.cursorSlot] = new String(sb);
            this.clearKeys();
        } else if (this.isDownPressed()) {
            final StringBuffer sb = new StringBuffer(GameScreen.names[level][this.cursorSlot]);
            if (sb.charAt(this.cursorCol) != 'Z') {
                sb.setCharAt(this.cursorCol, (char) (sb.charAt(this.cursorCol) + 1));
            } else {
                sb.setCharAt(this.cursorCol, 'A');
            }
            GameScreen.names[level][this.cursorSlot] = new String(sb);
            this.clearKeys();
        } else if (this.isRightPressed()) {
            if (this.cursorCol < GameScreen.names[level][this.cursorSlot].length() - 1) {
                ++this.cursorCol;
            }
            this.clearKeys();
        } else if (this.isLeftPressed()) {
            if (this.cursorCol > 0) {
                --this.cursorCol;
            }
            this.clearKeys();
        }
    }

    /**
     * Pause menu handler: screenState 1 is the list (resume, sound, quit) and 7 the quit prompt;
     * it redraws over the menu frame each frame.
     */
    private void updatePauseMenu() {
        // Refreshes the sound item of the pause list from soundOn before input is handled.
        final int soundLabel = (GameScreen.soundOn == 1) ? 2 : 3;
        GameScreen.menuItems[1][1] = new StringBuffer().append(GameScreen.labels[5]).append(" ").append(GameScreen.labels[soundLabel]).toString();
        final boolean up = this.isUpPressed();
        final boolean down = this.isDownPressed();
        final boolean fire = GameScreen.canvas.keyStates[Canvas.FIRE];
        final boolean leftSoft = GameScreen.canvas.keyStates[13];
        final boolean rightSoft = GameScreen.canvas.keyStates[14];
        GameScreen.painter.clearCommands();
        this.drawMenuFrame();
        // In the quit prompt up and down do nothing.
        if (up && GameScreen.screenState != 7) {
            GameScreen.menuIndex = ((GameScreen.menuIndex > 0) ? (GameScreen.menuIndex - 1) : (GameScreen.menuItems[GameScreen.screenState].length - 1));
            this.clearKeys();
        } else if (down && GameScreen.screenState != 7) {
            GameScreen.menuIndex = ((GameScreen.menuIndex < GameScreen.menuItems[GameScreen.screenState].length - 1) ? (GameScreen.menuIndex + 1) : 0);
            this.clearKeys();
        } else if (!fire && !leftSoft) {
            // The right soft key backs out of the quit prompt to the pause list, and on the list
            // it leaves things as they are.
            if (rightSoft) {
                this.clearKeys();
                GameScreen.screenState = 1;
            }
        } else {
            this.clearKeys();
            if (GameScreen.screenState == 1) {
                System.out.println(new StringBuffer().append("prevGame=").append(this.returnMode).toString());
                if (GameScreen.menuIndex == 0) {
                    this.clearKeys();
                    if (!this.inCutscene) {
                        // Resuming a pump level restarts its music only if it was playing
                        // (gameStage 2); the other levels restart it unconditionally, since
                        // pausing stopped it. The tune is selectedLevel + 1, the same the levels
                        // start themselves.
                        if (this.returnMode == 1) {
                            if (this.gameStage == 2) {
                                this.playSound(GameScreen.selectedLevel + 1);
                            }
                        } else {
                            this.playSound(GameScreen.selectedLevel + 1);
                        }
                        GameScreen.canvas.setSoftKeyLabels(9);
                        // screenState 10 marks a level in play, and currentMode returns to the
                        // mode held in returnMode.
                        GameScreen.screenState = 10;
                        GameScreen.currentMode = this.returnMode;
                        return;
                    }
                    // A paused cutscene resumes as mode 11 and clears inCutscene; the cutscene's
                    // returnMode still leads back to the level afterwards.
                    if (this.inCutscene) {
                        this.playSound(GameScreen.selectedLevel + 1);
                        GameScreen.currentMode = 11;
                        this.inCutscene = false;
                    }
                } else if (GameScreen.menuIndex == 1) {
                    GameScreen.soundOn ^= 1;
                    this.clearKeys();
                    this.persistScores((byte) 1);
                } else if (GameScreen.menuIndex == 2) {
                    GameScreen.screenState = 7;
                }
            } else if (GameScreen.screenState == 7) {
                // Quit confirmed: back to the main menu with a fresh first frame; the level's own
                // variables are left as they were.
                this.inCutscene = false;
                GameScreen.screenState = 0;
                GameScreen.currentMode = 4;
                this.firstFrame = true;
                GameScreen.menuIndex = 0;
                GameScreen.gamePaused = false;
                this.clearKeys();
            }
        }
        // Rebuilds the sound item after a toggle in this frame, so the list drawn below shows the
        // new state.
        if (GameScreen.menuIndex == 1) {
            final int newSoundLabel = (GameScreen.soundOn == 1) ? 2 : 3;
            GameScreen.menuItems[1][GameScreen.menuIndex] = new StringBuffer().append(GameScreen.labels[5]).append(" ").append(GameScreen.labels[newSoundLabel]).toString();
        }
        if (GameScreen.screenState == 7) {
            this.drawString(GameScreen.labels[20], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + (GameScreen.screenHeight >> 1), 0, 17, 1);
            this.drawString(GameScreen.labels[21], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + (GameScreen.screenHeight >> 1) + 10, 0, 17, 1);
            GameScreen.canvas.setSoftKeyLabels(2);
        } else {
            this.drawMenuItems(GameScreen.menuItems[GameScreen.screenState]);
            GameScreen.canvas.setSoftKeyLabels(1);
        }
        GameScreen.canvas.repaint();
        GameScreen.canvas.serviceRepaints();
    }

    /**
     * Only loads the lines and switches to mode 9; the page is drawn from the next frame and later
     * returns to returnMode, or to the menu when that is -1.
     */
    private void showMessage(final int messageId, final int y) {
        System.out.println("drawInterfaceNP\t");
        this.lines = this.readMessages(messageId);
        this.menuId = messageId;
        this.menuTop = y;
        this.firstFrame = true;
        GameScreen.currentMode = 9;
    }

    /**
     * Loads the lines and switches to mode 10; the help page returns to the main menu when
     * dismissed.
     */
    private void showHelpPage(final int messageId, final int y) {
        this.lines = this.readMessages(messageId);
        this.menuId = messageId;
        this.menuTop = y;
        this.firstFrame = true;
        GameScreen.currentMode = 10;
    }

    /**
     * Shows a message page loaded by showMessage, paced to at least 35 ms a frame, and returns to
     * the mode it came from when dismissed.
     */
    private void updateMessageScreen() {
        final int messageId = this.menuId;
        this.drawing = true;
        final int y = this.menuTop;
        if (this.firstFrame) {
            GameScreen.scrollOffset = 0;
            this.firstFrame = false;
        }
        GameScreen2.midlet.hostPaused = false;
        final boolean fire = GameScreen.canvas.keyStates[Canvas.FIRE];
        final boolean rightSoft = GameScreen.canvas.keyStates[14];
        final boolean leftSoft = GameScreen.canvas.keyStates[13];
        GameScreen.painter.clearCommands();
        final long start = System.currentTimeMillis();
        this.drawMenuFrame();
        if (GameScreen.screenState == 5 || GameScreen.screenState == 9) {
            this.drawString(GameScreen.menuItems[0][GameScreen.menuIndex], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), 57, 1, 17, 1);
        }
        // Pages shown while level 2 is selected start 30 pixels lower; five lines per page.
        if (GameScreen.selectedLevel != 2) {
            this.drawScrollList(this.lines, 5, 3, GameScreen.painter.cameraY + y);
        }
        if (GameScreen.selectedLevel == 2) {
            this.drawScrollList(this.lines, 5, 3, GameScreen.painter.cameraY + y + 30);
        }
        // Soft-key pair 8 during play (screenState 10) and 5 otherwise; message 18 sets its own
        // further down.
        if (messageId != 18) {
            if (GameScreen.screenState == 10) {
                GameScreen.canvas.setSoftKeyLabels(8);
            } else {
                GameScreen.canvas.setSoftKeyLabels(5);
            }
        }
        // During play the left soft key dismisses, elsewhere the right one; fire dismisses in both
        // cases.
        if (((GameScreen.screenState == 10) ? leftSoft : rightSoft) || fire) {
            GameScreen.menuIndex = 0;
            this.clearKeys();
            // A page opened from a level goes back to it; returnMode -1 means the menu.
            if (this.returnMode > -1) {
                GameScreen.currentMode = this.returnMode;
            } else {
                GameScreen.currentMode = 4;
                GameScreen.menuIndex = 0;
                this.returnMode = -1;
            }
            this.drawing = false;
        }
        // Message 18, the serve game's first page, opens the curtain with the same doubling step
        // as the levels, drawing both panels while the depth is positive, and shows soft keys once
        // it is open.
        if (messageId == 18) {
            if (GameScreen.curtainHeight >= 0) {
                GameScreen.curtainHeight -= GameScreen.curtainSpeed;
                GameScreen.curtainSpeed <<= 1;
            }
            if (GameScreen.curtainHeight > 0) {
                GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.curtainHeight - GameScreen.painter.sprites[0].getHeight(), 0, 0, 0);
                GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.screenHeight - GameScreen.curtainHeight, 0, 0, 0);
                GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.curtainHeight, 1, 0, 0);
                GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.screenHeight - GameScreen.curtainHeight, 1, 0, 0);
            }
            if (GameScreen.curtainHeight <= 0) {
                GameScreen.canvas.setSoftKeyLabels(8);
            }
        }
        GameScreen.canvas.repaint();
        GameScreen.canvas.serviceRepaints();
        // Pads the frame to at least 35 ms by yielding, which caps the rate at about 28 frames per
        // second.
        while (System.currentTimeMillis() - start < 35L) {
            Thread.yield();
        }
    }

    /**
     * Fills the screen and draws the splash image, sprite 2, centred at the top while it is still
     * loaded; updateMenu releases it when the splash is left.
     */
    private final void drawSplashScreen() {
        GameScreen.painter.queuePrimitive(76, 12, 9, 0, 0);
        GameScreen.painter.queuePrimitive(0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 5);
        if (GameScreen.painter.sprites[2] != null) {
            GameScreen.painter.queueSprite(GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY, 2, 0, 17);
        }
        GameScreen.canvas.setSoftKeyLabels(6);
    }

    /**
     * Draws the five ranks of a level's table and, when editRank names a row, lets the player edit
     * that row's name with the arrow keys.
     */
    private void drawScoreTable(final int level, final int editRank) {
        if (this.firstFrame) {
            this.clearKeys();
            this.cursorCol = 0;
            this.firstFrame = false;
        }
        GameScreen.painter.clearCommands();
        final boolean rightSoft = GameScreen.canvas.keyStates[14];
        final boolean leftSoft = GameScreen.canvas.keyStates[13];
        this.drawMenuFrame();
        final int top = 45;
        this.drawString(GameScreen.menuItems[0][2], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + top, 0, 17, 1);
        this.drawString(GameScreen.menuItems[2][GameScreen.selectedLevel], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + top + 10, 0, 17, 1);
        // editRank above -1 means a new score was placed there and its name is editable; -1 shows
        // the table read-only.
        if (editRank != -1) {
            this.editNameLetter(level);
        }
        final StringBuffer row = new StringBuffer(0);
        GameScreen.blinkTick = ((GameScreen.blinkTick > 8) ? 0 : (++GameScreen.blinkTick));
        for (int rank = 0; rank < GameScreen.scores[level].length; ++rank) {
            row.setLength(0);
            String name = GameScreen.names[level][rank];
            // Blanks the edited character on blink ticks 0, 4 and 8 so the cursor flashes; only
            // the drawn copy changes, not the stored name.
            if (editRank == rank && GameScreen.blinkTick % 4 == 0) {
                final StringBuffer temp = new StringBuffer(name);
                temp.setCharAt(this.cursorCol, ' ');
                name = temp.toString();
                GameScreen.highlightText = name;
            }
            row.append(rank + 1);
            row.append('.');
            row.append(' ');
            row.append(name);
            final int COL_1 = 35;
            // Rows are 10 pixels apart from y 82 with anchor 36, BOTTOM | LEFT; names start at x
            // 35 and scores at x 85.
            this.drawString(row.toString(), GameScreen.painter.cameraX + COL_1, GameScreen.painter.cameraY + 67 + 15 + rank * 10, 1, 36, 1);
            this.drawString(new StringBuffer().append("").append(GameScreen.scores[level][rank]).toString(), GameScreen.painter.cameraX + COL_1 + 50, GameScreen.painter.cameraY + 67 + 15 + rank * 10, 1, 36, 1);
        }
        if (editRank == -1) {
            GameScreen.canvas.setSoftKeyLabels(3);
        } else {
            GameScreen.canvas.setSoftKeyLabels(4);
        }
        // Read-only: the left soft key goes back to the score level select and the right soft key
        // to the main list.
        if (leftSoft && editRank == -1) {
            this.firstFrame = true;
            GameScreen.currentMode = 4;
            GameScreen.menuIndex = 0;
            GameScreen.transitioning = false;
            GameScreen.screenState = 6;
            this.clearKeys();
            GameScreen.menuIndex = 0;
        } else if (rightSoft && editRank == -1) {
            GameScreen.transitioning = false;
            this.clearKeys();
            GameScreen.screenState = 0;
            GameScreen.menuIndex = 0;
            this.firstFrame = true;
            GameScreen.currentMode = 4;
        } else if (rightSoft && editRank > -1) {
            try {
                this.persistScores((byte) 1);
            } catch (Exception ex) {
            }
            GameScreen.transitioning = false;
            GameScreen.screenState = 0;
            this.firstFrame = true;
            GameScreen.currentMode = 4;
            GameScreen.menuIndex = 0;
            this.clearKeys();
        }
        GameScreen.canvas.repaint();
        GameScreen.canvas.serviceRepaints();
    }

    /**
     * One frame of the level 0 catch game: opening curtain, player and catcher logic, end-of-game
     * checks, then the scene, the readouts and the floating numbers, paced to 35 ms.
     */
    private void updateCatch() {
        // First frame of a run: all catch state is reset and tune 1 starts.
        if (this.firstFrame) {
            this.resetGame();
            this.clearKeys();
            this.playSound(1);
            GameScreen.canvas.setSoftKeyLabels(9);
            this.firstFrame = false;
        }
        GameScreen.canvas.setSoftKeyLabels(9);
        GameScreen.canvas.clearSoftKeyLabels();
        final long start = System.currentTimeMillis();
        GameScreen.painter.clearCommands();
        // A pending input flag sends the run to the cutscene with gameOver set, so that cutscene
        // does not count as a cleared stage.
        if (this.hasPendingInput()) {
            this.firstFrame = true;
            this.clearKeys();
            this.inCutscene = true;
            GameScreen.currentMode = 11;
            this.gameOver = true;
        }
        // Pauses on the right soft key once the curtain is open, or whenever hostPaused is set;
        // the level's variables stay as they are for resuming.
        if (GameScreen.canvas.keyStates[14] && GameScreen.curtainHeight <= 0 || GameScreen2.midlet.hostPaused) {
            GameScreen2.midlet.hostPaused = false;
            GameScreen.gamePaused = true;
            GameScreen.menuIndex = 0;
            GameScreen.screenState = 1;
            this.clearKeys();
            try {
                this.stopSounds();
            } catch (Exception ex) {
            }
            GameScreen.currentMode = 5;
        }
        // Game logic only runs after the opening curtain has cleared; until then the curtain
        // shrinks in doubling steps.
        if (GameScreen.curtainHeight <= 0) {
            this.updateAttack();
            this.updateBird();
            if (GameScreen.screenState == 0 || GameScreen.screenState == 6) {
                GameScreen.painter.scrollTo(GameScreen.painter.cameraX + 0, 0);
            }
        } else {
            GameScreen.curtainHeight -= GameScreen.curtainSpeed;
            GameScreen.curtainSpeed <<= 1;
        }
        // Energy is clamped at 0 and every frame spent there counts toward missCount.
        if (GameScreen.energy <= 0) {
            GameScreen.energy = 0;
            ++GameScreen.missCount;
        }
        // Ends after ten frames at zero energy or on reaching stage 22: picks end message 2, 3 or
        // 4 by how far stage got, files balance into the table and switches to the results screen,
        // mode 8.
        if (GameScreen.energy <= 0 && GameScreen.missCount >= 10 || GameScreen.stage == 22) {
            GameScreen.missCount = 0;
            this.stopSounds();
            this.clearKeys();
            int messageId;
            if (GameScreen.stage <= 18) {
                messageId = 2;
            } else if (GameScreen.stage <= 21) {
                messageId = 3;
            } else {
                messageId = 4;
            }
            this.showMessage(messageId, GameScreen.screenHeight >> 1);
            this.insertScore(GameScreen.balance);
            GameScreen.currentMode = 8;
        } else {
            // timerTicks only runs while the game continues.
            --GameScreen.timerTicks;
        }
        // Energy drains one point every 30 timer ticks.
        if (GameScreen.timerTicks % 30 == 0) {
            --GameScreen.energy;
        }
        final int yOff = 40;
        // Image stage is drawn tileInfo[stage + 7][3] pixels above image stage + 7, which sits at
        // y 102; both are at x screenWidth + 40.
        GameScreen.painter.queueImage(GameScreen.screenWidth + GameScreen.stepOffsets[GameScreen.stage - 16], 102 - GameScreen.painter.tileInfo[GameScreen.stage + 7][3], GameScreen.stage, 0, 0);
        GameScreen.painter.queueImage(GameScreen.screenWidth + GameScreen.stepOffsets[GameScreen.stage - 16], 102, GameScreen.stage + 7, 0, 0);
        // Player, item and catcher are drawn 40 pixels below their logic coordinates; the item,
        // image 30, only shows while the player is in frame 8 and an item is out.
        GameScreen.painter.queueImage(GameScreen.playerX, GameScreen.platformY + yOff, GameScreen.playerFrame, 0, 0);
        if (GameScreen.playerFrame == 8 && GameScreen.attackState >= 1) {
            GameScreen.painter.queueImage(GameScreen.targetX, GameScreen.targetY + yOff, 30, 0, 0);
        }
        GameScreen.painter.queueImage(GameScreen.birdX, GameScreen.birdY + yOff, GameScreen.birdFrame, 0, 0);
        if (GameScreen.energy < 10) {
            GameScreen.timerText = new StringBuffer().append("0").append(GameScreen.energy).toString();
        } else {
            GameScreen.timerText = new StringBuffer().append("").append(GameScreen.energy).toString();
        }
        GameScreen.painter.queueImage(GameScreen.painter.cameraX + GameScreen.scoreX - 15, GameScreen.scoreY, 1, 0, 0);
        // Energy readout beside icon 1 at scoreX, balance at the top left next to icon 0, combo
        // count next to icon 3.
        this.drawString(GameScreen.timerText, GameScreen.painter.cameraX + GameScreen.scoreX, GameScreen.scoreY + 2, 0, 20, 1);
        this.drawString(new StringBuffer().append("").append(GameScreen.balance).toString(), GameScreen.painter.cameraX + 2 + 25, GameScreen.painter.cameraY + 2 - 2, 0, 20, 1);
        GameScreen.painter.queueImage(GameScreen.painter.cameraX + 2, GameScreen.painter.cameraY + 2, 0, 0, 0);
        GameScreen.painter.queueImage(GameScreen.painter.cameraX + GameScreen.timerX, GameScreen.painter.cameraY + 2, 3, 0, 0);
        this.drawString(new StringBuffer().append("").append(GameScreen.comboCount).toString(), GameScreen.painter.cameraX + GameScreen.timerX + 17, GameScreen.painter.cameraY + 2 + 3, 0, 20, 1);
        // Curtain panels while the curtain opens: sprites 0 and 1 at curtainHeight from the top
        // and from the bottom.
        if (GameScreen.curtainHeight > 0) {
            GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.curtainHeight - GameScreen.painter.sprites[0].getHeight(), 0, 0, 0);
            GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.screenHeight - GameScreen.curtainHeight, 0, 0, 0);
            GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.curtainHeight, 1, 0, 0);
            GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.screenHeight - GameScreen.curtainHeight, 1, 0, 0);
        }
        // Floating numbers are queued last so they draw over the scene; they apply their energy
        // change when they expire.
        this.updateEffects();
        while (System.currentTimeMillis() - start < 35L) {
            Thread.yield();
        }
    }

    /**
     * Shows the catch totals and offers the name editor, the menu or another run, paced to 85 ms a
     * frame.
     */
    private void updateCatchResults() {
        if (this.firstFrame) {
            this.clearKeys();
            // Row base 67 below the camera top, fixed on the first frame.
            this.menuBaseY = 67 + GameScreen.painter.cameraY;
            this.firstFrame = false;
        }
        GameScreen.painter.clearCommands();
        final long start = System.currentTimeMillis();
        this.drawMenuFrame();
        // Catches, empty presses, drops and final balance, each after its caption from
        // menuItems[5].
        this.drawString(new StringBuffer().append(GameScreen.menuItems[5][0]).append(GameScreen.catches).toString(), GameScreen.centerX, this.menuBaseY, 1, 17, 1);
        this.drawString(new StringBuffer().append(GameScreen.menuItems[5][1]).append(GameScreen.misses).toString(), GameScreen.centerX, this.menuBaseY + 10, 1, 17, 1);
        this.drawString(new StringBuffer().append(GameScreen.menuItems[5][2]).append(GameScreen.drops).toString(), GameScreen.centerX, this.menuBaseY + 20, 1, 17, 1);
        this.drawString(new StringBuffer().append(GameScreen.menuItems[5][3]).append(GameScreen.balance).toString(), GameScreen.centerX, this.menuBaseY + 30, 0, 17, 1);
        // A placed score (cursorSlot above -1) offers only the left soft key, to the name editor;
        // otherwise the right soft key goes to the menu and the left soft key starts a new run at
        // once.
        if (this.cursorSlot > -1 && GameScreen.canvas.keyStates[13]) {
            this.menuResult = 0;
            GameScreen.currentMode = 7;
        } else if (this.cursorSlot == -1 && GameScreen.canvas.keyStates[14]) {
            this.menuResult = 1;
            GameScreen.currentMode = 4;
            GameScreen.screenState = 0;
            GameScreen.transitioning = false;
            GameScreen.menuIndex = 0;
            this.firstFrame = true;
            this.clearKeys();
        } else if (this.cursorSlot == -1 && GameScreen.canvas.keyStates[13]) {
            // Replay sets up here because firstFrame is already false, so updateCatch will skip
            // its own reset; the floating-number pool is rebuilt too.
            initEffectsArray();
            this.resetGame();
            this.playSound(1);
            GameScreen.canvas.setSoftKeyLabels(9);
            this.clearKeys();
            this.menuResult = 2;
            GameScreen.currentMode = 0;
        }
        if (this.cursorSlot == -1) {
            this.drawString(GameScreen.labels[22], GameScreen.screenWidth >> 1, this.menuBaseY + 50, 1, 17, 1);
            GameScreen.canvas.setSoftKeyLabels(2);
        } else {
            GameScreen.canvas.setSoftKeyLabels(8);
        }
        GameScreen.canvas.repaint();
        GameScreen.canvas.serviceRepaints();
        // Frames here last at least 85 ms, longer than the 35 ms of play.
        while (System.currentTimeMillis() - start < 35L + 50L) {
            Thread.yield();
        }
    }

    /**
     * Puts every catch variable back to its start value; called on a run's first frame, on replay
     * and by the level 0 tutorial.
     */
    private void resetGame() {
        GameScreen.attackPhase = 0;
        // The player starts at its left limit, tileInfo[8][2].
        GameScreen.playerX = 0 + GameScreen.painter.tileInfo[8][2];
        GameScreen.platformY = 80;
        GameScreen.targetY = GameScreen.platformY - 1;
        GameScreen.playerFrame = 8;
        // Right limit: 112 minus half the width of image 10.
        GameScreen.maxPlayerX = 112 - (GameScreen.painter.tileInfo[10][0] >> 1);
        // 512 / 256 is 2 pixels per frame for the player; the catcher gets 1.5 times that, 768, or
        // 3 pixels.
        GameScreen.speedScale = 512;
        GameScreen.attackDelay = 20;
        GameScreen.attackCountdown = GameScreen.attackDelay;
        GameScreen.energy = 30;
        GameScreen.timerTicks = 3000;
        GameScreen.stage = 16;
        GameScreen.attackState = 0;
        GameScreen.armed = false;
        GameScreen.wins = 8;
        GameScreen.catches = 0;
        GameScreen.misses = 0;
        GameScreen.drops = 0;
        GameScreen.fireCooldown = 0;
        GameScreen.birdDir = 1;
        GameScreen.birdFrame = 11;
        GameScreen.birdSpeed = GameScreen.speedScale + (GameScreen.speedScale >> 1);
        GameScreen.birdX = 20;
        // Catcher y is 40 above the bottom of the view; it is drawn 40 lower again.
        GameScreen.birdY = GameScreen.screenHeight + GameScreen.painter.cameraY - 40;
        GameScreen.birdMaxX = 80;
        GameScreen.balance = 500;
        GameScreen.comboCount = 0;
    }

    /**
     * Player logic for one frame: walking, the throw and drop animations, direction changes, new
     * throws and the checks that give an item another round or drop it.
     */
    private void updateAttack() {
        // Frame 8 is the walking frame; the phase branches below replace it while an animation
        // runs.
        GameScreen.playerFrame = 8;
        // Walks only while attackPhase is 0, bouncing between tileInfo[8][2] and maxPlayerX at
        // speedScale / 256 pixels per frame.
        if (GameScreen.moveDir == 1 && GameScreen.attackPhase == 0) {
            GameScreen.playerX += GameScreen.speedScale >> 8;
            if (GameScreen.playerX >= GameScreen.maxPlayerX) {
                GameScreen.moveDir = 2;
                GameScreen.playerX = GameScreen.maxPlayerX;
            }
        } else if (GameScreen.moveDir == 2 && GameScreen.attackPhase == 0) {
            GameScreen.playerX -= GameScreen.speedScale >> 8;
            if (GameScreen.playerX <= 0 + GameScreen.painter.tileInfo[8][2]) {
                GameScreen.moveDir = 1;
                GameScreen.playerX = 0 + GameScreen.painter.tileInfo[8][2];
            }
        } else if (GameScreen.attackPhase <= 3) {
            GameScreen.attackState = 1;
            GameScreen.playerFrame = 9;
        } else if (GameScreen.attackPhase <= 6) {
            GameScreen.playerFrame = 10;
        } else if (GameScreen.attackPhase <= 9) {
            GameScreen.playerFrame = 10;
            if (GameScreen.attackPhase == 7) {
                GameScreen.attackPhase = 0;
            }
        } else if (GameScreen.attackPhase <= 12) {
            GameScreen.attackState = 0;
            GameScreen.playerFrame = 9;
        }
        if (GameScreen.attackPhase > 0) {
            --GameScreen.attackPhase;
        }
        // Direction changes only with no item out, after dirTimer frames; each change also reloads
        // attackCountdown.
        if (GameScreen.attackState == 0) {
            if (GameScreen.dirTimer <= 0) {
                GameScreen.attackCountdown = GameScreen.attackDelay + Math.abs(GameScreen.rng.nextInt() % 10);
                GameScreen.dirTimer = Math.abs(GameScreen.rng.nextInt() % 10) * 5;
                if (GameScreen.moveDir == 1) {
                    GameScreen.moveDir = 2;
                } else {
                    GameScreen.moveDir = 1;
                }
            } else {
                --GameScreen.dirTimer;
            }
        }
        // A countdown reaching 0 with no item out starts a throw: the target is fixed relative to
        // the player and the countdown reloads, this time running while the item is out.
        if (GameScreen.attackState == 0 && GameScreen.attackCountdown == 0) {
            GameScreen.attackCountdown = GameScreen.attackDelay + Math.abs(GameScreen.rng.nextInt() % 10);
            GameScreen.attackPhase = 6;
            GameScreen.targetX = GameScreen.playerX - GameScreen.painter.tileInfo[8][2] + 15;
        } else {
            --GameScreen.attackCountdown;
        }
        // First check of an item once its countdown is spent and the walking player is within 3
        // pixels of its 8-pixel span: an unarmed item, or one winning the roll on stages up to 21,
        // gets a second round (state 2); otherwise it drops. The roll passes when a random 0..9 is
        // at least speedScale / 256, so 8 in 10 at the starting speed.
        if (GameScreen.playerFrame == 8 && GameScreen.attackState == 1 && GameScreen.attackCountdown <= 0) {
            if (GameScreen.playerX - 3 <= GameScreen.targetX + 8 && GameScreen.playerX + 3 >= GameScreen.targetX) {
                if (Math.abs(GameScreen.rng.nextInt() % 10) >= GameScreen.speedScale >> 8 && GameScreen.stage <= 21 || !GameScreen.armed) {
                    GameScreen.attackState = 2;
                    GameScreen.attackCountdown = GameScreen.attackDelay + Math.abs(GameScreen.rng.nextInt() % 10);
                } else {
                    GameScreen.balance -= 20;
                    // Shift binds looser than minus, so this is (scoreX - targetX) << 8, divided
                    // by 10 per frame: from targetX 40 the number moves (124 - 40) * 256 / 10 =
                    // 2150, about 8.4 pixels a frame.
                    final int velX = (GameScreen.scoreX - GameScreen.targetX << 8) / 10;
                    final int velY = (GameScreen.scoreY - GameScreen.targetY << 8) / 6;
                    // Value -5 is added to energy when the floating number expires.
                    this.addEffect(1, -5, GameScreen.targetX, GameScreen.targetY, velX, velY, 0);
                    GameScreen.armed = false;
                    GameScreen.attackState = 0;
                    GameScreen.attackPhase = 12;
                    GameScreen.attackCountdown = GameScreen.attackDelay + Math.abs(GameScreen.rng.nextInt() % 10);
                    ++GameScreen.drops;
                }
            }
        } else if (GameScreen.playerFrame == 8 && GameScreen.attackState == 2 && GameScreen.attackCountdown <= 0
                && GameScreen.playerX - 3 <= GameScreen.targetX + 8 && GameScreen.playerX + 3 >= GameScreen.targetX && GameScreen.armed) {
            // Second-round check: the item drops only if the catcher is over it now; otherwise it
            // stays in state 2 and is checked again on later frames while the player is near it.
            GameScreen.balance -= 20;
            final int velX = (GameScreen.scoreX - GameScreen.targetX << 8) / 10;
            final int velY = (GameScreen.scoreY - (GameScreen.targetY + 40) << 8) / 6;
            this.addEffect(1, -5, GameScreen.targetX, GameScreen.targetY, velX, velY, 0);
            GameScreen.armed = false;
            GameScreen.attackPhase = 12;
            GameScreen.attackCountdown = GameScreen.attackDelay + Math.abs(GameScreen.rng.nextInt() % 10);
            ++GameScreen.drops;
        }
    }

    /**
     * Catcher logic for one frame: steering, catching an armed item or counting an empty press,
     * the press animations, and starting or finishing the combo bonus.
     */
    private void updateBird() {
        // The keys only set the direction; the catcher keeps moving by itself and turns at -10 and
        // birdMaxX.
        if (this.isRightPressed()) {
            GameScreen.birdDir = 1;
        } else if (this.isLeftPressed()) {
            GameScreen.birdDir = 2;
        }
        if (GameScreen.birdDir == 1) {
            GameScreen.birdX += GameScreen.birdSpeed >> 8;
            if (GameScreen.birdX >= GameScreen.birdMaxX) {
                GameScreen.birdDir = 2;
                GameScreen.birdX = GameScreen.birdMaxX;
            }
        } else {
            GameScreen.birdX -= GameScreen.birdSpeed >> 8;
            if (GameScreen.birdX <= -10) {
                GameScreen.birdDir = 1;
                GameScreen.birdX = -10;
            }
        }
        // Catch window: birdX + 18 within 8 pixels either side of targetX while an item is out.
        // Being in the window arms the item, and fire in frame 11 catches it: +10 balance, a combo
        // step, an 8-frame animation and a +2 energy number.
        if (GameScreen.birdX + 18 <= GameScreen.targetX + 8 && GameScreen.birdX + 18 + 8 >= GameScreen.targetX && (GameScreen.attackState == 1 || GameScreen.attackState == 2)) {
            GameScreen.armed = true;
            if (this.isFirePressed() && GameScreen.birdFrame == 11) {
                this.clearKeys();
                GameScreen.armed = false;
                ++GameScreen.catches;
                GameScreen.attackState = 0;
                GameScreen.attackCountdown = GameScreen.attackDelay + Math.abs(GameScreen.rng.nextInt() % 10);
                GameScreen.fireCooldown = 8;
                GameScreen.balance += 10;
                ++GameScreen.comboCount;
                final int velX = (GameScreen.scoreX - GameScreen.targetX << 8) / 10;
                final int velY = (GameScreen.scoreY - (GameScreen.targetY + 40) << 8) / 6;
                this.addEffect(1, 2, GameScreen.targetX, GameScreen.targetY, velX, velY, 0);
            }
        } else if (GameScreen.fireCooldown <= 0 && this.isFirePressed()) {
            ++GameScreen.misses;
            GameScreen.balance -= 5;
            final int velX = (GameScreen.scoreX - (GameScreen.birdX + 18) << 8) / 10;
            final int velY = (GameScreen.scoreY - (GameScreen.targetY + 40) << 8) / 6;
            this.addEffect(1, -2, GameScreen.birdX + 18, GameScreen.targetY, velX, velY, 0);
            GameScreen.fireCooldown = 12;
        }
        // Idle frame 11, and a ready bonus is handled: the first pass starts the cutscene (mode
        // 11); once the cutscene has set stageCleared, the next pass applies the speed-up, e.g.
        // 512 + 105 = 617 after the cutscene raised stage to 17, and clears the bonus.
        if (GameScreen.fireCooldown <= 0) {
            GameScreen.birdFrame = 11;
            if (GameScreen.bonusReady && GameScreen.fireCooldown == 0) {
                this.clearKeys();
                if (!this.stageCleared) {
                    GameScreen.roundActive = true;
                    this.firstFrame = true;
                    GameScreen.currentMode = 11;
                    this.inCutscene = true;
                }
                this.clearKeys();
                if (this.stageCleared) {
                    this.stageCleared = false;
                    GameScreen.roundActive = false;
                    GameScreen.bonusReady = false;
                    GameScreen.speedScale += 110 - (GameScreen.stage - 16) * 5;
                    GameScreen.birdSpeed = GameScreen.speedScale + (GameScreen.speedScale >> 1);
                    if (GameScreen.stage % 2 == 0) {
                        ++GameScreen.attackDelay;
                    }
                    ++GameScreen.wins;
                    if (GameScreen.stage > 25) {
                        GameScreen.stage = 16;
                    }
                }
            }
        } else if (GameScreen.fireCooldown <= 4 && GameScreen.fireCooldown > 0) {
            GameScreen.birdFrame = 14;
            if (GameScreen.comboCount == 5 && GameScreen.fireCooldown == 1) {
                GameScreen.comboCount = 0;
                GameScreen.bonusReady = true;
            }
        } else if (GameScreen.fireCooldown <= 8 && GameScreen.fireCooldown > 5) {
            GameScreen.birdFrame = 12;
        }
        // Empty-press animation: frame 15 for 12 to 9; at 9 the cooldown is cut to 0, so it lasts
        // four frames.
        if (GameScreen.fireCooldown <= 12 && GameScreen.fireCooldown > 8) {
            GameScreen.birdFrame = 15;
            if (GameScreen.fireCooldown == 9) {
                GameScreen.fireCooldown = 0;
            }
        }
        if (GameScreen.fireCooldown > 0) {
            --GameScreen.fireCooldown;
        } else {
            GameScreen.fireCooldown = 0;
        }
    }

    /**
     * Catch cutscene: scrolls the camera right, runs the rising effect that advances the stage
     * during a bonus, waits for a key, scrolls back and returns to returnMode.
     */
    private void updateCutscene() {
        // First frame: camera at 0, cutscene text from message wins, effect and panel reset.
        if (this.firstFrame) {
            GameScreen.hold = 0;
            GameScreen.scrollOffset = 0;
            GameScreen.stepSize = 1;
            GameScreen.painter.cameraX = 0;
            GameScreen.slideX = 0;
            this.clearKeys();
            GameScreen.painter.setCamera(GameScreen.slideX, 0);
            GameScreen.effectPhase = 0;
            this.lines = this.readMessages(GameScreen.wins);
            this.initEffects();
            this.curtainY = GameScreen.screenHeight;
            this.curtainVel = 0;
            this.firstFrame = false;
        }
        GameScreen.painter.clearCommands();
        final boolean fire = GameScreen.canvas.keyStates[Canvas.FIRE];
        final boolean leftSoft = GameScreen.canvas.keyStates[13];
        // Only hostPaused interrupts the cutscene; the pause list resumes into mode 11 because
        // inCutscene is set.
        if (GameScreen2.midlet.hostPaused) {
            GameScreen2.midlet.hostPaused = false;
            GameScreen.gamePaused = true;
            GameScreen.menuIndex = 0;
            GameScreen.screenState = 1;
            this.clearKeys();
            try {
                this.stopSounds();
            } catch (Exception e) {
            }
            GameScreen.roundActive = false;
            this.stopSounds();
            GameScreen.currentMode = 5;
        }
        // Phase 0 scrolls right 6 pixels a frame until slideX is 240 - screenWidth, 108 with width
        // 132, which takes 18 frames; arriving adds 3 energy.
        if (GameScreen.effectPhase == 0) {
            GameScreen.stepSize = 6;
            if (GameScreen.slideX + GameScreen.stepSize <= 240 - GameScreen.screenWidth) {
                GameScreen.slideX += GameScreen.stepSize;
            } else {
                GameScreen.energy += 3;
                GameScreen.effectPhase = 1;
                GameScreen.slideX = 240 - GameScreen.screenWidth;
            }
        } else if (GameScreen.effectPhase == 3) {
            if (GameScreen.slideX - GameScreen.stepSize < 0) {
                GameScreen.slideX = 0;
                if (GameScreen2.midlet.hostPaused) {
                    if (GameScreen.soundOn == 1) {
                        this.playSound(1);
                    }
                    GameScreen2.midlet.hostPaused = false;
                }
                GameScreen.currentMode = this.returnMode;
                if (!this.gameOver) {
                    this.stageCleared = true;
                }
                this.inCutscene = false;
                this.clearKeys();
                if (this.gameOver) {
                    this.gameOver = false;
                }
                return;
            }
            GameScreen.slideX -= GameScreen.stepSize;
            GameScreen.stepSize = 6;
        } else if (GameScreen.effectPhase == 1 && GameScreen.roundActive) {
            this.advanceEffect();
        }
        // A key ends the wait in phase 2, or at any phase when roundActive is false.
        if ((GameScreen.effectPhase == 2 || !GameScreen.roundActive) && (leftSoft || fire)) {
            GameScreen.effectPhase = 3;
            this.curtainY = GameScreen.screenHeight;
            this.curtainVel = 0;
        }
        GameScreen.painter.scrollTo(GameScreen.slideX, 0);
        GameScreen.painter.queueImage(GameScreen.playerX, GameScreen.platformY + 40, GameScreen.playerFrame, 0, 0);
        if (GameScreen.attackState >= 1 && GameScreen.attackPhase < 1) {
            GameScreen.painter.queueImage(GameScreen.targetX, GameScreen.targetY + 40, 30, 0, 0);
        }
        GameScreen.painter.queueImage(GameScreen.birdX, GameScreen.birdY + 40, GameScreen.birdFrame, 0, 0);
        // Stage images sit 20 pixels further left and 40 lower than in play.
        GameScreen.painter.queueImage(GameScreen.screenWidth + GameScreen.stepOffsets[GameScreen.stage - 16] - 20, 102 - GameScreen.painter.tileInfo[GameScreen.stage + 7][3] + 40, GameScreen.stage, 0, 0);
        GameScreen.painter.queueImage(GameScreen.screenWidth + GameScreen.stepOffsets[GameScreen.stage - 16] - 20, 142, GameScreen.stage + 7, 0, 0);
        this.updateEffects();
        // Rising effect: six rows 30 pixels apart upward from y 142, each with an image left and
        // right of effectX in a random frame 5 to 7, clipped to start at effectY + 10 so only the
        // part below the rising edge shows; the clip is reset to cameraY + 40 after each row.
        if (GameScreen.effectPhase == 1 && GameScreen.roundActive) {
            for (int i = 0; i < 6; i++) {
                final int leftFrame = Math.abs(GameScreen.rng.nextInt() % 3);
                GameScreen.painter.queueClip(GameScreen.painter.cameraX + 0, GameScreen.effectY - 30 + 40, GameScreen.screenWidth + 2, GameScreen.screenHeight + 2, 0);
                GameScreen.painter.queueImage(GameScreen.effectX - 10, 102 - i * 30 + 40, 5 + leftFrame, 0, 0);
                final int rightFrame = Math.abs(GameScreen.rng.nextInt() % 3);
                GameScreen.painter.queueClip(GameScreen.painter.cameraX + 0, GameScreen.effectY - 30 + 40, GameScreen.screenWidth + 2, GameScreen.screenHeight + 2, 0);
                GameScreen.painter.queueImage(GameScreen.effectX + GameScreen.painter.tileInfo[5][0] - 10, 102 - i * 30 + 40, 5 + rightFrame, 0, 0);
                GameScreen.painter.queueClip(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + 40, GameScreen.screenWidth + 2, GameScreen.screenHeight + 2, 0);
            }
            // Sprite 5 rides 70 pixels below effectY, anchored top-left.
            GameScreen.painter.queueSprite(GameScreen.screenWidth + GameScreen.stepOffsets[GameScreen.stage - 16] - 20, GameScreen.effectY + 30 + 40, 5, 0, 20);
        }
        // The panel shows only in a bonus cutscene, and its text from phase 1.
        if ((GameScreen.effectPhase == 0 || GameScreen.effectPhase == 1 || GameScreen.effectPhase == 2) && GameScreen.roundActive) {
            this.drawCurtain();
        }
        if (this.lines != null && (GameScreen.effectPhase == 1 || GameScreen.effectPhase == 2) && GameScreen.roundActive) {
            this.drawScrollList(this.lines, 3, 3, GameScreen.painter.cameraY + this.curtainY + 5);
        }
        if (GameScreen.effectPhase != 2 && GameScreen.roundActive) {
            GameScreen.canvas.clearSoftKeyLabels();
        } else {
            GameScreen.canvas.setSoftKeyLabels(8);
        }
    }

    /**
     * Starts the rising effect at y 102 with a first step of 1.
     */
    private void initEffects() {
        GameScreen.effectFrame = 0;
        GameScreen.effectY = 102;
        GameScreen.effectStep = 1;
    }

    /**
     * One step of the rising effect: effectY moves up by an odd step that grows by 2 each frame,
     * the stage advances when it passes 38, and below -80 the effect ends.
     */
    private void advanceEffect() {
        try {
            // effectX follows the stage images, screenWidth + 40.
            GameScreen.effectX = GameScreen.screenWidth + GameScreen.stepOffsets[GameScreen.stage - 16];
            if (++GameScreen.effectFrame > 4) {
                GameScreen.effectFrame = 0;
            }
            // Steps 1, 3, 5, ... take effectY from 102 through 101, 98, 93, 86, 77, 66, 53 to
            // exactly 38, where the stage advances once; another start value or step would not
            // land on 38.
            if (GameScreen.effectY == 38 && GameScreen.effectPhase == 1) {
                ++GameScreen.stage;
            }
            // It continues 21, 2, -19, -42, -67, -94; below -80 the effect stops and phase 2 waits
            // for a key.
            if (GameScreen.effectY > -80) {
                GameScreen.effectY -= GameScreen.effectStep;
                GameScreen.effectStep += 2;
            } else {
                GameScreen.effectPhase = 2;
            }
        } catch (Exception e) {
            logMessage(new StringBuffer().append("error in a_drawEffects ").append(e).toString());
        }
    }

    /**
     * One frame of the level 1 pump game: key handling by gameStage, momentum and distance, the
     * wave that drives the gauge, the finish and fail sequences, level changes, then the scene,
     * the bar and the panels.
     */
    public void updatePump() {
        try {
            // First frame: all pump state back to defaults, timer full, camera at 0 and the
            // curtain set to 88 (closed) so it opens over the next frames.
            if (this.firstFrame) {
                this.startDelay = 0;
                this.momentum = 0;
                this.hitStreak = 0;
                this.runDistance = 0;
                this.gameStage = -1;
                this.fallCount = 0;
                this.juice = 0;
                this.speedLevel = 1;
                this.minRow = 3;
                this.lowRow = 43;
                this.rowTop = 53;
                this.maxRow = 60;
                this.rowMid = 56;
                this.rowHigh = 88;
                this.rowBase = 68;
                this.phaseB = 0;
                this.rowValues = new int[13];
                this.rowStep = 1;
                this.activeRow = this.rowValues.length * this.rowStep - 1;
                this.spinDirection = 0;
                this.spinCount = 0;
                this.spinFlag = 0;
                this.streak = 0;
                this.streakDir = 0;
                this.animTick = 0;
                this.curRow = this.maxRow;
                this.bounceFlag = 0;
                this.freeFlag1 = 1;
                this.freeFlag2 = 1;
                this.accumulated = 0;
                this.stopPhase = 0;
                this.stepsLeft = 0;
                this.doneFlag = 1;
                this.pauseFlag = 0;
                this.flashFlag = 1;
                this.spinTimer = 0;
                this.levelTier = this.speedLevel;
                this.spinAux = 0;
                GameScreen.curtainSpeed = 1;
                GameScreen.curtainHeight = GameScreen.screenHeight >> 1;
                this.cursorSlot = -1;
                this.timeLeft = GameScreen.maxWait;
                GameScreen.painter.setCamera(0, 0);
                this.warmupTicks = 0;
                this.firstFrame = false;
            }
            if (this.gameStage == 2) {
                GameScreen.canvas.setSoftKeyLabels(9);
            }
            GameScreen.canvas.clearSoftKeyLabels();
            // Counts the first frames after a start or restart; the pause key needs at least 2.
            if (this.warmupTicks < 3) {
                ++this.warmupTicks;
            }
            final long start = System.currentTimeMillis();
            GameScreen.pendingTicks = 2;
            // Key handling by gameStage; break input skips the rest of it but not the simulation
            // and drawing that follow.
            input:
            {
                // Playing: left lowers curRow toward rowTop 53 and right raises it toward maxRow
                // 60, each by accelStep, which accelerates to 3; the row reached sets momentum.
                if (this.gameStage == 2) {
                    if (this.isLeftPressed()) {
                        // streakDir counts left frames and streak counts right frames; each key
                        // restarts the other count.
                        this.streakDir = ((this.streakDir == -1) ? 1 : (this.streakDir + 1));
                        this.streak = -1;
                        if (this.accelStep < 3) {
                            ++this.accelStep;
                        }
                        if (this.momentum < 100) {
                            this.bounceFlag = 1;
                        }
                        if (this.curRow > this.rowTop) {
                            this.curRow -= this.accelStep;
                        }
                        if (this.curRow < this.rowTop) {
                            this.curRow = this.rowTop;
                        }
                        // Rows 55 and 56 give momentum 40, rows 53 and 54 give 100.
                        if (this.curRow <= this.rowMid && this.curRow >= this.rowMid - 1) {
                            this.momentum = 40;
                        } else if (this.curRow < this.rowMid - 1 && this.curRow >= this.rowTop) {
                            this.momentum = 100;
                        }
                    } else if (this.isRightPressed()) {
                        this.streakDir = -1;
                        this.streak = ((this.streak == -1) ? 1 : (this.streak + 1));
                        if (this.accelStep < 3) {
                            ++this.accelStep;
                        }
                        if (this.momentum > -100) {
                            this.bounceFlag = 1;
                        }
                        if (this.curRow < this.maxRow) {
                            this.curRow += this.accelStep;
                        }
                        if (this.curRow > this.maxRow) {
                            this.curRow = this.maxRow;
                        }
                        if (this.curRow > this.rowMid) {
                            this.momentum = 0;
                        }
                    } else if (!this.hasPendingInput()) {
                        this.accelStep = 0;
                    }
                    // During a stroke the bottom row zeroes momentum, and a right streak drains 10
                    // per accelStep every frame.
                    if (this.bounceFlag == 1) {
                        if (this.curRow == this.maxRow) {
                            this.momentum = 0;
                        }
                        if (this.streak > 0) {
                            this.momentum -= 10 * this.accelStep;
                        }
                    }
                    // Reaching row 56 or 53 on a left stroke ends the stroke.
                    if ((this.curRow == this.rowMid || this.curRow == this.rowTop) && this.streakDir > 0) {
                        this.bounceFlag = 0;
                        this.accelStep = 0;
                    }
                    // Hitting the bottom on a right stroke costs a random 0, 10 or 20 more and
                    // ends the stroke.
                    if (this.curRow >= this.maxRow && this.streak > 0 && this.bounceFlag == 1) {
                        this.momentum -= 10 * (Math.abs(GameScreen.rng.nextInt()) % 3);
                        this.bounceFlag = 0;
                        this.accelStep = 0;
                        this.streak = 0;
                    }
                    // Clamps momentum to -100..100.
                    if (this.momentum > 99) {
                        this.momentum = 100;
                    } else if (this.momentum <= -100) {
                        this.momentum = -100;
                    }
                    // Pause on the right soft key once the curtain is open, play is on and two
                    // warm-up frames have passed, or when hostPaused is set; balance takes the
                    // pump score, -1 on the first level.
                    if (GameScreen.canvas.keyStates[14] && GameScreen.curtainHeight <= 0 && this.gameStage == 2 && this.warmupTicks >= 2
                            || GameScreen2.midlet.hostPaused) {
                        GameScreen.scrollOffset = 0;
                        if (this.speedLevel > 1) {
                            GameScreen.balance = this.accumulated;
                        } else {
                            GameScreen.balance = -1;
                        }
                        GameScreen2.midlet.hostPaused = false;
                        GameScreen.gamePaused = true;
                        GameScreen.menuIndex = 0;
                        GameScreen.screenState = 1;
                        this.clearKeys();
                        try {
                            this.stopSounds();
                        } catch (Exception e) {
                        }
                        this.stopSounds();
                        GameScreen.currentMode = 5;
                        this.clearKeys();
                    }
                } else if (this.gameStage == 3) {
                    // Waiting to start: the left soft key starts tune 2 and play.
                    GameScreen.scrollOffset = 0;
                    if (GameScreen.canvas.keyStates[13]) {
                        this.playSound(2);
                        this.warmupTicks = 0;
                        if (GameScreen.soundOn == 1 && GameScreen2.midlet.hostPaused) {
                            this.playSound(2);
                        }
                        this.clearKeys();
                        this.doneFlag = 0;
                        this.gameStage = 2;
                        this.curtainOpening = true;
                        GameScreen2.midlet.hostPaused = false;
                        GameScreen.canvas.setSoftKeyLabels(9);
                    }
                } else {
                    // After a failure, with the panel up and soft-key state 2 active, the right
                    // soft key files the pump score; with gameStage 1 here, a placed score opens
                    // the name editor only when speedLevel is above 1, otherwise play returns to
                    // the menu.
                    if (this.gameStage == 1 && this.curtainY <= 152 && GameScreen.canvas.keyStates[14] && GameScreen2.activeSoftKey == 2) {
                        System.out.println("editHighScores\teditHighScores\teditHighScores");
                        GameScreen.scrollOffset = 0;
                        GameScreen2.midlet.hostPaused = false;
                        this.curtainOpening = true;
                        GameScreen.menuIndex = 0;
                        this.insertScore(this.accumulated);
                        if (this.cursorSlot > -1 && (this.speedLevel == 1 && this.gameStage == 0 || this.speedLevel > 1)) {
                            this.clearKeys();
                            GameScreen.currentMode = 7;
                            break input;
                        }
                        GameScreen.screenState = 0;
                        GameScreen.transitioning = false;
                        GameScreen.currentMode = 4;
                        GameScreen.menuIndex = 0;
                        break input;
                    }
                    // Leaving this block by break restart, or falling past its checks, runs the
                    // restart code below; break input skips it.
                    restart:
                    {
                        // The left soft key after a failure, with soft-key state 2, restarts from
                        // level 1.
                        if (GameScreen.canvas.keyStates[13] && this.gameStage == 1 && GameScreen2.activeSoftKey == 2) {
                            break restart;
                        }
                        if (!GameScreen.canvas.keyStates[13] || this.gameStage != 0 || this.speedLevel > 3 || this.doneFlag != 1) {
                            if (this.gameStage == 0 && this.speedLevel > 3 && GameScreen.canvas.keyStates[13]) {
                                GameScreen.scrollOffset = 0;
                                GameScreen2.midlet.hostPaused = false;
                                this.clearKeys();
                                GameScreen.menuIndex = 0;
                                this.curtainOpening = true;
                                this.insertScore(this.accumulated);
                                if (this.cursorSlot > -1) {
                                    this.clearKeys();
                                    GameScreen.currentMode = 7;
                                } else {
                                    GameScreen.screenState = 0;
                                    GameScreen.transitioning = false;
                                    GameScreen.currentMode = 4;
                                    GameScreen.menuIndex = 0;
                                }
                            }
                            break input;
                        }
                    }
                    GameScreen.scrollOffset = 0;
                    GameScreen2.midlet.hostPaused = false;
                    if (this.gameStage == 1) {
                        this.speedLevel = 1;
                        GameScreen.painter.scrollTo(0, 0);
                    }
                    this.gameStage = 2;
                    this.momentum = 0;
                    this.runDistance = 0;
                    this.hitStreak = 0;
                    this.fallCount = 0;
                    this.streak = 0;
                    this.streakDir = 0;
                    this.timeLeft = GameScreen.maxWait;
                    this.gameStage = 2;
                    this.phaseB = 0;
                    this.stopPhase = 0;
                    this.freeFlag1 = 1;
                    this.freeFlag2 = 1;
                    this.activeRow = this.rowValues.length * this.rowStep - 1;
                    this.accelStep = 0;
                    this.curRow = this.maxRow;
                    this.stepsLeft = 0;
                    this.animTick = 0;
                    this.doneFlag = 0;
                    this.curtainY = GameScreen.screenHeight;
                    this.curtainVel = 0;
                    this.clearKeys();
                    GameScreen.canvas.setSoftKeyLabels(9);
                    this.playSound(2);
                }
            }
            if (this.momentum > 0 && this.gameStage == 2) {
                this.runDistance += this.momentum / (10 * this.speedLevel);
            }
            if (this.timeLeft > 0 && this.gameStage == 2) {
                this.timeLeft -= 5;
            }
            if (this.rowValues[this.activeRow / this.rowStep] > 0 && this.curRow <= this.rowMid || this.hitStreak > 0 && this.hitStreak < 6 && this.fallCount == 1) {
                this.fallCount = ((this.fallCount == 0) ? 1 : this.fallCount);
                this.hitStreak = ((this.hitStreak < 6) ? (this.hitStreak + 1) : this.hitStreak);
                this.juice = this.hitStreak;
            } else if (this.hitStreak > 0 && this.momentum <= 0) {
                this.hitStreak = ((this.hitStreak > 0) ? (this.hitStreak - 1) : this.hitStreak);
                this.juice = this.hitStreak;
                this.fallCount = 0;
            } else {
                if (this.activeRow < this.rowValues.length * this.rowStep - 1 && this.gameStage == 2) {
                    if (this.rowValues[this.activeRow / this.rowStep] != this.rowValues[this.activeRow / this.rowStep + 1]) {
                        ++this.activeRow;
                    } else if (Math.abs(GameScreen.rng.nextInt()) % 15 == 0) {
                        ++this.activeRow;
                    }
                } else if (this.gameStage == 2) {
                    // build the next wave of row values
                    this.spinFlag = 0;
                    this.activeRow = 0;
                    if (this.freeFlag1 == 1) {
                        this.spinDirection = 1;
                        this.spinCount = 7;
                        this.freeFlag1 = 0;
                    } else if (this.freeFlag2 == 1) {
                        this.spinDirection = 0;
                        this.spinCount = 4;
                        this.freeFlag2 = 0;
                    } else if (this.momentum < 0) {
                        this.spinDirection = 1;
                        this.spinCount = Math.abs(GameScreen.rng.nextInt()) % 6 + 1;
                    } else {
                        this.spinDirection = Math.abs(GameScreen.rng.nextInt()) % (this.speedLevel + 1);
                        this.spinCount = Math.abs(GameScreen.rng.nextInt()) % 6 + 1;
                    }
                    int i = 0;
                    int j = 0;
                    while (i < this.rowValues.length - 1) {
                        this.rowValues[i] = (j < this.spinCount) ? (j + 1) : (2 * this.spinCount - 1 - j);
                        if (j == this.spinCount - 1) {
                            this.rowValues[i] = this.rowValues[i] - 1;
                        }
                        if (this.rowValues[i] == 0) {
                            this.spinFlag = 1;
                            j = -1;
                            this.spinCount = (this.rowValues.length - 1 - i) / 2;
                        }
                        if ((this.spinDirection == 1 || this.spinFlag == 1) && (this.spinDirection != 1 || this.spinFlag != 1)) {
                            this.rowValues[i] = -this.rowValues[i];
                        }
                        ++i;
                        ++j;
                    }
                    this.rowValues[this.rowValues.length - 1] = 0;
                }
                this.juice = this.rowValues[this.activeRow / this.rowStep];
            }
            if (this.runDistance / 10 >= 100 && this.gameStage == 2) {
                this.stopSounds();
                this.gameStage = 0;
                this.levelTier = this.speedLevel;
                this.curtainY = GameScreen.screenWidth;
                this.curtainVel = 0;
                this.animTick = 0;
                this.accumulated += this.timeLeft / 10;
            } else if ((this.hitStreak >= 6 && this.curRow <= this.rowMid || this.timeLeft <= 0) && this.gameStage == 2) {
                this.stopSounds();
                this.gameStage = 1;
                this.accumulated += this.timeLeft / 100;
                this.curtainY = GameScreen.screenWidth;
                this.curtainVel = 0;
                GameScreen.canvas.clearSoftKeyLabels();
            }
            if (this.gameStage == 1 && this.timeLeft > 0) {
                if (this.animTick % 2 == 0 && this.phaseB < 2) {
                    ++this.phaseB;
                } else if (this.phaseB == 1) {
                    this.keysLocked = true;
                    this.curtainY = GameScreen.screenHeight;
                    this.curtainVel = 0;
                } else if (this.phaseB == 2 && this.stepsLeft <= 10) {
                    ++this.stepsLeft;
                }
            }
            if (this.animTick > 100) {
                this.animTick = 0;
            }
            if (GameScreen.curtainHeight >= 0 && this.flashFlag == 1) {
                GameScreen.curtainHeight -= GameScreen.curtainSpeed;
                GameScreen.curtainSpeed <<= 1;
            }
            if (this.gameStage == -1 && GameScreen.curtainHeight < 0) {
                this.gameStage = 3;
            }
            if (this.animTick == 40 && this.stopPhase == 2 && this.doneFlag == 0 && this.speedLevel <= 3) {
                ++this.speedLevel;
                if (this.speedLevel == 2) {
                    GameScreen.painter.scrollTo(160, 0);
                } else if (this.speedLevel == 3) {
                    GameScreen.painter.scrollTo(336, 0);
                }
            }

            // ------------------------- draw game objects ---------------------------

            GameScreen.painter.clearCommands();
            final int xOff = 8;
            final int yOff = 38;
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + 90 + 5 + xOff, GameScreen.painter.cameraY + 108 - 15 + 3 + yOff, 52, 0, 0);
            if (this.curRow == 53) {
                GameScreen.painter.queueImage(GameScreen.painter.cameraX + 67 + 5 + xOff, GameScreen.painter.cameraY + 59 - 15 + 3 + yOff, 54, 0, 0);
            } else if (this.curRow > this.maxRow) {
                GameScreen.painter.queueImage(GameScreen.painter.cameraX + 67 + 5 + xOff, GameScreen.painter.cameraY + 59 - 15 + 3 + yOff, this.maxRow, 0, 0);
            }
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + 67 + 5 + xOff, GameScreen.painter.cameraY + 59 - 15 + 3 + yOff, this.curRow, 0, 0);
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + 20, GameScreen.painter.cameraY + 100 + yOff + 5, 31, 0, 0);
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + 58, GameScreen.painter.cameraY + 94 + yOff + 5, 32 + this.phaseB, 0, 0);
            if (this.juice == 6) {
                GameScreen.painter.queueImage(GameScreen.painter.cameraX + 27, GameScreen.painter.cameraY + 50 + yOff + 5, this.lowRow + 5, 0, 0);
            }
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + 27, GameScreen.painter.cameraY + 50 + yOff + 5, this.lowRow + this.juice, 0, 0);
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + GameScreen.scoreX - 15, GameScreen.scoreY, 1, 0, 0);
            this.drawString(new StringBuffer().append("").append(this.timeLeft / 100).toString(), GameScreen.painter.cameraX + GameScreen.scoreX, GameScreen.scoreY + 2, 0, 20, 1);
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + 2 - 2, GameScreen.painter.cameraY + 2, 2, 0, 0);
            // distance bar: white frame, black background, red fill
            GameScreen.painter.queuePrimitive(255, 255, 255, 0, 0);
            GameScreen.painter.queuePrimitive(GameScreen.painter.cameraX + 2 + 14, GameScreen.painter.cameraY + 4, 101, 7, 4);
            GameScreen.painter.queuePrimitive(0, 0, 0, 0, 0);
            GameScreen.painter.queuePrimitive(GameScreen.painter.cameraX + 2 + 15, GameScreen.painter.cameraY + 5, 99, 5, 5);
            GameScreen.painter.queuePrimitive(255, 0, 0, 0, 0);
            GameScreen.painter.queuePrimitive(GameScreen.painter.cameraX + 2 + 15, GameScreen.painter.cameraY + 5, this.runDistance / 10, 6, 5);
            if (this.gameStage == 1) {
                if (this.timeLeft <= 0) {
                    this.drawString(GameScreen.labels[29], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + (GameScreen.screenHeight >> 1), 0, 17, 1);
                    this.drawCurtain();
                    this.drawScrollList(this.readMessages(42), 3, GameScreen.painter.cameraX + 11, GameScreen.painter.cameraY + this.curtainY + 3);
                    if (GameScreen.canvas.keyStates[13]) {
                        System.out.println("LEFTSOFTKEY");
                        this.firstFrame = true;
                    }
                    if (GameScreen.canvas.keyStates[14]) {
                        System.out.println("RIGHTSOFTKEY");
                        this.firstFrame = true;
                        GameScreen.screenState = 0;
                        GameScreen.transitioning = false;
                        GameScreen.currentMode = 4;
                        GameScreen.menuIndex = 0;
                    }
                } else if (this.phaseB == 2) {
                    this.drawCurtain();
                    this.drawScrollList(this.readMessages(40), 3, 10, GameScreen.painter.cameraY + this.curtainY + 3);
                    GameScreen.painter.queueImage(GameScreen.painter.cameraX + 90, GameScreen.painter.cameraY + 60 + yOff, 51, 0, 0);
                    if (GameScreen.canvas.keyStates[13]) {
                        System.out.println("LEFTSOFTKEY");
                        this.firstFrame = true;
                    }
                    if (GameScreen.canvas.keyStates[14]) {
                        GameScreen.scrollOffset = 0;
                        GameScreen2.midlet.hostPaused = false;
                        this.curtainOpening = true;
                        GameScreen.menuIndex = 0;
                        this.insertScore(this.accumulated);
                        if (this.cursorSlot > -1 && (this.speedLevel == 1 && this.gameStage == 0 || this.speedLevel > 1)) {
                            this.firstFrame = true;
                            this.clearKeys();
                            GameScreen.currentMode = 7;
                        } else {
                            this.firstFrame = true;
                            GameScreen.screenState = 0;
                            GameScreen.transitioning = false;
                            GameScreen.currentMode = 4;
                            GameScreen.menuIndex = 0;
                        }
                    }
                }
                if (this.stepsLeft >= 8 && this.phaseB >= 2 || this.timeLeft <= 0) {
                    this.keysLocked = false;
                    GameScreen.canvas.setSoftKeyLabels(2);
                }
                ++this.animTick;
            } else if (this.gameStage == 0 && this.pauseFlag == 0) {
                if (this.animTick % 2 == 0 && this.curRow < this.maxRow && this.juice != this.lowRow) {
                    ++this.curRow;
                    this.juice = ((this.juice > this.lowRow) ? (this.juice - 1) : this.juice);
                }
                if (this.curRow >= this.maxRow && this.doneFlag == 0) {
                    if (this.animTick % 2 == 0 && this.stopPhase < 2) {
                        ++this.stopPhase;
                        this.curRow = 61;
                    } else if (this.stopPhase == 1) {
                        this.curRow = 62;
                        if (this.speedLevel <= 3) {
                            GameScreen.curtainHeight = 0;
                            GameScreen.curtainSpeed = 1;
                        }
                    } else if (this.stopPhase == 2) {
                        this.curRow = 61;
                    }
                }
                if (this.stopPhase == 2 && this.doneFlag == 0 && this.animTick >= 30 && this.animTick <= 45 && this.levelTier < 3) {
                    this.flashFlag = 0;
                    GameScreen.curtainHeight += GameScreen.curtainSpeed;
                    GameScreen.curtainSpeed <<= 1;
                    if (GameScreen.curtainHeight > GameScreen.screenHeight >> 1) {
                        GameScreen.curtainSpeed = 1;
                        GameScreen.curtainHeight = GameScreen.screenHeight >> 1;
                    }
                    if (this.animTick == 45) {
                        this.flashFlag = 1;
                    }
                }
                if (this.animTick > 45) {
                    this.doneFlag = 1;
                    if (this.levelTier < 3) {
                        this.stopPhase = 0;
                        this.curRow = this.maxRow;
                    }
                }
                ++this.animTick;
            }
            if ((this.gameStage == 0 && this.stopPhase == 2 && this.speedLevel < 3 || this.gameStage == 1) && this.curtainY <= GameScreen.screenHeight - 45) {
                if (this.curtainY <= GameScreen.screenHeight - 45) {
                    GameScreen.canvas.setSoftKeyLabels(8);
                }
            } else if (this.gameStage == 0 && this.speedLevel > 3) {
                GameScreen.canvas.setSoftKeyLabels(8);
                ++this.animTick;
            }
            if (this.doneFlag == 1) {
                this.runDistance = 0;
                this.stopSounds();
                if (GameScreen.curtainHeight <= 0) {
                    this.drawCurtain();
                    GameScreen.canvas.setSoftKeyLabels(8);
                    if (this.speedLevel <= 3) {
                        this.drawScrollList(this.readMessages(37 + (this.speedLevel - 1)), 3, 10, GameScreen.painter.cameraY + this.curtainY + 3);
                    } else {
                        this.drawScrollList(this.readMessages(41), 3, 10, GameScreen.painter.cameraY + this.curtainY + 3);
                    }
                    if (this.curtainY == GameScreen.screenHeight - 40) {
                        GameScreen.canvas.setSoftKeyLabels(8);
                    }
                }
                ++this.animTick;
            }

            // draw curtain
            if (GameScreen.curtainHeight > 0) {
                GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.curtainHeight - GameScreen.painter.sprites[0].getHeight(), 0, 0, 0);
                GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.screenHeight - GameScreen.curtainHeight, 0, 0, 0);
                GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.curtainHeight, 1, 0, 0);
                GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.screenHeight - GameScreen.curtainHeight, 1, 0, 0);
            }
            while (System.currentTimeMillis() - start < 35L) {
                Thread.yield();
            }
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append(" Exp in game two !!").append(ex).toString());
        }
    }

    private void spawnWave() {
        this.eventType = 0;
        this.activeCount = 0;
        this.idleFrames = 0;
        this.tapCount = 0;
        this.holdFrames = 0;
        initProjectiles();
        this.totalCount = this.customerCount;
        if (this.totalCount >= 6) {
            for (int i = 0; i < this.totalCount; ++i) {
                final int kind = i % 5 + 1;
                addProjectile(1, 1, ((GameScreen.laneOffsets[i % 3] >> 8) + 18 - i / 3 * 18) << 8, i % 3, 80, kind, 0);
            }
        } else {
            for (int i = 0; i < this.totalCount; ++i) {
                final int kind = i % 5 + 1;
                addProjectile(1, 1, ((GameScreen.laneOffsets[i % 3] >> 9) + i / 3 * 18) << 8, i % 3, 80, kind, 0);
            }
        }
        this.selectedLane = 0;
        GameScreen.playerFrame = 0;
    }

    private void initCustomers() {
        GameScreen.scoreTotal = 0;
        this.activeCount = 0;
        this.missesLeft = 5;
        this.servedCount = 0;
        this.frameTick = 0;
        this.tickCount = 0;
        this.idleFrames = 0;
        this.tapCount = 0;
        this.holdFrames = 0;
        GameScreen.scoreTotal = 0;
        initProjectiles();
        this.totalCount = this.customerCount;
        for (int i = 0; i < this.totalCount; ++i) {
            final int kind = i % 9 + 1;
            if (GameScreen.tutorialMode) {
                int x = 0;
                if (i == 1) {
                    x = (GameScreen.laneX[i % 3] >> 2) + 2560;
                }
                if (i != 0 && i != 1) {
                    addProjectile(1, 1, x, i % 3, 80, kind, 0);
                }
            } else {
                addProjectile(1, 1, ((GameScreen.laneOffsets[i % 3] >> 9) + i / 3 * 18) << 8, i % 3, 80, kind, 0);
            }
        }
        for (int i = 0; i < 5; ++i) {
            GameScreen.customerWidths[i] = GameScreen.painter.tileInfo[72 + i][0];
            GameScreen.customerHeights[i] = GameScreen.painter.tileInfo[72 + i][1];
        }
        GameScreen.bartenderWidth = GameScreen.painter.tileInfo[63][0];
        GameScreen.bartenderHeight = GameScreen.painter.tileInfo[63][1];
        GameScreen.drinkWidth = GameScreen.painter.tileInfo[67][0];
        GameScreen.drinkHeight = GameScreen.painter.tileInfo[67][1];
        this.selectedLane = 0;
        GameScreen.playerFrame = 0;
    }

    private void updateServe() {
        if (this.firstFrame) {
            this.introPhase = 1;
            this.eventType = 0;
            this.customerCount = 1;
            this.eventType = 0;
            this.pressTicks = 0;
            this.initCustomers();
            this.firstFrame = false;
        }
        if (this.introPhase == 1) {
            this.showMessage(18, 40);
            this.introPhase = 2;
            return;
        }
        if (this.introPhase == 2) {
            this.showMessage(19, 40);
            this.introPhase = 3;
            return;
        }
        if (this.introPhase == 3) {
            this.playSound(3);
            this.introPhase = 4;
        }
        GameScreen.canvas.setSoftKeyLabels(9);
        GameScreen.canvas.clearSoftKeyLabels();
        final long start = System.currentTimeMillis();
        GameScreen.pendingTicks = 3;
        if (this.frameTick < 128) {
            ++this.frameTick;
        } else {
            this.frameTick = 0;
        }
        if (this.eventType != 0) {
            if (this.holdFrames >= 5) {
                if (this.eventType == 1) {
                    System.out.println(new StringBuffer().append("totalCustomer=").append(this.customerCount).toString());
                    if (this.messageReady) {
                        switch (this.customerCount) {
                            case 2:
                                this.showMessage(26, 40);
                                this.messageReady = false;
                                return;
                            case 5:
                                this.showMessage(27, 40);
                                this.messageReady = false;
                                return;
                            case 8:
                                this.showMessage(28, 40);
                                this.messageReady = false;
                                return;
                            case 11:
                                this.showMessage(29, 40);
                                this.messageReady = false;
                                return;
                            case 14:
                                this.showMessage(30, 40);
                                this.messageReady = false;
                                return;
                            case 17:
                                this.showMessage(31, 40);
                                this.messageReady = false;
                                return;
                            case 20:
                                this.showMessage(32, 40);
                                this.messageReady = false;
                                this.insertScore(GameScreen.scoreTotal);
                                if (this.cursorSlot > -1) {
                                    this.clearKeys();
                                    GameScreen.currentMode = 7;
                                    this.messageReady = true;
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    ++this.customerCount;
                    this.spawnWave();
                    if (this.messageReady) {
                        switch (this.customerCount) {
                            case 3:
                                this.showMessage(20, 40);
                                this.messageReady = false;
                                return;
                            case 6:
                                this.showMessage(21, 40);
                                this.messageReady = false;
                                return;
                            case 9:
                                this.showMessage(22, 40);
                                this.messageReady = false;
                                return;
                            case 12:
                                this.showMessage(23, 40);
                                this.messageReady = false;
                                return;
                            case 15:
                                this.showMessage(24, 40);
                                this.messageReady = false;
                                return;
                            case 18:
                                this.showMessage(25, 40);
                                this.messageReady = false;
                                return;
                            case 21:
                                this.showMessage(25, 40);
                                this.messageReady = false;
                                return;
                            default:
                                break;
                        }
                    }
                    this.messageReady = true;
                    this.playSound(3);
                    GameScreen.canvas.setSoftKeyLabels(9);
                } else if (this.eventType == 2) {
                    // out of misses: show one of three closing messages
                    final int messageId = 33 + (this.randomRoll(3) - 1);
                    System.out.println(new StringBuffer().append("tempMsg ").append(messageId).toString());
                    if (this.introPhase == 4) {
                        this.showMessage(messageId, 40);
                        this.introPhase = 5;
                        return;
                    }
                    this.insertScore(GameScreen.scoreTotal);
                    if (this.cursorSlot > -1) {
                        this.clearKeys();
                        GameScreen.currentMode = 7;
                        return;
                    }
                    GameScreen.screenState = 0;
                    this.clearKeys();
                    GameScreen.currentMode = 4;
                    this.firstFrame = true;
                    GameScreen.menuIndex = 0;
                    return;
                } else if (this.eventType == 3) {
                    this.spawnWave();
                    this.playSound(3);
                }
            } else {
                if (GameScreen.soundOn == 1) {
                    this.stopSounds();
                }
                ++this.holdFrames;
            }
        }
        if (GameScreen.canvas.keyStates[14]) {
            System.out.println("RIGHTSOFTKEY\tRIGHTSOFTKEY\tRIGHTSOFTKEY");
        }
        if (GameScreen.canvas.keyStates[14] || GameScreen2.midlet.hostPaused) {
            System.out.println("RIGHTSOFTKEY\tRIGHTSOFTKEY\tRIGHTSOFTKEY");
            GameScreen2.midlet.hostPaused = false;
            GameScreen.gamePaused = true;
            GameScreen.menuIndex = 0;
            GameScreen.screenState = 1;
            this.clearKeys();
            this.stopSounds();
            GameScreen.currentMode = 5;
        }
        if (this.eventType == 0) {
            if (GameScreen.playerFrame == 2 && ++this.idleFrames == 5) {
                GameScreen.playerFrame = 0;
            }
            final boolean up = GameScreen.canvas.keyStates[Canvas.UP];
            final boolean down = GameScreen.canvas.keyStates[Canvas.DOWN];
            final boolean fire = GameScreen.canvas.keyStates[Canvas.FIRE];
            if (up) {
                if (this.selectedLane > 0) {
                    --this.selectedLane;
                } else {
                    this.selectedLane = 2;
                }
                this.clearKeys();
            } else if (down) {
                if (this.selectedLane < 2) {
                    ++this.selectedLane;
                } else {
                    this.selectedLane = 0;
                }
                this.clearKeys();
            } else if (fire) {
                GameScreen.playerFrame = 1;
                this.pressTicks = 0;
                this.clearKeys();
            }
            if (GameScreen.playerFrame == 1 && ++this.pressTicks == 3) {
                GameScreen.playerFrame = 2;
                addProjectile(2, 2, GameScreen.laneX[this.selectedLane] - (GameScreen.drinkWidth << 8), this.selectedLane, 520, 0, 0);
                ++this.activeCount;
                this.idleFrames = 0;
            }
            this.updateProjectiles();
        }
        GameScreen.painter.clearCommands();
        GameScreen.painter.queueClip(GameScreen.painter.cameraX, GameScreen.painter.cameraY, GameScreen.screenWidth, GameScreen.screenHeight, 0);
        GameScreen.painter.scrollTo(8, 0);
        int bartenderImage = 65;
        if (GameScreen.playerFrame == 1) {
            bartenderImage = 64;
        } else if (GameScreen.playerFrame == 2) {
            bartenderImage = 63;
        } else if (GameScreen.playerFrame != 3 && GameScreen.playerFrame != 4) {
            if (GameScreen.playerFrame == 6) {
                bartenderImage = 65;
            } else if (GameScreen.playerFrame == 5) {
                bartenderImage = 66;
            }
        } else {
            bartenderImage = 65;
        }
        final int laneGap = GameScreen.painter == null ? 0 : (this.laneY[1] - this.laneY[0]) >> 8;
        if (GameScreen.playerFrame == 4) {
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + (this.laneStartX[this.selectedLane] >> 8), GameScreen.painter.cameraY + (this.laneY[this.selectedLane] >> 8) - GameScreen.bartenderHeight / 2 + laneGap / 2, bartenderImage, 0, 0);
        } else if (GameScreen.playerFrame == 3) {
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + (this.laneStartX[this.selectedLane] >> 8), GameScreen.painter.cameraY + (this.laneY[this.selectedLane] >> 8) - GameScreen.bartenderHeight / 2 - laneGap / 2, bartenderImage, 0, 0);
        } else {
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + (this.laneStartX[this.selectedLane] >> 8), GameScreen.painter.cameraY + (this.laneY[this.selectedLane] >> 8) - GameScreen.bartenderHeight / 2, bartenderImage, 0, 0);
        }
        for (int i = 0; i < GameScreen.iconOffsetX.length; ++i) {
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + GameScreen.iconOffsetX[i], GameScreen.painter.cameraY + GameScreen.iconOffsetY[i], 71, 0, 0);
        }
        this.drawProjectiles();
        GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.screenHeight - 28, GameScreen.painter.sprites.length - 1, 0, 0);
        this.drawString(new StringBuffer().append("").append(GameScreen.scoreTotal).toString(), GameScreen.painter.cameraX + 2 + 25, GameScreen.painter.cameraY + 2 - 2, 0, 20, 1);
        GameScreen.painter.queueImage(GameScreen.painter.cameraX + 2, GameScreen.painter.cameraY + 2, 0, 0, 0);
        GameScreen.painter.queueImage(GameScreen.painter.cameraX + GameScreen.timerX - 10, GameScreen.painter.cameraY + 2, 3, 0, 0);
        this.drawString(new StringBuffer().append("").append(this.servedCount).toString(), GameScreen.painter.cameraX + GameScreen.timerX + 17 - 10, GameScreen.painter.cameraY + 2 + 3, 0, 20, 1);
        GameScreen.painter.queueImage(GameScreen.painter.cameraX + 2 + 2, GameScreen.painter.cameraY + GameScreen.scoreY + 2, 4, 0, 0);
        this.drawString(new StringBuffer().append("").append(this.missesLeft).toString(), GameScreen.painter.cameraX + 2 + 18 + 3, GameScreen.painter.cameraY + GameScreen.scoreY + 5, 0, 20, 1);
        GameScreen.canvas.repaint();
        GameScreen.canvas.serviceRepaints();
        while (System.currentTimeMillis() - start < 35L) {
            Thread.yield();
        }
    }

    private void updateProjectiles() {
        for (int i = 0; i < 32; ++i) {
            final int[] projectile = GameScreen.projectiles[i];
            if (projectile[0] != 0) {
                boolean done = false;
                switch (projectile[0]) {
                    case 1: {
                        final int x = projectile[2];
                        final int state = projectile[1];
                        if (state == 2 && x < GameScreen.laneOffsets[projectile[3]] - 3 * (GameScreen.customerWidths[projectile[5] - 1] << 8) / 4) {
                            if (--this.totalCount <= 0 && this.activeCount <= 0) {
                                this.eventType = 1;
                                GameScreen.scoreTotal += 200;
                                GameScreen.playerFrame = 6;
                            }
                            ++this.servedCount;
                            if (this.servedCount % 30 == 0) {
                                ++this.missesLeft;
                            }
                            done = true;
                        }
                        if (state == 1 && x + (GameScreen.customerWidths[projectile[5] - 1] << 8) > GameScreen.laneX[projectile[3]]) {
                            --this.totalCount;
                            projectile[1] = 3;
                            if (--this.missesLeft == 0) {
                                this.eventType = 2;
                            } else {
                                this.eventType = 3;
                            }
                            GameScreen.playerFrame = 5;
                        }
                        if (done) {
                            removeProjectile(i);
                            break;
                        }
                        if (projectile[1] != 3) {
                            if (projectile[1] == 2) {
                                ++projectile[6];
                                if (projectile[6] == 60) {
                                    projectile[6] = 0;
                                    projectile[1] = 1;
                                    addProjectile(2, 1, projectile[2] + (GameScreen.customerWidths[projectile[5] - 1] << 8), projectile[3], 350, 0, 0);
                                    ++this.activeCount;
                                }
                            }
                            if (projectile[1] == 1) {
                                projectile[2] += 80;
                                break;
                            }
                            if (projectile[1] == 2) {
                                projectile[2] -= 170;
                            }
                        }
                        break;
                    }
                    case 2:
                        for (int j = 0; j < 32; ++j) {
                            if (GameScreen.projectiles[j][0] == 1) {
                                final int[] customer = GameScreen.projectiles[j];
                                if (customer[3] == projectile[3] && customer[1] == 1 && projectile[1] == 2
                                        && customer[2] + 1280 + (GameScreen.customerWidths[customer[5] - 1] << 8) >= projectile[2] && customer[2] <= projectile[2]) {
                                    removeProjectile(i);
                                    GameScreen.scoreTotal += 10;
                                    --this.activeCount;
                                    customer[1] = 2;
                                    break;
                                }
                            }
                        }
                        if (projectile[1] == 2 && projectile[2] <= GameScreen.laneOffsets[projectile[3]] + 2560) {
                            --this.activeCount;
                            projectile[1] = 5;
                            if (--this.missesLeft == 0) {
                                this.eventType = 2;
                            } else {
                                this.eventType = 3;
                            }
                            GameScreen.playerFrame = 5;
                        }
                        if (projectile[1] == 1) {
                            if (projectile[2] > GameScreen.laneX[projectile[3]] + 2560 - (GameScreen.drinkWidth << 8) && projectile[2] <= GameScreen.laneX[projectile[3]] + 2560) {
                                if (projectile[3] == this.selectedLane) {
                                    --this.activeCount;
                                    done = true;
                                    if (this.activeCount <= 0 && this.totalCount <= 0) {
                                        GameScreen.playerFrame = 6;
                                        this.eventType = 1;
                                        GameScreen.scoreTotal += 200;
                                    }
                                }
                            } else if (projectile[2] > GameScreen.laneX[projectile[3]] + 2560) {
                                projectile[1] = 3;
                            }
                        }
                        if (projectile[1] == 3) {
                            if (projectile[6] != 35) {
                                projectile[6] += 5;
                            }
                            if (projectile[6] >= 35) {
                                --this.activeCount;
                                projectile[1] = 4;
                                if (--this.missesLeft == 0) {
                                    this.eventType = 2;
                                } else {
                                    this.eventType = 3;
                                }
                                GameScreen.playerFrame = 5;
                            }
                        }
                        if (done) {
                            removeProjectile(i);
                            break;
                        }
                        if (projectile[1] == 1) {
                            projectile[2] += projectile[4];
                            break;
                        }
                        if (projectile[1] == 2) {
                            projectile[2] -= projectile[4];
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private int randomRoll(final int n) {
        int roll = GameScreen.rng.nextInt() % n;
        if (roll < 0) {
            roll *= -1;
        }
        return roll + 1;
    }

    private static void initProjectiles() {
        GameScreen.projectiles = new int[32][7];
        GameScreen.projectileOrder = new byte[32];
        GameScreen.projectileHead = 0;
        GameScreen.projectileTail = 0;
        for (int i = 0; i < 32; ++i) {
            GameScreen.projectileOrder[i] = (byte) i;
        }
    }

    private static void addProjectile(final int type, final int state, final int x, final int lane, final int speed, final int kind, final int counter) {
        try {
            if (GameScreen.projectileHead < GameScreen.projectileTail + 32) {
                final int[] slot = GameScreen.projectiles[GameScreen.projectileOrder[GameScreen.projectileHead++ & 0x1f]];
                slot[0] = type;
                slot[1] = state;
                slot[2] = x;
                slot[3] = lane;
                slot[4] = speed;
                slot[5] = kind;
                slot[6] = counter;
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("In addelement ").append(ex).toString());
        }
    }

    private static void removeProjectile(final int index) {
        GameScreen.projectiles[index][0] = 0;
        GameScreen.projectileOrder[GameScreen.projectileTail++ & 0x1f] = (byte) index;
    }

    private void drawProjectiles() {
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 32; ++j) {
                final int[] projectile = GameScreen.projectiles[j];
                if (projectile[3] == i && projectile[0] != 0) {
                    switch (projectile[0]) {
                        case 1: {
                            int image = 72 + (projectile[5] - 1);
                            int y = this.laneTopY[projectile[3]] >> 8;
                            if (projectile[1] == 2) {
                                image = 77 + (projectile[5] - 1);
                            } else if (projectile[1] == 1 && (this.eventType == 0 || this.eventType == 4) && this.frameTick % 6 < 3) {
                                --y;
                            }
                            if (GameScreen.tutorialMode) {
                                y += 0;
                            }
                            if (projectile[2] < GameScreen.laneOffsets[projectile[3]]) {
                                GameScreen.painter.queueClip(GameScreen.laneOffsets[projectile[3]] >> 8, 0, GameScreen.canvas.getWidth(), GameScreen.canvas.getHeight(), 0);
                            }
                            if (projectile[1] == 3) {
                                if (this.frameTick % 2 == 0) {
                                    GameScreen.painter.queueImage(GameScreen.painter.cameraX + (projectile[2] >> 8), GameScreen.painter.cameraY + y, image, 0, 0);
                                }
                                break;
                            }
                            GameScreen.painter.queueImage(GameScreen.painter.cameraX + (projectile[2] >> 8), GameScreen.painter.cameraY + y, image, 0, 0);
                            break;
                        }
                        case 2: {
                            int image = 69;
                            if (projectile[1] == 2) {
                                image = 67;
                            } else if (projectile[1] == 1) {
                                image = 69;
                            } else if (projectile[1] == 5) {
                                image = 68;
                            } else if (projectile[1] == 4) {
                                image = 70;
                            }
                            int y = (this.laneBaseY[projectile[3]] >> 8) - GameScreen.drinkHeight + projectile[6];
                            if (GameScreen.tutorialMode) {
                                y += 0;
                            }
                            GameScreen.painter.queueImage(GameScreen.painter.cameraX + (projectile[2] >> 8) - 15, GameScreen.painter.cameraY + y, image, 0, 0);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    private static void initEffectsArray() {
        GameScreen.effects = new int[2][7];
        GameScreen.effectOrder = new byte[2];
        GameScreen.effectHead = 0;
        GameScreen.effectTail = 0;
        for (int i = 0; i < 2; ++i) {
            GameScreen.effectOrder[i] = (byte) i;
        }
    }

    private void addEffect(final int type, final int value, final int x, final int y, final int velX, final int velY, final int tick) {
        if (GameScreen.effectHead < GameScreen.effectTail + 2) {
            final int[] slot = GameScreen.effects[GameScreen.effectOrder[GameScreen.effectHead++ & 1]];
            slot[0] = type;
            slot[1] = value;
            slot[2] = (x + 0) << 8;
            slot[3] = (y + 45) << 8;
            slot[4] = velX;
            slot[5] = velY;
            slot[6] = tick;
        }
    }

    private static void removeEffect(final int index) {
        GameScreen.effects[index][0] = 0;
        GameScreen.effectOrder[GameScreen.effectTail++ & 1] = (byte) index;
    }

    private void updateEffects() {
        for (int i = 0; i < 2; ++i) {
            final int[] effect = GameScreen.effects[i];
            switch (effect[0]) {
                case 1: {
                    effect[2] += effect[4];
                    GameScreen.moved = true;
                    if (effect[6] < 2) {
                        effect[3] -= effect[5];
                    } else {
                        effect[3] += effect[5];
                    }
                    GameScreen.textShown = true;
                    ++effect[6];
                    String s;
                    if (effect[1] > 0) {
                        s = new StringBuffer().append("+").append(effect[1]).toString();
                    } else {
                        s = new StringBuffer().append("").append(effect[1]).toString();
                    }
                    this.drawString(s, GameScreen.painter.cameraX + (effect[2] >> 8), GameScreen.painter.cameraY + (effect[3] >> 8), 0, 20, 1);
                    if (effect[6] == 8) {
                        removeEffect(i);
                        GameScreen.energy += effect[1];
                        if (GameScreen.energy > 30) {
                            GameScreen.energy = 30;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    // number of printed glyphs, skipping backslash escapes
    public static int measureText(final String s) {
        final int length = s.length();
        int count = 0;
        GameScreen.escapeState = 0;
        for (int i = 0; i < length; ++i) {
            if (s.charAt(i) == '\\' && GameScreen.escapeState == 1) {
                GameScreen.escapeState = 0;
            } else if ((s.charAt(i) == '#' || s.charAt(i) == '*' || s.charAt(i) == '%' || s.charAt(i) == '}' || s.charAt(i) == '~' || s.charAt(i) == '$' || s.charAt(i) == ';' || s.charAt(i) == '<' || s.charAt(i) == '=' || s.charAt(i) == '>') && GameScreen.escapeState == 1) {
                GameScreen.escapeState = 0;
                continue;
            } else if (s.charAt(i) == '\\') {
                GameScreen.escapeState = 1;
                continue;
            } else {
                GameScreen.escapeState = 0;
            }
            ++count;
        }
        return count;
    }

    public void drawString(final String s, final int x, int y, final int font, final int anchor, final int style) {
        try {
            final int glyphsPerColumn = 8;
            final int glyphCount = measureText(s);
            int penX;
            switch (anchor) {
                case 17: {
                    if (glyphCount % 2 == 0) {
                        penX = x - (glyphCount >> 1) * 4;
                        break;
                    }
                    penX = x - (glyphCount >> 1) * 4 - 2;
                    break;
                }
                case 36: {
                    penX = x + 1;
                    y -= 9;
                    break;
                }
                case 40: {
                    penX = x - glyphCount * 4 - 1;
                    y -= 9;
                    break;
                }
                default:
                    penX = x;
                    break;
            }
            final int length = s.length();
            GameScreen.escapeState = 0;
            for (int i = 0; i < length; ++i) {
                int raise = 0;
                final char c = s.charAt(i);
                int glyph = 0;
                if (c == '\\' && GameScreen.escapeState == 1) {
                    glyph = c - 32;
                    GameScreen.escapeState = 0;
                } else if (GameScreen.escapeState == 1) {
                    switch (c) {
                        case '~':
                        case ' ':
                            glyph = 106;
                            break;
                        case '#':
                            glyph = 97;
                            break;
                        case '$':
                            glyph = 98;
                            break;
                        case '%':
                            glyph = 99;
                            break;
                        case '*':
                            glyph = 104;
                            break;
                        case ';':
                            glyph = 100;
                            break;
                        case '<':
                            glyph = 101;
                            raise = 7;
                            break;
                        case '=':
                            glyph = 102;
                            break;
                        case '>':
                            glyph = 103;
                            break;
                        case '}':
                            glyph = 105;
                            break;
                        default:
                            break;
                    }
                    if (glyph != 97 && glyph != 98 && glyph != 99 && glyph != 27 && glyph != 28 && glyph != 100 && glyph != 105
                            && glyph != 104 && glyph != 106) {
                        if (c == '=' || c == '>') {
                            raise = -2;
                            GameScreen.escapeState = 0;
                        }
                    } else if (c == ';') {
                        raise = -3;
                    } else if (c == '<') {
                        raise = 7;
                    } else if (i < length - 1) {
                        if (s.charAt(i + 1) > '@' && s.charAt(i + 1) < '[') {
                            raise = 8;
                        } else if (s.charAt(i + 1) > 'a' && s.charAt(i + 1) < '{') {
                            raise = 6;
                        }
                    } else {
                        raise = 7;
                    }
                } else if (GameScreen.escapeState == 0) {
                    if (c == '\\') {
                        GameScreen.escapeState = 1;
                        continue;
                    }
                    glyph = s.charAt(i) - 32;
                    if (c == ' ') {
                        glyph = 0;
                    }
                    // glyphs with descenders sit lower
                    if (glyph == 71 || glyph == 74 || glyph == 80 || glyph == 81 || glyph == 89) {
                        raise = -2;
                    }
                }
                if (glyph >= 65) {
                    --glyph;
                }
                final int glyphX = glyph / glyphsPerColumn * 4;
                final int sheetY = y - glyph % glyphsPerColumn * 8;
                final int sheetX = penX - glyphX;
                if (font == 1) {
                    GameScreen.painter.queueClip(penX, y - raise, 4, 8, 0);
                    GameScreen.painter.queueSprite(sheetX, sheetY - raise, 3, 0, 20);
                } else if (font == 0) {
                    GameScreen.painter.queueClip(penX, y - raise, 4, 8, 0);
                    GameScreen.painter.queueSprite(sheetX, sheetY - raise, 4, 0, 20);
                }
                switch (GameScreen.escapeState) {
                    case 0: {
                        penX += GameScreen.charWidths[0][glyph] + 1;
                        break;
                    }
                    case 1: {
                        GameScreen.escapeState = 0;
                        break;
                    }
                    default:
                        break;
                }
            }
            GameScreen.painter.queueClip(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + 0, GameScreen.screenWidth, GameScreen.screenHeight, 0);
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("EFont::paintString :- ").append(ex.toString()).toString());
        }
    }

    private void drawScrollList(final String[] lines, int rows, final int margin, final int top) {
        if (lines.length < rows) {
            rows = lines.length;
        }
        final boolean up = GameScreen.canvas.keyStates[Canvas.UP];
        final boolean down = GameScreen.canvas.keyStates[Canvas.DOWN];
        final int arrowSize = 5;
        final int arrowX = GameScreen.screenWidth >> 1;
        int arrowY;
        if (rows > 4) {
            arrowY = GameScreen.screenHeight - arrowSize - 4;
        } else {
            arrowY = top + 12 * rows;
        }
        for (int i = 0; i < ((lines.length - GameScreen.scrollOffset > rows) ? rows : (lines.length - GameScreen.scrollOffset)); i++) {
            this.drawString(lines[GameScreen.scrollOffset + i], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), top + i * 12, 0, 17, 1);
        }
        GameScreen.painter.queuePrimitive(255, 255, 255, 0, 0);
        // scroll arrows
        if (GameScreen.scrollOffset > 0) {
            for (int i = arrowSize; i >= 0; i--) {
                GameScreen.painter.queuePrimitive(GameScreen.painter.cameraX + arrowX - i - arrowSize, GameScreen.painter.cameraY + arrowY + i, GameScreen.painter.cameraX + arrowX + i - arrowSize, GameScreen.painter.cameraY + arrowY + i, 1);
            }
        }
        if (GameScreen.scrollOffset < lines.length - rows) {
            for (int i = arrowSize; i >= 0; i--) {
                GameScreen.painter.queuePrimitive(GameScreen.painter.cameraX + arrowX - i + arrowSize, GameScreen.painter.cameraY + arrowY + arrowSize - i, GameScreen.painter.cameraX + arrowX + i + arrowSize, GameScreen.painter.cameraY + arrowY + arrowSize - i, 1);
            }
        }
        if (lines.length > rows - 1) {
            if (down) {
                System.out.println(new StringBuffer().append("down=").append(GameScreen.scrollOffset).toString());
                if (GameScreen.scrollOffset + rows < lines.length) {
                    GameScreen.scrollOffset += rows;
                }
                this.clearKeys();
            }
            if (up) {
                GameScreen.scrollOffset -= rows;
                if (GameScreen.scrollOffset <= 0) {
                    GameScreen.scrollOffset = 0;
                }
                this.clearKeys();
            }
        }
    }

    public static void logMessage(final String s) {
        System.out.println(s);
    }

    private String[] readMessages(final int id) {
        String[] messages = null;
        try {
            final DataInputStream is = new DataInputStream(this.getClass().getResourceAsStream("IGT"));
            is.skipBytes(is.readShort());
            is.skipBytes(3 * id);
            final byte count = is.readByte();
            final short offset = is.readShort();
            messages = new String[count];
            is.skipBytes(offset);
            for (int i = 0; i < count; ++i) {
                messages[i] = is.readUTF();
            }
            is.close();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("Exception in readMessage ").append(ex).toString());
        }
        return messages;
    }

    private static short[] readShorts(final DataInputStream dataInputStream, final int count) throws IOException {
        final short[] values = new short[count];
        for (int i = 0; i < count; ++i) {
            values[i] = dataInputStream.readShort();
        }
        return values;
    }

    private boolean isUpPressed() {
        return GameScreen.canvas.keyStates[Canvas.UP];
    }

    private boolean isRightPressed() {
        return GameScreen.canvas.keyStates[Canvas.RIGHT];
    }

    private boolean isLeftPressed() {
        return GameScreen.canvas.keyStates[Canvas.LEFT];
    }

    private boolean isDownPressed() {
        return GameScreen.canvas.keyStates[Canvas.DOWN];
    }

    private boolean isFirePressed() {
        return GameScreen.canvas.keyStates[Canvas.FIRE];
    }

    private boolean hasPendingInput() {
        return this.inputPending;
    }

    public void clearKeys() {
        this.inputPending = false;
        for (int i = 0; i < GameScreen.canvas.keyStates.length; ++i) {
            GameScreen.canvas.keyStates[i] = false;
        }
    }

    private void loadSounds() {
        GameScreen.players = new Player[4];
        try {
            System.out.println("1");
            GameScreen.players[0] = Manager.createPlayer(this.getClass().getResourceAsStream("/0.mid"), "audio/midi");
            System.out.println("2");
            GameScreen.players[1] = Manager.createPlayer(this.getClass().getResourceAsStream("/1.mid"), "audio/midi");
            System.out.println("3");
            GameScreen.players[2] = Manager.createPlayer(this.getClass().getResourceAsStream("/3.mid"), "audio/midi");
            System.out.println("4");
            GameScreen.players[3] = Manager.createPlayer(this.getClass().getResourceAsStream("/5.mid"), "audio/midi");
            System.out.println("5");
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append(" Exceptio in initsound SPF ").append(ex).toString());
        }
    }

    public void playSound(final int n) {
        int tune = 0;
        if (n == 0) {
            tune = 0;
        }
        if (n == 1) {
            tune = 1;
        }
        if (n == 2) {
            tune = 3;
        }
        if (n == 3) {
            tune = 5;
        }
        if (GameScreen.soundOn == 0) {
            return;
        }
        try {
            System.out.println(" playSound ");
            if (n != 0) {
                if (GameScreen.players[n] != null) {
                    GameScreen.players[n].close();
                }
                GameScreen.players[n] = Manager.createPlayer(this.getClass().getResourceAsStream(new StringBuffer().append("/").append(tune).append(".mid").toString()), "audio/midi");
            }
            GameScreen.players[n].realize();
            GameScreen.players[n].setLoopCount(-1);
            GameScreen.players[n].start();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append(" playSound ").append(ex).toString());
        }
    }

    public void stopSounds() {
        if (GameScreen.soundOn == 0) {
            return;
        }
        try {
            GameScreen.players[0].stop();
            GameScreen.players[1].stop();
            GameScreen.players[2].stop();
            GameScreen.players[3].stop();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append(" stopSounds ").append(ex).toString());
        }
    }

    public void loadLevelImages() {
        this.loadMap(GameScreen.selectedLevel);
        try {
            GameScreen.painter.tileImages[0] = null;
            GameScreen.painter.tileImages[1] = null;
            GameScreen.painter.tileImages[0] = Image.createImage(new StringBuffer().append("/til").append(GameScreen.selectedLevel).append("0.png").toString());
            if (GameScreen.selectedLevel != 1) {
                GameScreen.painter.tileImages[1] = Image.createImage(new StringBuffer().append("/til").append(GameScreen.selectedLevel).append("1.png").toString());
            }
            GameScreen.painter.createFlippedTiles();
        } catch (Exception ex) {
            logMessage(new StringBuffer().append("exce in loading til ").append(ex).toString());
        }
        try {
            for (int i = 5; i < GameScreen.levelSpriteRanges[2][1]; ++i) {
                GameScreen.painter.releaseImage(i, 0);
            }
        } catch (Exception ex2) {
        }
        try {
            GameScreen.painter.loadImages(GameScreen.levelSpriteRanges[GameScreen.selectedLevel][0], GameScreen.levelSpriteRanges[GameScreen.selectedLevel][1], new StringBuffer().append("sprPng").append(GameScreen.selectedLevel).toString());
        } catch (Exception ex3) {
        }
    }

    private void updateTutorial() {
        if (this.firstFrame) {
            System.out.println("drawCutscene.................................");
            this.cursorSlot = -1;
            GameScreen.scrollOffset = 0;
            GameScreen.loadingShown = 1;
            GameScreen.canvas.repaint();
            GameScreen.canvas.serviceRepaints();
            this.tutorialDone = false;
            this.helpClosed = false;
            this.cursorStep = 0;
            this.sliderPos = 1;
            this.phaseB = 0;
            this.stepsLeft = 0;
            this.autoMove = 0;
            this.inputLock = 1;
            this.skipReady = 0;
            GameScreen.curtainSpeed = 1;
            GameScreen.curtainHeight = 20;
            GameScreen.flashTick = 0;
            GameScreen.tutorialStep = 0;
            this.progress = 0;
            this.sceneTick = 0;
            GameScreen.loadingShown = 0;
            this.loadLevelImages();
        }
        if (GameScreen.selectedLevel == 0 && this.firstFrame) {
            GameScreen.painter.setCamera(0, 0);
            this.resetGame();
            GameScreen.birdX = 40;
            initEffectsArray();
            GameScreen.tutorialMode = true;
            GameScreen.targetX = -100;
            this.clearKeys();
            GameScreen.birdSpeed = 512;
            GameScreen.tutorialFirePressed = false;
            GameScreen.tutorialRightPressed = false;
        } else if (GameScreen.selectedLevel == 1 && this.firstFrame) {
            GameScreen.painter.setCamera(0, 0);
            this.lines = this.readMessages(36);
        } else if (GameScreen.selectedLevel == 2 && this.firstFrame) {
            GameScreen.painter.setCamera(8, 0);
            GameScreen.tutorialMode = true;
            this.tickSinceStart = 0;
            this.customerCount = 3;
            this.eventType = 4;
            this.initCustomers();
            this.selectedLane = 1;
        }
        this.firstFrame = false;
        GameScreen.painter.clearCommands();
        final boolean right = this.isRightPressed();
        final boolean left = this.isLeftPressed();
        final boolean fire = GameScreen.canvas.keyStates[Canvas.FIRE];
        final boolean leftSoft = GameScreen.canvas.keyStates[13];
        boolean skip = GameScreen.canvas.keyStates[14];
        if (GameScreen.selectedLevel == 0) {
            if (right && GameScreen.tutorialStep == 26) {
                GameScreen.tutorialRightPressed = true;
            }
            if (fire && GameScreen.tutorialStep == 44) {
                GameScreen.tutorialFirePressed = true;
                GameScreen.tutorialStep = 45;
            }
            if (GameScreen.tutorialStep >= 53) {
                GameScreen.playerX -= 2;
                GameScreen.birdFrame = 11;
            } else if (GameScreen.tutorialStep >= 49 && GameScreen.tutorialStep < 53) {
                GameScreen.playerX -= 2;
                GameScreen.birdFrame = 14;
            }
            if (GameScreen.tutorialStep >= 45 && GameScreen.tutorialStep < 49) {
                GameScreen.playerX -= 2;
                GameScreen.targetX = -100;
                GameScreen.birdFrame = 12;
            } else if (GameScreen.tutorialStep >= 30 && GameScreen.tutorialStep < 44) {
                GameScreen.birdX += 2;
                GameScreen.playerX += 2;
            } else if (GameScreen.tutorialStep >= 26 && GameScreen.tutorialStep < 30) {
                GameScreen.playerFrame = 8;
                GameScreen.targetX = GameScreen.playerX - GameScreen.painter.tileInfo[10][2] + 15;
            } else if (GameScreen.tutorialStep >= 22 && GameScreen.tutorialStep < 26) {
                GameScreen.playerFrame = 9;
            } else if (GameScreen.tutorialStep >= 18 && GameScreen.tutorialStep < 22) {
                GameScreen.playerFrame = 10;
            } else if (GameScreen.tutorialStep < 18) {
                GameScreen.playerX += 2;
                GameScreen.birdX -= 2;
            }
            if (GameScreen.flashTick++ >= 20) {
                GameScreen.flashTick = 0;
            }
            final int yOff = 40;
            GameScreen.painter.scrollTo(GameScreen.painter.cameraX + 0, 0);
            GameScreen.painter.queueImage(GameScreen.playerX, GameScreen.platformY + yOff, GameScreen.playerFrame, 0, 0);
            GameScreen.painter.queueImage(GameScreen.targetX, GameScreen.targetY + yOff, 30, 0, 0);
            GameScreen.painter.queueImage(GameScreen.birdX, GameScreen.birdY + yOff, GameScreen.birdFrame, 0, 0);
            GameScreen.painter.queueImage(GameScreen.screenWidth + GameScreen.stepOffsets[GameScreen.stage - 16], 102 - GameScreen.painter.tileInfo[GameScreen.stage + 7][3] + 20, GameScreen.stage, 0, 0);
            GameScreen.painter.queueImage(GameScreen.screenWidth + GameScreen.stepOffsets[GameScreen.stage - 16], 122, GameScreen.stage + 7, 0, 0);
            if (GameScreen.tutorialStep < 58 && !this.tutorialDone) {
                if (GameScreen.tutorialStep >= 45 && GameScreen.tutorialFirePressed) {
                    ++GameScreen.tutorialStep;
                } else if (GameScreen.tutorialStep >= 26 && GameScreen.tutorialRightPressed && GameScreen.tutorialStep < 44) {
                    ++GameScreen.tutorialStep;
                } else if (GameScreen.tutorialStep < 26) {
                    ++GameScreen.tutorialStep;
                }
            } else {
                GameScreen.curtainHeight += GameScreen.curtainSpeed;
                GameScreen.curtainSpeed <<= 1;
                if (GameScreen.curtainHeight > GameScreen.screenHeight >> 1) {
                    GameScreen.curtainSpeed = 1;
                    GameScreen.curtainHeight = GameScreen.screenHeight >> 1;
                    skip = true;
                }
            }
        } else if (GameScreen.selectedLevel == 1) {
            if (left && this.skipReady == 1) {
                System.out.println(new StringBuffer().append("left===================").append(left).toString());
                this.cursorStep = ((this.cursorStep > 0 && this.stepsLeft <= 0) ? (this.cursorStep - 1) : this.cursorStep);
                if (this.sliderPos > 4) {
                    --this.sliderPos;
                } else if (this.cursorStep == 1) {
                    this.autoMove = 1;
                }
                this.inputLock = 0;
            }
            if (right && this.inputLock == 1) {
                System.out.println(new StringBuffer().append("right================").append(right).toString());
                if (this.cursorStep < 7) {
                    ++this.cursorStep;
                } else {
                    this.skipReady = 1;
                    this.inputLock = 0;
                }
                this.sliderPos = ((this.sliderPos < 13) ? (this.sliderPos + 1) : this.sliderPos);
            }
            if (this.cursorStep == 11 && this.sliderPos > 1) {
                --this.sliderPos;
            }
            if (this.sliderPos == 1 && this.cursorStep == 7) {
                this.skipReady = 1;
                this.inputLock = 0;
            }
            if (this.autoMove == 1 && this.sliderPos < 13) {
                ++this.sliderPos;
            }
            this.stepsLeft = ((this.phaseB == 2 && this.stepsLeft <= 10) ? (this.stepsLeft + 1) : this.stepsLeft);
            if (this.sliderPos > 10 && this.autoMove == 1 && this.cursorStep <= 4) {
                this.phaseB = ((this.phaseB < 2) ? (this.phaseB + 1) : 2);
            }
            if (this.stepsLeft >= 10) {
                this.tutorialDone = true;
            }
            final int xOff = 8;
            final int yOff = 38;
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + 90 + 5 + xOff, GameScreen.painter.cameraY + 108 - 15 + 3 + yOff, 52, 0, 0);
            if (this.cursorStep == 0) {
                GameScreen.painter.queueImage(GameScreen.painter.cameraX + 67 + 5 + xOff, GameScreen.painter.cameraY + 59 - 15 + 3 + yOff, 54, 0, 0);
            }
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + 67 + 5 + xOff, GameScreen.painter.cameraY + 59 - 15 + 3 + yOff, 53 + this.cursorStep, 0, 0);
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + 20 + xOff, GameScreen.painter.cameraY + 100 + yOff, 31, 0, 0);
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + 58 + xOff, GameScreen.painter.cameraY + 94 + yOff, 32 + this.phaseB, 0, 0);
            GameScreen.painter.queueImage(GameScreen.painter.cameraX + 27 + xOff, GameScreen.painter.cameraY + 50 + yOff, 35 + this.sliderPos, 0, 0);
            if (this.phaseB == 2) {
                GameScreen.painter.queueImage(GameScreen.painter.cameraX + 90 + xOff, GameScreen.painter.cameraY + 60 + yOff, 51, 0, 0);
            }
            if (this.tutorialDone || GameScreen.tutorialStep >= 110) {
                GameScreen.curtainHeight += GameScreen.curtainSpeed;
                GameScreen.curtainSpeed <<= 1;
                if (GameScreen.curtainHeight > GameScreen.screenHeight >> 1) {
                    GameScreen.curtainSpeed = 1;
                    GameScreen.curtainHeight = GameScreen.screenHeight >> 1;
                    skip = true;
                }
            }
            if (GameScreen.flashTick++ >= 20) {
                GameScreen.flashTick = 0;
            }
        } else if (GameScreen.selectedLevel == 2) {
            if (this.tickSinceStart != this.approachStart && this.tickSinceStart != this.approachEnd) {
                ++this.tickSinceStart;
            }
            if (this.frameTick < 128) {
                ++this.frameTick;
            } else {
                this.frameTick = 0;
            }
            if (this.eventType == 4) {
                if (GameScreen.playerFrame == 2) {
                    if (++this.idleFrames == 5) {
                        GameScreen.playerFrame = 0;
                    }
                } else if (GameScreen.playerFrame == 3) {
                    if (++this.tapCount == 1) {
                        GameScreen.playerFrame = 0;
                        if (this.selectedLane > 0) {
                            --this.selectedLane;
                        } else {
                            this.selectedLane = 2;
                        }
                    }
                } else if (GameScreen.playerFrame == 4 && ++this.tapCount == 1) {
                    GameScreen.playerFrame = 0;
                    if (this.selectedLane < 2) {
                        ++this.selectedLane;
                    } else {
                        this.selectedLane = 0;
                    }
                }
                if (this.tickSinceStart == this.approachEnd && this.isFirePressed()) {
                    GameScreen.playerFrame = 1;
                    ++this.tickSinceStart;
                    this.clearKeys();
                }
                if (this.tickSinceStart == this.approachEnd + 2) {
                    GameScreen.playerFrame = 2;
                    addProjectile(2, 2, GameScreen.laneX[this.selectedLane] - (GameScreen.drinkWidth << 8), this.selectedLane, 520, 0, 0);
                    ++this.activeCount;
                    this.idleFrames = 0;
                }
                if (this.tickSinceStart == this.approachStart && this.isDownPressed()) {
                    GameScreen.playerFrame = 4;
                    this.tapCount = 0;
                    ++this.tickSinceStart;
                    this.clearKeys();
                }
                if (this.tickSinceStart != this.approachStart && this.tickSinceStart != this.approachEnd) {
                    this.updateProjectiles();
                }
            }
            GameScreen.painter.queueClip(GameScreen.painter.cameraX, GameScreen.painter.cameraY, GameScreen.screenWidth, GameScreen.screenHeight, 0);
            int bartenderImage = 65;
            if (GameScreen.playerFrame == 1) {
                bartenderImage = 64;
            } else if (GameScreen.playerFrame == 2) {
                bartenderImage = 63;
            } else if (GameScreen.playerFrame != 3 && GameScreen.playerFrame != 4) {
                if (GameScreen.playerFrame == 6) {
                    bartenderImage = 65;
                } else if (GameScreen.playerFrame == 5) {
                    bartenderImage = 66;
                }
            } else {
                bartenderImage = 65;
            }
            final int laneGap = (this.laneY[1] - this.laneY[0]) >> 8;
            if (GameScreen.playerFrame == 4) {
                GameScreen.painter.queueImage(GameScreen.painter.cameraX + (this.laneStartX[this.selectedLane] >> 8), 0 + GameScreen.painter.cameraY + (this.laneY[this.selectedLane] >> 8) - GameScreen.bartenderHeight / 2 + laneGap / 2, bartenderImage, 0, 0);
            } else if (GameScreen.playerFrame == 3) {
                GameScreen.painter.queueImage(GameScreen.painter.cameraX + (this.laneStartX[this.selectedLane] >> 8), 0 + GameScreen.painter.cameraY + (this.laneY[this.selectedLane] >> 8) - GameScreen.bartenderHeight / 2 - laneGap / 2, bartenderImage, 0, 0);
            } else {
                GameScreen.painter.queueImage(GameScreen.painter.cameraX + (this.laneStartX[this.selectedLane] >> 8), 0 + GameScreen.painter.cameraY + (this.laneY[this.selectedLane] >> 8) - GameScreen.bartenderHeight / 2, bartenderImage, 0, 0);
            }
            for (int i = 0; i < GameScreen.iconOffsetX.length; ++i) {
                GameScreen.painter.queueImage(GameScreen.painter.cameraX + GameScreen.iconOffsetX[i], 0 + GameScreen.painter.cameraY + GameScreen.iconOffsetY[i], 71, 0, 0);
            }
            this.drawProjectiles();
            if (this.tickSinceStart > 175) {
                GameScreen.curtainHeight += GameScreen.curtainSpeed;
                GameScreen.curtainSpeed <<= 1;
                if (GameScreen.curtainHeight > GameScreen.screenHeight >> 1) {
                    GameScreen.curtainSpeed = 1;
                    GameScreen.curtainHeight = GameScreen.screenHeight >> 1;
                    skip = true;
                }
            }
        }
        if (!this.helpClosed && GameScreen.selectedLevel == 1) {
            this.drawMenuFrame();
            this.drawScrollList(this.lines, 9, 3, 67);
            GameScreen.canvas.setSoftKeyLabels(8);
        } else {
            GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + (GameScreen.curtainHeight + 0) - GameScreen.painter.sprites[0].getHeight(), 0, 0, 0);
            GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.screenHeight - (GameScreen.curtainHeight + 0), 0, 0, 0);
            GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + (GameScreen.curtainHeight + 0), 1, 0, 0);
            GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + GameScreen.screenHeight - (GameScreen.curtainHeight + 0), 1, 0, 0);
            if (GameScreen.selectedLevel == 0 && GameScreen.tutorialStep == 44 && GameScreen.curtainHeight == 20) {
                if (GameScreen.flashTick % 20 >= 10) {
                    this.drawString(GameScreen.labels[23], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + 5, 0, 17, 1);
                }
            } else if (GameScreen.selectedLevel == 0 && GameScreen.tutorialStep == 26 && GameScreen.curtainHeight == 20) {
                if (GameScreen.flashTick % 20 >= 10) {
                    this.drawString(GameScreen.labels[32], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + 5, 0, 17, 1);
                }
            } else if (GameScreen.selectedLevel == 1 && GameScreen.curtainHeight == 20) {
                if (GameScreen.flashTick % 20 >= 10 && this.skipReady == 1 && this.autoMove == 0) {
                    this.drawString(GameScreen.labels[31], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + 5, 0, 17, 1);
                } else if (GameScreen.flashTick % 20 >= 10 && this.inputLock == 1) {
                    this.drawString(GameScreen.labels[32], GameScreen.painter.cameraX + (GameScreen.screenWidth >> 1), GameScreen.painter.cameraY + 5, 0, 17, 1);
                }
            } else if (GameScreen.selectedLevel == 2) {
                GameScreen.painter.queuePrimitive(255, 255, 255, 206, 0);
                if (this.frameTick % 20 >= 10) {
                    final int cx = GameScreen.screenWidth >> 1;
                    final int ty = 10;
                    if (this.tickSinceStart == this.approachEnd) {
                        this.drawString(GameScreen.labels[23], GameScreen.painter.cameraX + cx, GameScreen.painter.cameraY + ty, 0, 17, 1);
                    } else if (this.tickSinceStart == this.approachStart) {
                        this.drawString(GameScreen.labels[33], GameScreen.painter.cameraX + cx, GameScreen.painter.cameraY + ty, 0, 17, 1);
                        this.drawArrow(cx - 45, ty, 'D');
                    }
                }
            }
            if (GameScreen.curtainHeight == 20) {
                GameScreen.canvas.setSoftKeyLabels(7);
            }
            if (skip) {
                if (GameScreen.selectedLevel == 2) {
                    this.tickSinceStart = 180;
                }
                if (GameScreen.selectedLevel == 1 || GameScreen.selectedLevel == 0) {
                    this.tutorialDone = true;
                }
                if (GameScreen.curtainHeight >= GameScreen.screenHeight >> 1) {
                    GameScreen.curtainHeight = GameScreen.screenHeight >> 1;
                    GameScreen.tutorialMode = false;
                    GameScreen.transitioning = true;
                    this.clearKeys();
                    this.firstFrame = true;
                    GameScreen.screenState = 10;
                    this.returnMode = GameScreen.selectedLevel;
                    GameScreen.currentMode = GameScreen.selectedLevel;
                }
                this.drawing = false;
                GameScreen.roundActive = false;
            }
        }
        if (leftSoft) {
            this.helpClosed = true;
            this.clearKeys();
        }
        GameScreen.canvas.repaint();
        GameScreen.canvas.serviceRepaints();
        GameScreen.canvas.clearSoftKeyLabels();
    }

    public void drawCurtain() {
        if (this.curtainY > GameScreen.screenHeight - 25) {
            this.curtainY -= 2 * this.curtainVel;
            this.curtainVel += 2;
        }
        if (this.curtainY > GameScreen.screenHeight) {
            this.curtainOpening = false;
            this.curtainY = GameScreen.screenHeight;
            this.curtainVel = 0;
            this.curtainOpen = false;
        }
        GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + this.curtainY, 0, 0, 0);
        GameScreen.painter.queueSprite(GameScreen.painter.cameraX + 0, GameScreen.painter.cameraY + this.curtainY, 1, 0, 0);
    }

    // draws a small arrow pointing down, left or up
    public void drawArrow(final int x, int y, final char direction) {
        switch (direction) {
        case 'D': {
            int row = 7;
            while (row >= 0) {
                GameScreen.painter.queuePrimitive(GameScreen.painter.cameraX + x - row + 7, 0 + GameScreen.painter.cameraY + (y - 31) + 7 - row, GameScreen.painter.cameraX + x + row + 7, 0 + GameScreen.painter.cameraY + (y - 31) + 7 - row, 1);
                --row;
            }
            break;
        }
        case 'L': {
            int row = 7;
            while (row >= 0) {
                GameScreen.painter.queuePrimitive(GameScreen.painter.cameraX + (x + 8) + row - 7, 0 + GameScreen.painter.cameraY + (y - 26) - row, GameScreen.painter.cameraX + (x + 8) + row - 7, 0 + GameScreen.painter.cameraY + (y - 26) + row, 1);
                --row;
            }
            break;
        }
        case 'U': {
            int row = 7;
            while (row >= 0) {
                GameScreen.painter.queuePrimitive(GameScreen.painter.cameraX + (x + 15) - row - 7, 0 + GameScreen.painter.cameraY + (y - 32) + row, GameScreen.painter.cameraX + (x + 15) + row - 7, 0 + GameScreen.painter.cameraY + (y - 32) + row, 1);
                --row;
            }
            break;
        }
        default:
            break;
        }
    }

    public void pauseGame() {
        if (GameScreen.currentMode == 0) {
            GameScreen2.midlet.hostPaused = false;
            GameScreen.gamePaused = true;
            GameScreen.menuIndex = 0;
            GameScreen.screenState = 1;
            this.clearKeys();
            try {
                this.stopSounds();
            } catch (Exception ex) {
            }
        }
        if (GameScreen.currentMode == 1) {
            GameScreen.scrollOffset = 0;
            if (this.speedLevel > 1) {
                GameScreen.balance = this.accumulated;
            } else {
                GameScreen.balance = -1;
            }
            GameScreen2.midlet.hostPaused = false;
            GameScreen.gamePaused = true;
            GameScreen.menuIndex = 0;
            GameScreen.screenState = 1;
            this.clearKeys();
            try {
                this.stopSounds();
            } catch (Exception ex2) {
            }
        }
        if (GameScreen.currentMode == 2) {
            GameScreen2.midlet.hostPaused = false;
            GameScreen.gamePaused = true;
            GameScreen.menuIndex = 0;
            GameScreen.screenState = 1;
            this.clearKeys();
            this.stopSounds();
        }
    }
}
