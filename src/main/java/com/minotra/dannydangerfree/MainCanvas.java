/*
 * Runs a portrait diving game on an MIDP-style Canvas hosted in an Android activity. One
 * background thread ticks the current mode's logic and requests repaints, paint draws whichever
 * screen the integer mode selects, and key, pointer and accelerometer callbacks feed shared input
 * state. Almost all state lives in static fields shared by these paths: parallel per-object
 * arrays, upgrade tables, and the screen size in Defines. The constructor must run first, because
 * it picks a resource folder from the screen size, loads sprites and fonts, restores a save and
 * seeds bubbles and object slots; startCanvas then launches the tick thread. In a dive, enemies
 * and bonuses spawn below the screen and rise past the diver, and health or oxygen at zero ends
 * the day and saves; gold then buys upgrades in the shop between days.
 */
package com.minotra.dannydangerfree;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import inlogic.android.app.InlogicMidletActivity;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Implements Runnable so that startCanvas can drive run() on mainThread. Implements
 * SensorEventListener so that accelerometer readings arrive in onSensorChanged and are later read
 * by the tick for tilt steering.
 */
class MainCanvas extends Canvas implements Runnable, SensorEventListener {

    /**
     * Bonus kinds stored in objectSpec when objectType is OBJ_BONUS. addGameObjectBonus draws one
     * of the four with getRandomUInt(4), and applyBonus and paintGameObjectsBonus switch on these
     * values.
     */
    public static final int BONUS_AID = 0;
    public static final int BONUS_AMMO = 2;
    public static final int BONUS_GOLD = 3;
    public static final int BONUS_OXY = 1;
    /**
     * Alignment codes for paintFnButton and paintGameFnButton. BTN_LEFT puts the button in the
     * bottom-left corner; any other value puts it bottom-right.
     */
    public static final int BTN_LEFT = 0;
    public static final int BTN_RIGHT = 1;
    private static final int BUFFER_SIZE = 3;
    /**
     * These follow the objectSpec numbering used for enemies: 0 to 4 are creature kinds chosen by
     * depth band, and 5 is the bomb, which gets zero horizontal speed and is removed on contact.
     */
    public static final int ENEMY_1 = 0;
    public static final int ENEMY_2 = 1;
    public static final int ENEMY_3 = 2;
    public static final int ENEMY_4 = 3;
    public static final int ENEMY_5 = 4;
    public static final int ENEMY_6 = 5;
    /**
     * Sentinel meaning "no value". An object slot whose objectX holds it is free, fireX/fireY
     * holding it means no harpoon is flying, and Defines.WIDTH/HEIGHT hold it briefly until the
     * constructor reads the real canvas size.
     */
    public final static int INT_NULL = -9999;
    /**
     * Object kinds kept in objectType. This value decides whether a slot is painted and collided
     * as a bonus or as an enemy, and so whether its objectSpec is read as a BONUS_* value or as an
     * enemy kind.
     */
    public static final int OBJ_BONUS = 0;
    public static final int OBJ_ENEMY = 1;

    public static short[] KFontChar;
    public static short[] KFontChar2;
    public static byte[] KFontCharWidth;
    public static byte[] KFontCharWidth2;
    public static byte[] KFontCharWidthOutlined;
    public static byte[] KFontCharWidthOutlined2;
    /**
     * For each glyph of the big font strip, the x where it starts: the running sum of
     * Fnt.KFontCharWidth over all earlier glyphs. The constructor fills it and hands it to
     * bmpFont.
     */
    public static short[] KFontCharXPos;
    public static short[] KFontCharXPos2;
    /**
     * The same start table for outlined glyphs, which are 2 pixels wider except the last one. The
     * constructor builds it alongside KFontCharXPos from the same width table.
     */
    public static short[] KFontCharXPosOutlined;
    public static short[] KFontCharXPosOutlined2;

    public static Image[] achiev_img;
    public static Image achievementImage;
    public static String achievementValue;
    public static String achievementValue1;
    public static String achievementValue2;
    public static int achievementW;

    /**
     * Particle palettes. bloodColor is used for hits and damage, and bonusColor for picked-up
     * bonuses; each has four entries, picked with getRandomUInt(4).
     */
    public static int[] bloodColor;
    public static int[] bonusColor;
    public static int[] explosionColor;

    public static int bomb_frame;
    public static int bomb_h;
    public static int bomb_w;

    public static int bubble_h;
    public static int bubble_w;
    /**
     * Bubble data in arrays of length MAX_BUBBLES, filled by generateBubbles. x is in map
     * coordinates and y in screen pixels. Size is 3 to 8, and it also sets the sprite frame and
     * the rise per tick.
     */
    public static int[] bubleSize;
    public static int[] bubleSpeed;
    public static int[] bubleX;
    public static int[] bubleY;

    public static int coin_frame;
    public static int coin_h;
    public static int coin_w;

    public static String[] continueMenuItems;

    /**
     * Running totals used while building the glyph start tables. After the constructor's loops
     * they equal the total width of each font strip.
     */
    public static int controlLength;
    public static int controlLength2;
    public static int controlLengthOutlined;
    public static int controlLengthOutlined2;

    public static Image deep_face;
    public static Image deep_meter;

    public static int diver_frame;
    /**
     * Frame order for the diver animation, indexed by objects_frame modulo diver_frame.
     */
    public static int[] diver_frames;
    public static int diver_h;
    public static int diver_move;
    /**
     * Vertical bob per diver frame, subtracted from the drawn y. Frame 4, for example, is drawn 8
     * pixels higher than frame 0; the overlays in paintPlayer use the same offset so they stay
     * attached.
     */
    public static int[] diver_pos;
    public static int diver_w;

    static long endTimer;
    /**
     * Kills per objectSpec in the current dive, with index 5 counting bombs. setValuesForStart
     * clears indices 0 to 4, and updateGameObjects compares indices 0 to 4 against 10 for the kill
     * achievements.
     */
    public static int[] enemyKilled;

    public static Image fb_link;
    public static Image font;
    public static int fontH;
    /**
     * Set by initCanvas to this instance, giving static code a reference to the live canvas.
     */
    static MainCanvas gameCanvas;
    public static String[] gameMenuItems;
    /**
     * Coins picked up toward the 20-coin achievement. setValuesForStart resets it, so the 20 coins
     * must come in one dive.
     */
    public static int goldCollected;

    public static int health_frame;
    public static int health_h;
    public static int health_w;

    //ANIMACIE
    public static Image img_arrow;
    public static Image img_bomb;
    public static Image img_bubble;
    public static Image img_cart;
    public static Image img_clock;
    public static Image img_coin;
    public static Image img_diver;
    public static Image img_font;
    public static Image img_font2;
    public static Image img_glasses;
    public static Image img_health;
    public static Image img_legs;
    public static Image img_meduza_1;
    public static Image img_meduza_2;
    public static Image img_menu_arrow;
    public static Image img_octopus_1;
    public static Image img_octopus_2;
    public static Image img_oxygen;
    public static Image img_oxygen_bonus;
    public static Image img_plutvy;
    public static Image img_raja_1;
    public static Image img_raja_2;
    public static Image img_shark_1;
    public static Image img_shark_2;
    public static Image img_shark_3;
    public static Image img_shark_4;
    public static Image img_shoot;
    public static Image img_skaly;
    public static Image img_splash;
    public static Image img_status_icon;
    public static Image img_top;
    public static Image img_whale_1;
    public static Image img_whale_2;
    public static Image img_whale_3;
    public static Image img_whale_4;

    /**
     * Per-key flags recomputed by updateKeys from keyDown, the key code and gameKey. The movement
     * logic itself reads keyStates instead, through updateKeysForRun.
     */
    static boolean key_down;
    static boolean key_fire;
    static boolean key_fn1;
    static boolean key_fn2;
    static boolean key_left;
    static boolean key_num0;
    static boolean key_num1;
    static boolean key_num2;
    static boolean key_num3;
    static boolean key_num4;
    static boolean key_num5;
    static boolean key_num6;
    static boolean key_num7;
    static boolean key_num8;
    static boolean key_num9;
    static boolean key_right;
    static boolean key_up;

    /**
     * Warning image for a screen wider than tall, loaded on first use by paintWarningLandscape.
     */
    public static Image landscape;
    public static long lastRun;

    public static int meduza_1h;
    public static int meduza_1w;
    public static int meduza_frame;
    public static int[] meduza_frames;

    public static String[] menuItems;
    public static int menu_arrow_h;
    public static int menu_arrow_w;
    public static Image more_games;

    /**
     * Object pool made of eight parallel arrays with MAX_OBJECTS slots. objectX is the centre in
     * map coordinates (screen x is objectX + moveX), and objectY is the centre in screen pixels.
     * objectW/H are the hit and draw size. objectSpeed is the horizontal step per tick, and its
     * sign picks the facing sprite; objectOrientation is a size or coin-value variant.
     */
    public static int[] objectH;
    public static int[] objectOrientation;
    public static int[] objectSpec;
    public static int[] objectSpeed;
    public static int[] objectType;
    public static int[] objectW;
    public static int[] objectX;
    public static int[] objectY;

    public static int octopus_1h;
    public static int octopus_1w;
    public static int octopus_frame;

    /**
     * optionValues holds the label suffixes appended to optionItems at the same index;
     * enterOptionItem rewrites them when a setting toggles.
     */
    public static String[] optionItems;
    public static String[] optionValues;

    public static int raja_1h;
    public static int raja_1w;
    public static int raja_frame;
    public static int[] raja_frames;

    /**
     * Geometry of the day-result panel, computed by modeDayresult from the number of result lines.
     */
    public static int resultTableH;
    public static int resultTableY;

    /**
     * Timestamps of the tick loop. run() starts a new tick only when at least 25 ms have passed
     * since runEnd, which is taken after the previous tick's repaint request.
     */
    public static long runEnd;
    public static long runLen;
    public static long runStart;

    public static int shark_1h;
    public static int shark_1w;
    public static int shark_3h;
    public static int shark_3w;
    public static int shark_frame;
    /**
     * Frame order for sharks, played as a ping-pong over seven strip frames. For that reason
     * shark_frame is the sequence length (12), not the strip's frame count.
     */
    public static int[] shark_frames;

    /**
     * Ten achievement flags laid out like the shop's two achievement columns at index
     * (row<<1)+column. The even indices are the five kill counts. The odd ones are first damage,
     * 20 coins, and the 500, 1000 and 1500 m depth goals, in row order.
     */
    public static boolean[] shopAchiev;
    public static Image shop_icon;
    /**
     * Upgrade icons at index row*4+level, loaded by loadShop. Rows follow upgrade_cost: speed,
     * health, oxygen, ammo, luck.
     */
    public static Image[] shop_img;
    public static Image shop_selector;
    /**
     * Shop captions, six per row: four upgrade levels, then the row's two achievements. Read at
     * index shop_select_y*6 + shop_select_x.
     */
    public static String[] shop_string;
    public static Image shop_unactive;

    public static int skaly_h;
    public static int skaly_w;
    /**
     * Screen y of the two stacked rock tiles. The tick scrolls both up by the descent step and
     * moves a tile down by two tile heights once it is fully above the top, so the two tiles
     * alternate endlessly.
     */
    public static int skaly_y1;
    public static int skaly_y2;
    public static int smallFontH;

    public static Sprite spr_bomb;
    public static Sprite spr_bubble;
    public static Sprite spr_coin;
    public static Sprite spr_diver;
    public static Sprite spr_health;
    public static Sprite spr_legs;
    public static Sprite spr_meduza_1;
    public static Sprite spr_meduza_2;
    public static Sprite spr_menu_arrow;
    public static Sprite spr_octopus_1;
    public static Sprite spr_octopus_2;
    public static Sprite spr_plutvy;
    public static Sprite spr_raja_1;
    public static Sprite spr_raja_2;
    public static Sprite spr_shark_1;
    public static Sprite spr_shark_2;
    public static Sprite spr_shark_3;
    public static Sprite spr_shark_4;
    public static Sprite spr_skaly;
    public static Sprite spr_status_icon;
    public static Sprite spr_top;
    public static Sprite spr_whale_1;
    public static Sprite spr_whale_2;
    public static Sprite spr_whale_3;
    public static Sprite spr_whale_4;

    static long startTimer;
    public static int status_icon_h;
    public static int status_icon_w;
    public static String strInstructions;
    /**
     * Scroll offset of the instructions text. It is 0 at the top and negative as the text moves
     * up, and it is kept at or above -(cFontH - instructionH).
     */
    public static int tableMove;
    /**
     * Tutorial progress. Entries 0 to 5 become 1 as each step shown by tutorialStr is done: left,
     * right, slowing, firing, slowing with left, slowing with right.
     */
    public static int[] tutorialStep;
    /**
     * Step captions. tutorialStr2 holds the matching keypad digits, and paintTutorial appends
     * either those digits, a tilt prompt or a touch hint.
     */
    public static String[] tutorialStr;
    public static String[] tutorialStr2;
    /**
     * upgrade[row][level] becomes 1 once that level is bought. Rows are speed, health, oxygen,
     * ammo and luck, as noted on upgrade_cost, and the shop only sells a level after the one
     * before it.
     */
    public static int[][] upgrade;
    public static int[][] upgrade_cost;
    public static Vector vecInstructions;

    public static int whale_1h;
    public static int whale_1w;
    public static int whale_3h;
    public static int whale_3w;
    public static int whale_frame;

    static int KEY_FN1 = -6;
    static int KEY_FN2 = -7;
    private static boolean isStopped = false;
    private static boolean type_int = true;
    private static boolean sensor_found = false;
    public static int valueForTable = 0;
    /**
     * Screen state read by paint, run and every input handler. The values are 0 logo, 2 splash, 3
     * sound prompt, 4 main menu, 5 options, 6 instructions, 7 dive, 14 in-dive menu, 15 shop, 16
     * score, 17 day screen, 18 day result, 19 continue menu, 20 tutorial.
     */
    public static int mode = 0;
    public static boolean backToGame = false;
    /**
     * When true, run() overwrites playerLeft and playerRight from the accelerometer on every tick.
     * The tutorial then needs only its first four steps.
     */
    public static boolean tilt = true;
    public static boolean firstPaint = true;

    /**
     * The diver's centre in screen pixels. playerW and playerH are its hit box, which loadDiver
     * sets to half the sprite frame, so the box is smaller than the drawing.
     */
    public static int playerX = 0;
    public static int playerY = 0;
    public static int playerW = 0;
    public static int playerH = 0;
    /**
     * Horizontal camera offset added to every map x when drawing. The steering code keeps it
     * within plus or minus MAP_WIDTH/4.
     */
    public static int moveX = 0;
    /**
     * Day counter shown on the day screen. It is incremented when a dive starts, so the result
     * screen shows day-1 for the day just played.
     */
    public static int day = 1;

    /**
     * Base values for a new save. upgradeDiver replaces them with fixed higher values, and
     * resetSavedGame restores these numbers.
     */
    public static int MAX_HEALTH     =  50;
    public static int MAX_OXY        =  50;
    public static int START_AMMO     =  0;
    public static int LUCK           =  0;
    public static int health     =  MAX_HEALTH;
    public static int oxygen     =  MAX_OXY;
    /**
     * An oxygen drop comes every oxygenLevel+1 ticks. oxygenDelay counts 0 to 15 and each 16th
     * tick removes 2 oxygen, so 50 oxygen lasts 400 ticks, at least 10 seconds at the 25 ms tick.
     */
    public static int oxygenLevel = 15;
    public static int oxygenDelay = 0;
    public static int gold       =  0;
    /**
     * The shop grid has UPGRADE_COUNT upgrade rows of MAX_UPGRADE_LVL levels each, plus two
     * achievement columns. The key handlers wrap the selection with these counts.
     */
    public static int MAX_UPGRADE_LVL = 4;
    public static int UPGRADE_COUNT = 5;
    public static int ammo       =  0;
    /**
     * Harpoon position, with fireX in map coordinates and fireY in screen pixels. fireX is
     * INT_NULL when nothing is flying, so only one harpoon can exist at a time.
     */
    public static int fireX = 0;
    public static int fireY = 0;
    /**
     * Pixel widths of the health and oxygen bars, scaled from the current value over its maximum.
     */
    public static int healthBarW    = 0;
    public static int oxygenBarW    = 0;
    /**
     * Depth is counted in tenths of a metre; the HUD shows playerDeep/10, so 15000 is 1500 m and
     * fills the whole depth meter.
     */
    public static int MAX_DEEP      = 15000;
    /**
     * Playfield width, set in the constructor. The map is centred on the screen when moveX is 0,
     * so its left edge is at -(MAP_WIDTH-WIDTH)/2.
     */
    public static int MAP_WIDTH = 0;
    /**
     * playerDeep grows by 2 per tick, or by 1 while slowing. playerBest keeps the highest value
     * reached and drives the record toast, the result text and the score table.
     */
    public static int playerDeep  = 0;
    public static int playerBest  = 0;
    public static boolean showRecord = false;
    /**
     * Toggled every 15 tutorial ticks, so the caption alternates between the touch hint and the
     * keypad digits.
     */
    public static boolean paintTouch = false;
    public static int tutorialCounter = 0;
    public static int MAX_BUBBLES = 20;
    public static int shop_select_x = 0;
    public static int shop_select_y = 0;
    public static int bbCounter = 0;
    /**
     * Horizontal velocity. A positive value steers left (moveX grows or playerX falls) and a
     * negative one steers right. It ramps by vel_inc per tick up to max_vel and decays by 1 per
     * tick when no direction is held.
     */
    public static int x_vel = 0;
    /**
     * Descent step in pixels per tick: rocks and objects rise by this much. The speed upgrades
     * raise it.
     */
    public static int PLAYER_SPEED = 4;
    public static int max_vel = 5;
    public static int vel_inc = 1;
    public static int MAX_OBJECTS  = 15;
    /**
     * Shared animation counter, advanced every fourth tick and wrapped at frame_reset. Each sprite
     * picks its frame as objects_frame modulo its own frame count.
     */
    public static int objects_frame = 0;
    public static int frame_reset = 0;
    public static int frame_update = 0;
    public static int menuCount = 5;
    public static int menuSelected = 0;
    public static int continueMenuCount = 3;
    public static int continueMenuSelected = 0;
    public static int gameMenuCount = 4;
    public static int gameMenuSelected = 0;
    public static int optionCount = 4;
    public static int optionSelected = 0;
    /**
     * Ticks left to show the achievement toast. It is set to ACHIEV_DELAY and counted down once
     * per dive tick.
     */
    public static int showAchiev = 0;
    public static int ACHIEV_DELAY = 50;
    public static boolean LANDSCAPE = false;
    public static boolean music = false;
    public static boolean vibrations = true;
    public static Texts texts = new Texts();
    public static Font fontSN = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18);
    /**
     * Margin in pixels used throughout the layout: 5 by default, 2 on 176-wide screens and 0 on
     * 128-wide ones.
     */
    public static int ITEM_OFFSET = 5;
    public static long valueGUID = -1;
    static final Random randGenerator = new Random();
    public static boolean wrongSize = false;

    /**
     * gameKey is the game action of the key being handled, or 9999 for none. keyStates is a bit
     * set: 2 up, 4 left, 0x20 right, 0x40 down, 0x100 fire, 0x200 and 0x400 the soft keys.
     */
    static int gameKey = 9999;
    static int keyStates = 0, lastKeyStates = 0;
    static boolean keyDown = false;
    static int actualKeyCode = 0;
    /**
     * Key codes treated as the left and right soft keys. Taps on the bottom buttons are turned
     * into these codes by fnkTouch.
     */
    static int iLeftKey = -6, iRightKey = -7;

    /**
     * Instruction scrolling state. moveTableY is the last pointer y, and moveTableAcc is the
     * scroll per tick that continues after release, reduced by tableAccDec each tick.
     */
    public static int moveTableY = 0, moveTableAcc = 0, tableAccDec = 2;
    /**
     * False while a drag is in progress; runInstruction adds no inertia until a release sets it
     * back to true.
     */
    public static boolean instructionReleased = true;

    public int achievH;
    public int achievW;
    public int cFontH, cFontW;
    private int d;
    long end;
    public int frame_h;
    public int frame_w;
    private int height;
    public int iconX;
    public int iconY;
    public int icon_space;
    public Image img_achiev_icon;
    public Image img_fajka;
    public int instrY;
    public int instructionH;
    public String keyText;
    private Sensor mAccelerometer;
    private SensorManager mSensorManager;
    int mainCounter;
    Thread mainThread;
    boolean playerDown;
    boolean playerLeft;
    boolean playerRight;
    private int playerTutorial;
    boolean playerUp;
    public int shopH;
    public int shopW;
    public int shopX;
    public int shopY;
    long start;
    public int upgradeH;
    public int upgradeW;
    private int width;
    /**
     * Latest accelerometer axes as ints scaled by 255. They are written on the sensor callback and
     * read by run() for tilt steering.
     */
    private int x_int;
    protected int xcoord;
    private int y_int;
    protected int ycoord;
    private int z_int;

    public String[] scoreStr = new String[13];
    public boolean POW = true;
    public boolean effect = true;

    //Textove premenne
    public int scrollTextX = 0;
    public int scrollTextDelay = 20;
    public boolean scroll = false;

    public String resource = "";

    public boolean ACH_DEEP_500 = false;
    public boolean ACH_DEEP_1000 = false;
    public boolean ACH_DEEP_1500 = false;
    public boolean ACH_GOLD_20 = false;
    public boolean ACH_ENEMY1_10 = false;
    public boolean ACH_ENEMY2_10 = false;
    public boolean ACH_ENEMY3_10 = false;

    public CFont cFont = new CFont();
    /**
     * Save store. The constructor loads the RS_LOADSAVE record, and day ends, purchases, resets
     * and score decisions write it.
     */
    public State state = new State();

    public String excep = "";
    public int excepTag = 0;
    int iSleep = 10;
    /**
     * Counts ticks on the logo and splash screens; each one moves on after more than splashDelay
     * ticks, which is 51 ticks with the value 50.
     */
    public int splashCounter = 0;
    public int splashDelay = 50;

    private int x = 0;
    private int y = 0;
    private int z = 0;
    private int r = 5;

    public Image logo;
    public Image hand;
    public Image sipky;

    public Sprite sprSipky;

    public int sipkaH;
    public int sipkaW;

    public BmpFont bmpFont;
    public BmpFont bmpFont_s;
    public int barW4;

    /**
     * Order matters here. The sensor and full-screen mode come first. The screen size must be
     * known before the resource folder, speeds and font tables are chosen, and MAP_WIDTH must be
     * set before generateBubbles runs at the end.
     */
    public MainCanvas() {
        initSensor();
        initCanvas();
        // Both sizes are reset to INT_NULL so the check further down reads them from the canvas.
        Defines.WIDTH = INT_NULL;
        Defines.HEIGHT = INT_NULL;

        shopAchiev = new boolean[10];
        shop_img = new Image[4*5];

        // Thirty captions, six per shop row, in the row order speed, health, oxygen, ammo, luck.
        // Within a row come four upgrade levels and then the row's two achievements, matching
        // shopAchiev's (row<<1)+column layout.
        shop_string = new String[]{ "+25% "     + texts.getHashedString("RYCHLOST"),
                                    "+50% "     + texts.getHashedString("RYCHLOST"),
                                    "+75% "     + texts.getHashedString("RYCHLOST"),
                                    "+100% "    + texts.getHashedString("RYCHLOST"),

                                    texts.getHashedString("ZABI")   + " " + texts.getHashedString("10XMEDUZA"),
                                    texts.getHashedString("PRVA_KRV")+ " " + texts.getHashedString("PRVA_KRV2") ,

                                    "+25% "     + texts.getHashedString("ZIVOT"),
                                    "+50% "     + texts.getHashedString("ZIVOT"),
                                    "+75% "     + texts.getHashedString("ZIVOT"),
                                    "+100% "    + texts.getHashedString("ZIVOT"),

                                    texts.getHashedString("ZABI") + " " + texts.getHashedString("10XKOSATKA"),
                                    texts.getHashedString("POZBIERAJ")+ " " + texts.getHashedString("20MINCI"),

                                    "+25% "     + texts.getHashedString("KYSLIK"),
                                    "+50% "     + texts.getHashedString("KYSLIK"),
                                    "+75% "     + texts.getHashedString("KYSLIK"),
                                    "+100% "    + texts.getHashedString("KYSLIK"),

                                    texts.getHashedString("ZABI") + " " + texts.getHashedString("10XZRALOK"),
                                    texts.getHashedString("DOSIAHNI") + " 500M",

                                    texts.getHashedString("HARPUNA"),
                                    texts.getHashedString("SIPY") + " +5",
                                    texts.getHashedString("SIPY") + " +10",
                                    texts.getHashedString("SIPY") + " +20",

                                    texts.getHashedString("ZABI") + " " + texts.getHashedString("10XRAJA"),
                                    texts.getHashedString("DOSIAHNI") + " 1000M",

                                    "+25% "  + texts.getHashedString("STASTIE"),
                                    "+50% "  + texts.getHashedString("STASTIE"),
                                    "+75% "  + texts.getHashedString("STASTIE"),
                                    "+100% " + texts.getHashedString("STASTIE"),

                                    texts.getHashedString("ZABI") + " " + texts.getHashedString("10XCHOBOTNICA"),
                                    texts.getHashedString("DOSIAHNI") + " 1500M",
        };

        achiev_img = new Image[10];
        bloodColor = new int[] { 0xFF0000, 0xB20000, 0xE60066, 0xA10048 };
        bonusColor = new int[] { 0x66B3, 0xBFCFFE, 0xBFE3FE, 0x80C8FE };
        explosionColor = new int[] { 0xFF8000, 0xFFFF00, 0x222222, 0 };
        menuItems = new String[]{texts.getHashedString("NEW_GAME"), texts.getHashedString("OPTIONS"), texts.getHashedString("INST"), texts.getHashedString("TOP_SCORE"),
                                 texts.getHashedString("QUIT")};

        continueMenuItems = new String[]{texts.getHashedString("CONTINUE"), texts.getHashedString("RESET"),  texts.getHashedString("BACK")};

        optionItems = new String[]{texts.getHashedString("MUSIC"), texts.getHashedString("VIBRATION"), texts.getHashedString("TILT"), texts.getHashedString("BACK")};
        // Initial labels: music OFF, vibration ON and tilt ON, matching the starting values of
        // music, vibrations and tilt. The empty last entry belongs to the BACK item.
        optionValues = new String[]{" " + texts.getHashedString("OFF"), " " + texts.getHashedString("ON"), " " + texts.getHashedString("ON"), ""};

        // The in-dive menu repeats the music and vibration labels, and enterOptionItem keeps
        // entries 1 and 2 in step with optionValues.
        gameMenuItems = new String[]{texts.getHashedString("CONTINUE"),texts.getHashedString("MUSIC")+ optionValues[0], texts.getHashedString("VIBRATION")+ optionValues[1], texts.getHashedString("MAIN_MENU")};

        scoreStr[0] = texts.getHashedString("ENTER_NAME");
        scoreStr[1] = texts.getHashedString("ENTER_PASS");
        scoreStr[2] = texts.getHashedString("OK");
        scoreStr[3] = texts.getHashedString("CLEAR");
        scoreStr[4] = texts.getHashedString("SEND");
        scoreStr[5] = texts.getHashedString("PASS_FOR_USER");
        scoreStr[6] = texts.getHashedString("VERIFYING");
        scoreStr[7] = texts.getHashedString("CONNECT_ERR");
        scoreStr[8] = texts.getHashedString("WRONG_PASS");
        scoreStr[9] = texts.getHashedString("SENDING");
        scoreStr[10] = texts.getHashedString("BACK");
        scoreStr[11] = texts.getHashedString("SYNCH");
        scoreStr[12] = texts.getHashedString("SYNCHRO");

        //SET RESOLUTION
        if(Defines.WIDTH == INT_NULL || Defines.HEIGHT == INT_NULL){
            Defines.WIDTH = getWidth();
            Defines.HEIGHT = getHeight();
        }

        trace("SET RESOLUTION OK "+Defines.WIDTH +"x"+ Defines.HEIGHT);

        //Item Offset
        if(Defines.WIDTH == 176)
            ITEM_OFFSET = 2;
        else if(Defines.WIDTH == 128)
            ITEM_OFFSET = 0;

        // Picks the asset folder by screen size; sizes not listed keep resource as initialised.
        // Every later image path is built from it.
        if(Defines.WIDTH == 240 && Defines.HEIGHT == 400){
            resource = "/big240x400";
        }else if(Defines.WIDTH == 240){
            resource = "/big";
        }else if(Defines.WIDTH == 360){
            resource = "/360x640";
        }else if(Defines.WIDTH == 320){
            resource = "/big320x480";
        }else if(Defines.WIDTH == 480 && Defines.HEIGHT == 640){
            resource = "/big480x640";
        }else if(Defines.WIDTH == 480){
            resource = "/big480x800";
        }

        // faster movement on large portrait screens
        if(Defines.WIDTH == 480 && Defines.HEIGHT != 320 && Defines.HEIGHT != 360)
        {
            // Large 480-wide screens other than 480x320 and 480x360 get double the descent step,
            // top speed and acceleration. resetSavedGame and upgradeDiver use the same size test.
            PLAYER_SPEED = 8;
            max_vel = 10;
            vel_inc = 2;
        }

        // The diver stays a fifth of the way down plus 10 pixels; only its x changes during play.
        playerX = Defines.WIDTH>>1;
        playerY = Defines.HEIGHT/5+ 10;
        playerW = 10;
        playerH = 20;

        // All asset loading sits in one try. A failed image skips the rest of this block, but the
        // constructor still builds the font tables, loads the save and sets up the pools.
        try {
            tutorialStep    = new int[7];
            tutorialStr = new String[]{    texts.getHashedString("DOLAVA")          + "-",
                                              texts.getHashedString("DOPRAVA")         + "-",
                                              texts.getHashedString("SPOMALIT")        + "-",
                                              texts.getHashedString("VYSTRELIT")       + "-",
                                              texts.getHashedString("SPOMALIT")+ " " + texts.getHashedString("DOLAVA")+ "-",
                                              texts.getHashedString("SPOMALIT")+ " " + texts.getHashedString("DOPRAVA")+ "-",
                                              "" };

            tutorialStr2 = new String[]{    "4",
                                              "6",
                                              "2",
                                              "5",
                                              "4,2",
                                              "6,2",
                                              "" };

            trace(tutorialStr[0]+tutorialStr2[0]);
            trace(tutorialStr[1]+tutorialStr2[1]);
            trace(tutorialStr[2]+tutorialStr2[2]);
            trace(tutorialStr[3]+tutorialStr2[3]);
            trace(tutorialStr[4]+tutorialStr2[4]);
            trace(tutorialStr[5]+tutorialStr2[5]);
            // All levels start at 0, unbought.
            upgrade     = new int[][]{    new int[MAX_UPGRADE_LVL],
                                          new int[MAX_UPGRADE_LVL],
                                          new int[MAX_UPGRADE_LVL],
                                          new int[MAX_UPGRADE_LVL],
                                          new int[MAX_UPGRADE_LVL]  };
            // Every row uses the same four prices, so level n costs the same in every upgrade row.
            upgrade_cost= new int[][]{//speed health ox   ammo   luck
                                    { 500, 850, 1500, 2500 },
                                    { 500, 850, 1500, 2500 },
                                    { 500, 850, 1500, 2500 },
                                    { 500, 850, 1500, 2500 },
                                    { 500, 850, 1500, 2500 } };

            trace("tu som 1");
            trace("ANDROID LINK LOAD1");
            fb_link = Image.createImage(resource+"/facebook.png");
            more_games = Image.createImage(resource+"/moregames.png");
            trace("ANDROID LINK LOAD2");
            trace("tu som 2");

            trace("tu som 3");
            logo = Image.createImage(resource+"/l.png");

            hand = Image.createImage(resource+"/ruka.png");

            trace("1");
            img_clock = Image.createImage(resource+"/clock.png");
            trace("2");

            img_font = Image.createImage(resource+"/font.png");
            trace("7");
            img_font2 = Image.createImage(resource+"/font_s.png");
            trace("8");

            sipky = Image.createImage(resource+"/sipky.png");
            // The arrow strip holds two frames side by side; paintInstructions uses frame 0 for
            // the top arrow and frame 1 for the bottom one.
            sprSipky = new Sprite(sipky,sipky.getWidth()>>1,sipky.getHeight());

            sipkaH = sipky.getHeight();
            sipkaW = sipky.getWidth()>>1;

            // Each strip field is cleared right after its Sprite is built, since the Sprite keeps
            // its own reference, and a collection is requested before the next load.
            sipky = null;
            System.gc();
            trace("14");
            img_bubble = Image.createImage(resource+"/part_bubl.png");
            // The bubble strip has six frames, one per bubble size.
            spr_bubble = new Sprite(img_bubble,img_bubble.getWidth()/6,img_bubble.getHeight());

            bubble_h = img_bubble.getHeight();
            bubble_w = img_bubble.getWidth()/6;

            img_bubble = null;
            System.gc();
            trace("15");
            img_skaly = Image.createImage(resource+"/skaly.png");

            // Rock strip with six frames: frames 0 and 1 draw the left wall and frames 3 and 4 the
            // right wall, each as two stacked tiles.
            skaly_w = img_skaly.getWidth()/6;
            skaly_h = img_skaly.getHeight();

            skaly_y1 = 0;
            skaly_y2 = skaly_h;
            spr_skaly = new Sprite(img_skaly,skaly_w,skaly_h);
            img_skaly = null;
            System.gc();
            trace("16");
            img_status_icon = Image.createImage(resource+"/status_icons.png");

            // Five status icons, used by paintTopBar as 0 ammo, 1 gold, 2 health, 3 oxygen and 4
            // at the depth readout.
            status_icon_w = img_status_icon.getWidth()/5;
            status_icon_h = img_status_icon.getHeight();
            spr_status_icon = new Sprite(img_status_icon,status_icon_w,status_icon_h);
            img_status_icon = null;
            System.gc();
            trace("16");
            health_frame = 7;

            img_health = Image.createImage(resource+"/b_live.png");

            health_w = img_health.getWidth()/health_frame;
            health_h = img_health.getHeight();
            spr_health = new Sprite(img_health,health_w,health_h);
            img_health = null;
            System.gc();
            trace("20");

            coin_frame = 3;
            img_coin = Image.createImage(resource+"/mince.png");

            coin_w = img_coin.getWidth()/coin_frame;
            coin_h = img_coin.getHeight();
            spr_coin = new Sprite(img_coin,coin_w,coin_h);
            img_coin = null;
            System.gc();
            trace("21");

            img_menu_arrow = Image.createImage(resource+"/menu_sipky.png");

            menu_arrow_w = img_menu_arrow.getWidth()>>1;
            menu_arrow_h = img_menu_arrow.getHeight();
            spr_menu_arrow = new Sprite(img_menu_arrow,menu_arrow_w,menu_arrow_h);
            img_menu_arrow = null;
            System.gc();
            trace("22");
            // Twelve-step ping-pong over seven frames: 0 up to 6 and back down to 1.
            shark_frames   = new int[]{ 0, 1, 2, 3, 4, 5, 6, 5, 4, 3, 2, 1 };
            shark_frame    = 12;
            diver_frames    = new int[]{ 0, 1, 2, 3, 4, 5, 6 };
            diver_pos    = new int[]{ 0, 0, 3, 5, 8, 5, 3 };
            diver_frame = diver_frames.length;
            diver_move  = 2;
            // The diver, octopus, meduza, raja, whale and bomb strips load here. Sharks load on
            // first need in addGameObjectEnemy, and each dive start calls loadDiver and
            // loadEnemies again.
            loadDiver();

            octopus_frame = 5;
            loadOctopus();

            meduza_frame = 9;
            loadMeduza();

            raja_frame = 9;
            loadRaja();

            whale_frame = 4;
            loadWhale();

            bomb_frame = 4;
            loadBomb();

            // 12*5*4*7 = 1680 is a common multiple of the shark, octopus, whale and diver cycle
            // lengths, and of the bomb's 4. All of those cycles are therefore at frame 0 when
            // objects_frame wraps.
            frame_reset = shark_frame*octopus_frame*whale_frame*diver_frame;

            excepTag = 10;
            loadShop();

        } catch (Exception e) {
          trace("Exception :" + e);
        }

        if(Defines.WIDTH == INT_NULL || Defines.HEIGHT == INT_NULL){
            Defines.WIDTH = getWidth();
            Defines.HEIGHT = getHeight();
        }

        //SET CHAR WIDTH TABLE
        if(Defines.WIDTH == 480 && (Defines.HEIGHT == 360 || Defines.HEIGHT == 320))
        {

        }
        else if(Defines.WIDTH == 480)
        {
            // Width tables per screen size. 480x320, 480x360 and sizes not listed keep Fnt's
            // default tables.
            Fnt.KFontCharWidth  = Fnt.KFontCharWidth480;
            Fnt.KFontCharWidth2 = Fnt.KFontCharWidth2480;
        }
        else if(Defines.WIDTH == 360)
        {
            Fnt.KFontCharWidth  = Fnt.KFontCharWidth360;
            Fnt.KFontCharWidth2 = Fnt.KFontCharWidth2360;
        }
        else if(Defines.WIDTH == 176)
        {
            Fnt.KFontCharWidth  = Fnt.KFontCharWidth176;
            Fnt.KFontCharWidth2 = Fnt.KFontCharWidth2176;
        }
        else if(Defines.WIDTH == 128)
        {
            Fnt.KFontCharWidth  = Fnt.KFontCharWidth128;
            Fnt.KFontCharWidth2 = Fnt.KFontCharWidth2128;
        }

        //nastavenie pre big font
        KFontCharXPos           = new short[Fnt.KFontCharWidth.length];
        KFontCharWidthOutlined  = new byte[Fnt.KFontCharWidth.length];
        KFontCharXPosOutlined   = new short[Fnt.KFontCharWidth.length];
        // Builds start positions as running sums. Example: widths 5, 6, 4 give x 0, 5, 11. The
        // outlined widths add 2 to every glyph but the last, giving 7, 8, 4 and x 0, 7, 15.
        for (int i = 0; i < Fnt.KFontCharWidth.length; i++) {
            if (i != Fnt.KFontCharWidth.length - 1) {
                KFontCharWidthOutlined[i] = (byte) (Fnt.KFontCharWidth[i] + 2);
            } else {
                KFontCharWidthOutlined[i] = Fnt.KFontCharWidth[i];
            }
            KFontCharXPos[i] = (short) controlLength;
            KFontCharXPosOutlined[i] = (short) controlLengthOutlined;

            controlLength += Fnt.KFontCharWidth[i];
            controlLengthOutlined += KFontCharWidthOutlined[i];
        }
        if(Defines.WIDTH == 128){
            bmpFont = new BmpFont(img_font, Fnt.KFontChar, KFontCharXPos, Fnt.KFontCharWidth,-1,false);
        }else{
            bmpFont = new BmpFont(img_font, Fnt.KFontChar, KFontCharXPos, Fnt.KFontCharWidth,1,false);
        }

        //nastavenie pre small font
        KFontCharXPos2           = new short[Fnt.KFontCharWidth2.length];
        KFontCharWidthOutlined2  = new byte[Fnt.KFontCharWidth2.length];
        KFontCharXPosOutlined2   = new short[Fnt.KFontCharWidth2.length];
        for (int i = 0; i < Fnt.KFontCharWidth2.length; i++) {
            if (i != Fnt.KFontCharWidth2.length - 1) {
                KFontCharWidthOutlined2[i] = (byte) (Fnt.KFontCharWidth2[i] + 2);
            } else {
                KFontCharWidthOutlined2[i] = Fnt.KFontCharWidth2[i];
            }
            KFontCharXPos2[i] = (short) controlLength2;
            KFontCharXPosOutlined2[i] = (short) controlLengthOutlined2;

            controlLength2 += Fnt.KFontCharWidth2[i];
            controlLengthOutlined2 += KFontCharWidthOutlined2[i];
        }
        if(Defines.WIDTH == 128){
            bmpFont_s = new BmpFont(img_font2, Fnt.KFontChar2, KFontCharXPos2, Fnt.KFontCharWidth2,-1,false);
        }else{
            bmpFont_s = new BmpFont(img_font2, Fnt.KFontChar2, KFontCharXPos2, Fnt.KFontCharWidth2,0,false);
        }

        strInstructions = texts.getHashedString("INSTRUKCIE");
        // For a 240-wide screen this gives a 480 map. A 320x240 screen gets 480 rather than 640.
        if(Defines.WIDTH == 320 && Defines.HEIGHT <= 240){
            MAP_WIDTH = Defines.WIDTH+(Defines.WIDTH>>1);
        }else{
            MAP_WIDTH = Defines.WIDTH<<1;
        }

        // getBtnHeight and the text layouts depend on these heights, so they are read only after
        // both fonts exist.
        fontH = bmpFont.getHeight();
        smallFontH = bmpFont_s.getHeight();

        // A save can hold an oxygen upgrade, so the tank image is chosen for the MAX_OXY value
        // after loading. The four values are the ones upgradeDiver sets for oxygen levels 0 to 3.
        if(State.canLoadGame(State.RS_LOADSAVE)){
            state.loadGame(State.RS_LOADSAVE);
            if(MAX_OXY == 115)
            {
                try{
                    img_oxygen = Image.createImage(resource+"/oxy2.png");
                }catch(Exception e){

                }
            }
            else if(MAX_OXY == 145)
            {
                try{
                    img_oxygen = Image.createImage(resource+"/oxy3.png");
                }catch(Exception e){

                }
            }
            else if(MAX_OXY == 160)
            {
                try{
                    img_oxygen = Image.createImage(resource+"/oxy4.png");
                }catch(Exception e){

                }
            }
            else if(MAX_OXY == 180)
            {
                try{
                    img_oxygen = Image.createImage(resource+"/oxy1.png");
                }catch(Exception e){

                }
            }
        }

        // Quarter of the usable top bar width; for example, 240 wide gives (240-4)>>2 = 59.
        barW4 = (Defines.WIDTH-4)>>2;
        // These need MAP_WIDTH, the sprite sizes and the loaded maxima, so they run last.
        generateBubbles();
        initGameObjects();
        updateHealthBar();
        updateOxygenBar();
    }

    /**
     * Registers this canvas for accelerometer updates at the normal rate. hideNotify unregisters
     * it and showNotify registers it again.
     */
    private synchronized void initSensor()
    {
        mSensorManager = (SensorManager) InlogicMidletActivity.DEFAULT_ACTIVITY.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Keeps the previous reading in x, y and z before the new one replaces the _int fields.
        x = x_int;
        y = y_int;
        z = z_int;

        // Accelerometer values are in m/s², so 1 m/s² becomes 255. run() compares x_int against a
        // sixteenth of the other two axes combined.
        x_int = (int)(event.values[0]*255);
        y_int = (int)(event.values[1]*255);
        z_int = (int)(event.values[2]*255);
    }

    /**
     * Reloads the bomb, meduza and whale sprites, which paintGameObjectsEnemy or freeGameResources
     * may have cleared. It runs when a day's dive starts.
     */
    public void loadEnemies(){
        loadBomb();
        loadMeduza();
        loadWhale();
    }

    public void trace(String str){
    }

    /**
     * Leaving the screen stops sound and the accelerometer. During a dive it also opens the
     * in-game menu, the same as the left soft key.
     */
    @Override
    protected void hideNotify() {
        // This unregistering is undone only by showNotify, so the two must stay paired; paint and
        // checkOrientation call both when the aspect ratio changes.
        mSensorManager.unregisterListener(this);
        GameMIDlet.soundManager.Stop();
        if(mode == 7)
            keyPressed_Game(iLeftKey);
    }

    /**
     * Loads both facing strips of the small shark, 7 frames each. Screens wider than 176 also get
     * the large pair, which is used when objectOrientation is non-zero. A failure is caught,
     * leaving the remaining shark sprites null.
     */
    public void loadShark(){
        try{
            img_shark_1 = Image.createImage(resource+"/zralok1.png");
            shark_1w = img_shark_1.getWidth()/7;
            shark_1h = img_shark_1.getHeight();
            spr_shark_1 = new Sprite(img_shark_1,shark_1w,shark_1h);
            img_shark_1 = null;
            System.gc();
            trace("17");
            img_shark_2 = Image.createImage(resource+"/zralok1_x.png");
            spr_shark_2 = new Sprite(img_shark_2,shark_1w,shark_1h);
            img_shark_2 = null;
            System.gc();
            trace("27");
            // larger variants only on bigger screens
            if(Defines.WIDTH > 176){
                img_shark_3 = Image.createImage(resource+"/zralok2.png");
                shark_3w = img_shark_3.getWidth()/7;
                shark_3h = img_shark_3.getHeight();
                spr_shark_3 = new Sprite(img_shark_3,shark_3w,shark_3h);
                img_shark_3 = null;
                System.gc();
                trace("18");
                img_shark_4 = Image.createImage(resource+"/zralok2_x.png");
                spr_shark_4 = new Sprite(img_shark_4,shark_3w,shark_3h);
                img_shark_4 = null;
                System.gc();
                trace("19");
            }
        }catch(Exception e){
            trace("LOAD SHARK : "+e);
        }
    }

    /**
     * Both strips share the frame size taken from the first one. raja_frame must be set before the
     * call, since the frame width is the image width divided by it.
     */
    public void loadRaja(){
        try{
            img_raja_1 = Image.createImage(resource+"/raja1x.png");
            raja_1w = img_raja_1.getWidth()/raja_frame;
            raja_1h = img_raja_1.getHeight();
            spr_raja_1 = new Sprite(img_raja_1,raja_1w,raja_1h);
            img_raja_1 = null;
            System.gc();
            trace("32");
            excepTag = 7;
            img_raja_2 = Image.createImage(resource+"/raja1.png");
            spr_raja_2 = new Sprite(img_raja_2,raja_1w,raja_1h);
            img_raja_2 = null;
            System.gc();
            trace("33");
        }catch(Exception e){
            trace("LOAD RAJA : "+e);
        }
    }

    /**
     * Same pattern as loadRaja. The first strip holds rightward frames and the second leftward
     * ones, matching the speed-sign test in paintOctopus.
     */
    public void loadOctopus(){
        try{
            img_octopus_1 = Image.createImage(resource+"/chobotnica1_x.png");
            octopus_1w = img_octopus_1.getWidth()/octopus_frame;
            octopus_1h = img_octopus_1.getHeight();
            spr_octopus_1 = new Sprite(img_octopus_1,octopus_1w,octopus_1h);
            img_octopus_1 = null;
            System.gc();
            trace("28");
            excepTag = 5;
            img_octopus_2 = Image.createImage(resource+"/chobotnica1.png");
            spr_octopus_2 = new Sprite(img_octopus_2,octopus_1w,octopus_1h);
            img_octopus_2 = null;
            System.gc();
            trace("29");
        }catch(Exception e){
            trace("LOAD OCTOPUS : "+e);
        }
    }

    /**
     * Besides the diver strip, this loads the same-sized overlay strips drawn for speed upgrades
     * and the single images used during a dive. playerW and playerH become half the frame, so
     * collisions use a box smaller than the drawn diver.
     */
    public void loadDiver(){
        try{
            img_diver = Image.createImage(resource+"/diver.png");
            diver_w = img_diver.getWidth()/diver_frame;
            diver_h = img_diver.getHeight();
            playerW = diver_w>>1;
            playerH = diver_h>>1;
            spr_diver = new Sprite(img_diver,diver_w,diver_h);
            img_diver = null;
            System.gc();
            img_top = Image.createImage(resource+"/olek_top.png");
            excepTag = 25;
            spr_top = new Sprite(img_top,diver_w,diver_h);
            excepTag = 26;
            img_top = null;
            excepTag = 27;
            System.gc();
            trace("24");
            excepTag = 3;
            img_legs = Image.createImage(resource+"/olek_gete.png");
            spr_legs = new Sprite(img_legs,diver_w,diver_h);
            img_legs = null;
            System.gc();
            trace("25");
            img_plutvy = Image.createImage(resource+"/plutvy.png");
            spr_plutvy = new Sprite(img_plutvy,diver_w,diver_h);
            img_plutvy = null;
            System.gc();
            trace("26");
            excepTag = 4;
            img_glasses = Image.createImage(resource+"/okuliare.png");
            img_shoot = Image.createImage(resource+"/sip_vystreleny.png");
            deep_meter = Image.createImage(resource+"/meter.png");
            deep_face = Image.createImage(resource+"/meter_merac.png");
            img_arrow = Image.createImage(resource+"/sip.png");
            img_oxygen_bonus = Image.createImage(resource+"/bonus_bmb.png");
            // The tank image follows MAX_OXY: 145 gives 3, 160 gives 4, 180 gives 1, and anything
            // else, including the base 50 and 115, gives 2.
            img_oxygen = Image.createImage(resource+"/oxy"+(MAX_OXY == 145 ? 3 : MAX_OXY == 160 ? 4 : MAX_OXY == 180 ? 1 : 2)+".png");
        }catch(Exception e){
            trace("LOAD DIVER : "+e);
        }
    }

    /**
     * Same pattern as loadRaja, with meduza_frame frames per strip.
     */
    public void loadMeduza(){
        try{
            img_meduza_1 = Image.createImage(resource+"/meduza1x.png");
            meduza_1w = img_meduza_1.getWidth()/meduza_frame;
            meduza_1h = img_meduza_1.getHeight();
            spr_meduza_1 = new Sprite(img_meduza_1,meduza_1w,meduza_1h);
            img_meduza_1 = null;
            System.gc();
            trace("30");
            excepTag = 6;
            img_meduza_2 = Image.createImage(resource+"/meduza1.png");
            spr_meduza_2 = new Sprite(img_meduza_2,meduza_1w,meduza_1h);
            img_meduza_2 = null;
            System.gc();
            trace("31");
        }catch(Exception e){
            trace("LOAD MEDUZA : "+e);
        }
    }

    /**
     * Single bomb strip; bombs face no direction, so one sprite serves both.
     */
    public void loadBomb(){
        try{
            img_bomb = Image.createImage(resource+"/bomb_anim.png");
            bomb_w = img_bomb.getWidth()/bomb_frame;
            bomb_h = img_bomb.getHeight();
            spr_bomb = new Sprite(img_bomb,bomb_w,bomb_h);
            img_bomb = null;
            System.gc();
            trace("37");
        }catch(Exception e){
            trace("LOAD BOMB : "+e);
        }
    }

    /**
     * Small whale pair always; the large pair only on screens wider than 176, where paintWhale can
     * pick it for a non-zero orientation.
     */
    public void loadWhale(){
        try{
            img_whale_1 = Image.createImage(resource+"/kosatka1.png");
            whale_1w = img_whale_1.getWidth()/whale_frame;
            whale_1h = img_whale_1.getHeight();
            spr_whale_1 = new Sprite(img_whale_1,whale_1w,whale_1h);
            img_whale_1 = null;
            System.gc();
            trace("36");
            excepTag = 8;
            img_whale_2 = Image.createImage(resource+"/kosatka1_x.png");
            spr_whale_2 = new Sprite(img_whale_2,whale_1w,whale_1h);
            img_whale_2 = null;
            System.gc();
            trace("38");
            if(Defines.WIDTH > 176){
                img_whale_3 = Image.createImage(resource+"/kosatka2.png");
                whale_3w = img_whale_3.getWidth()/whale_frame;
                whale_3h = img_whale_3.getHeight();
                spr_whale_3 = new Sprite(img_whale_3,whale_3w,whale_3h);
                img_whale_3 = null;
                System.gc();
                trace("39");
                excepTag = 9;
                img_whale_4 = Image.createImage(resource+"/kosatka2_x.png");
                trace("a");
                spr_whale_4 = new Sprite(img_whale_4,whale_3w,img_whale_4.getHeight());
                trace("b");
                img_whale_4 = null;
                trace("c");
            }
            System.gc();
            trace("40");
        }catch(Exception e){
            trace("LOAD WHALE : "+e);
        }
    }

    /**
     * Drops the images created by loadShop. loadShop must run again before paintShop; the mode 17
     * and mode 18 key handlers do so before entering the shop.
     */
    public void freeShopResources(){
        shop_icon = null;
        shop_selector = null;
        shop_unactive = null;
        for(int i = 0;i < 5;i++){
            for(int j = 0;j < 4;j++){
                shop_img[i*4+j] = null;
            }
        }
        for(int i = 0;i < 5;i++){
            for(int j = 0;j < 2;j++){
                achiev_img[(i<<1)+j] = null;
            }
        }
        System.gc();
    }

    /**
     * Clears every dive image and sprite. At a dive start, loadDiver and loadEnemies restore the
     * ones they cover, and sharks, rays and octopuses reload in addGameObjectEnemy when first
     * needed.
     */
    public void freeGameResources(){
        img_shoot = null;
        deep_meter = null;
        deep_face = null;
        img_arrow = null;
        img_oxygen_bonus = null;
        img_oxygen = null;
        img_glasses = null;
        spr_shark_1 = null;
        img_shark_1 = null;
        spr_shark_2 = null;
        img_shark_2 = null;
        spr_shark_3 = null;
        img_shark_3 = null;
        spr_shark_4 = null;
        img_shark_4 = null;
        spr_raja_1 = null;
        img_raja_1 = null;
        spr_raja_2 = null;
        img_raja_2 = null;
        spr_octopus_1 = null;
        img_octopus_1 = null;
        spr_octopus_2 = null;
        img_octopus_2 = null;
        spr_diver = null;
        img_diver = null;
        spr_top = null;
        img_top = null;
        spr_legs = null;
        img_legs = null;
        spr_plutvy = null;
        img_plutvy = null;
        spr_meduza_1 = null;
        img_meduza_1 = null;
        spr_meduza_2 = null;
        img_meduza_2 = null;
        spr_bomb = null;
        img_bomb = null;
        spr_whale_1 = null;
        img_whale_1 = null;
        spr_whale_2 = null;
        img_whale_2 = null;
        spr_whale_3 = null;
        img_whale_3 = null;
        spr_whale_4 = null;
        img_whale_4 = null;
        System.gc();
    }

    public void freeSplash(){
        img_splash = null;
        System.gc();
    }

    /**
     * The accelerometer resumes. Music resumes only if enabled: track 1 in the dive and its menu,
     * track 0 in the other menus.
     */
    protected void showNotify() {
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        if(music){
            if(mode == 7 || mode == 14)
            {
                GameMIDlet.soundManager.Play(GameMIDlet.SND_GAME, -1);
            }else if(mode == 4 || mode == 5 || mode == 6 || mode == 19){
                GameMIDlet.soundManager.Play(GameMIDlet.SND_MENU, -1);
            }
        }
    }

    /**
     * Vibrates only when the option is on; any Throwable from the display call is caught.
     */
    static void vibrate(int delay){
        if(vibrations){
            try{
                Display.getDisplay(GameMIDlet.singleton).vibrate(300);
            }catch(Throwable e){}
        }
    }

    //inits the canvas
    public void initCanvas() {
        // Full-screen mode is requested before the constructor reads the canvas size; the instance
        // is also published as gameCanvas.
        super.setFullScreenMode(true);

        gameCanvas = this;
    }

    //starts the canvas
    public void startCanvas() {
        //start the canvas update Thread
        mainThread = new Thread(this);
        mainThread.start();

        System.gc();
    }

    /**
     * Signed result: nextInt()%max lies between -(max-1) and max-1. For example, getRandomInt(15)
     * spans -14..14, which the particle code uses for velocities in any direction.
     */
    static final int getRandomInt(int max) {
        return randGenerator.nextInt() % max;
    }
    /**
     * Returns 0 to max-1; max must be positive. getRandomUInt(1) is always 0, which the depth
     * bands use to force kind 0.
     */
    static final int getRandomUInt(int max) {
        return Math.abs(randGenerator.nextInt() % max);
    }

    /**
     * Shown instead of any screen while the canvas is wider than tall. The image loads once, from
     * the root path rather than the size folder.
     */
    public void paintWarningLandscape(Graphics g) {
        if (landscape == null) {
            try {
                landscape = Image.createImage( "/warning_landscape.png");
            } catch (IOException ex) {
                trace("Exception :" + ex);
            }

        }
        g.setColor(0);
        g.fillRect(0, 0,getWidth(), getHeight());
        g.drawImage(landscape, (getWidth() - landscape.getWidth()) >> 1, (getHeight() - landscape.getHeight()) >> 1, 0);
    }

    /**
     * cFontH is the text height. Scrolling stops when tableMove reaches -(cFontH -
     * instructionH).
     */
    public void modeInstructions() {
        // Lays the instructions out to the inner width (screen minus four margins) and records the
        // visible height, so drags and inertia can be clamped.
        cFont.bCentering    = false;
        cFont.reset();
        cFont.setFont(fontSN);
        cFontW = Defines.WIDTH-(ITEM_OFFSET<<2);
        vecInstructions = cFont.preprocessText(strInstructions, cFontW);
        instrY  = ITEM_OFFSET;
        // Visible text height: the screen minus the button row and five margins, matching the clip
        // set in paintInstructions.
        instructionH = Defines.HEIGHT-getBtnHeight()-(ITEM_OFFSET<<2)-ITEM_OFFSET;
        cFontH = ((vecInstructions.size())*(smallFontH + cFont.iLineSpacing));

        mode = 6;
    }

    /**
     * Day screen. The clock image is skipped on 320-wide or 240-tall screens, and the soft keys
     * lead to the shop or start the dive.
     */
    public void paintClockScreen(Graphics g){
        g.setColor(0x000000);
        g.fillRect(0,0,Defines.WIDTH,Defines.HEIGHT);
        if(Defines.WIDTH != 320 && Defines.HEIGHT != 240){
            g.drawImage(img_clock, Defines.WIDTH>>1, Defines.HEIGHT>>2, 96);
        }
        paintDialog(texts.getHashedString("DEN") + " " + day,g);
        paintFnButton(texts.getHashedString("OBCHOD"),BTN_LEFT,g);
        paintFnButton(texts.getHashedString("HRAT"),BTN_RIGHT,g);
    }

    /**
     * The result screen reuses vecInstructions, which modeDayresult filled with the result lines.
     * The score button appears only when valueForTable is 1.
     */
    public void paintDayResult(Graphics g){
        paintGameBackground(g);
        paintBubblesLayer1(g);
        paintTopBar(g);

        paintTable(ITEM_OFFSET, resultTableY, Defines.WIDTH-(ITEM_OFFSET<<1), resultTableH, 0x29ABE2, g);
        // The clip keeps long result text inside the panel.
        g.setClip(ITEM_OFFSET<<1, ITEM_OFFSET<<1, Defines.WIDTH-(ITEM_OFFSET<<2), Defines.HEIGHT-getBtnHeight()-(ITEM_OFFSET<<2)-ITEM_OFFSET);
        cFont.drawLineSeparatedText(vecInstructions, 0, ITEM_OFFSET<<1, resultTableY+ITEM_OFFSET, cFontW, 10000, g);
        g.setClip(0,0,Defines.WIDTH,Defines.HEIGHT);

        paintFnButton(texts.getHashedString("OBCHOD"),BTN_LEFT,g);
        if(valueForTable == 1){
            paintFnButton(texts.getHashedString("SCORE"),BTN_RIGHT,g);
        }
    }

    /**
     * Puts the hand over the matching touch zone. The screen is split into thirds: the lower two
     * thirds are left, fire and right, and the top third holds the slowing zones, with left and
     * right at its sides.
     */
    public void paintTutorialTouch(int id, Graphics g){
        int w3 = Defines.WIDTH/3, h3 = Defines.HEIGHT/3;
        g.setColor(0xFF0000);
        if(id == 0){        // left
            g.drawImage(hand, w3>>1, h3<<1, 96);
        }else if(id == 1){  // right
            g.drawImage(hand, Defines.WIDTH-(w3>>1), h3<<1, 96);
        }else if(id == 2){  // slower
            g.drawImage(hand, Defines.WIDTH>>1, h3>>1, 96);
        }else if(id == 3){  // shoot
            g.drawImage(hand, Defines.WIDTH>>1, h3<<1, 96);
        }else if(id == 4){  // slower+left
            g.drawImage(hand, w3>>1, h3>>1, 96);
        }else if(id == 5){  // slower+right
            g.drawImage(hand, (w3<<1)+(w3>>1), h3>>1, 96);
        }
    }

    /**
     * Finds the first unfinished step and paints its caption in a bar above the buttons. Once the
     * last required step is done (step 3 with tilt, step 5 without), the bar is hidden and the
     * skip button becomes the play button.
     */
    public void paintTutorial(Graphics g){
        paintGameBackground(g);
        paintBubblesLayer1(g);

        paintPlayer(g);
        paintBubblesLayer2(g);
        paintFire(g);

        // first tutorial step not yet done
        int dif = 0;
        // dif stops at the first step still 0. If all are done, it stays at the last index
        // checked, 3 or 5.
        for(int i = 0;i < (tilt ? 4 : 6);i++){
            dif = i;
            if(tutorialStep[i] == 0){
                break;
            }
        }

        if(tutorialStep[(tilt ? 3 : 5)] != 1){
            paintTable(ITEM_OFFSET, Defines.HEIGHT-(getBtnHeight()<<1)-(ITEM_OFFSET<<1), Defines.WIDTH-(ITEM_OFFSET<<1), getBtnHeight(), 0x29ABE2, g);

            String tutorString;
            // With tilt, the first two steps ask for tilting and later steps show the touch hand.
            // Without tilt, the caption alternates with paintTouch between the hand and the keypad
            // digits from tutorialStr2.
            if(paintTouch || tilt){
                if(tilt && dif < 2){
                    tutorString = tutorialStr[dif]+ "TILT DEVICE";
                }else{
                    tutorString = tutorialStr[dif]+ "a";
                    paintTutorialTouch(dif,g);
                }
            }else{
                tutorString = tutorialStr[dif]+ tutorialStr2[dif];
            }

            // Text too wide for the bar is drawn twice with a three-space gap and slid left by
            // scrollTextX. Once it has moved one copy's width it snaps back to 0, so the loop
            // looks continuous. The width test measures the keypad caption, whichever caption is
            // shown.
            if(bmpFont_s.GetTextWidth(tutorialStr[dif]+ tutorialStr2[dif]) > Defines.WIDTH - (ITEM_OFFSET<<2)){
                scroll = true;
                g.setClip(ITEM_OFFSET<<1,0,Defines.WIDTH - (ITEM_OFFSET<<2),Defines.HEIGHT);
                bmpFont_s.DrawText(g,(ITEM_OFFSET<<1)+scrollTextX,Defines.HEIGHT-(getBtnHeight()<<1)-(ITEM_OFFSET<<1)+(getBtnHeight()-smallFontH>>1),tutorString + "   "+ tutorString );
                g.setClip(0,0,Defines.WIDTH,Defines.HEIGHT);
                if(Math.abs(scrollTextX) > bmpFont_s.GetTextWidth(tutorString + "   ")){
                    scrollTextDelay = 20;
                    scrollTextX = 0;
                }
            }else{
                scroll = false;
                scrollTextDelay = 20;
                scrollTextX = 0;
                bmpFont_s.DrawText(g,Defines.WIDTH-bmpFont_s.GetTextWidth(tutorString)>>1,Defines.HEIGHT-(getBtnHeight()<<1)-(ITEM_OFFSET<<1)+(getBtnHeight()-smallFontH>>1),tutorString);
            }

            paintFnButton(texts.getHashedString("PRESKOCIT"),BTN_RIGHT,g);
        }else{
            paintFnButton(texts.getHashedString("HRAT"),BTN_RIGHT,g);
        }
    }

    /**
     * Loads the shop art and fixes the shop geometry from the first icon's size. frame_w is used
     * for heights too, so icons are laid out as squares. Example: 30-pixel icons, spacing 2 and
     * margin 5 on a 240 screen give upgradeW 128, achievW 64, shopW 203 and shopX 18.
     */
    public void loadShop(){
        try {
            img_achiev_icon = Image.createImage(resource+"/shop_star.png");
            img_fajka = Image.createImage(resource+"/shop_fajka.png");
            shop_icon = Image.createImage(resource+"/shop_ico.png");
            shop_selector = Image.createImage(resource+"/shop_selector.png");
            shop_unactive = Image.createImage(resource+"/shop_unactive.png");
        } catch (Exception ex) {
            trace("Nastala chyba pri nacitani shop imgs " + ex);
        }
        String[] img_col = new String[]{"a", "b", "c", "d"};
        for(int i = 0;i < 5;i++){
            for(int j = 0;j < 4;j++){
                try {
                    // Upgrade files are named by row number and then level letter, so row 0 level
                    // 2 is 1c.png. Achievement files put the letter first, so row 2 column 1 is
                    // b3.png.
                    shop_img[i*4+j] = Image.createImage(resource+"/"+(i+1)+img_col[j]+".png");
                } catch (Exception ex) {
                    trace("Chyba pri nacitani obrazku shop->"+"/"+(i+1)+img_col[j]+".png");
                }
            }
        }
        for(int i = 0;i < 5;i++){
            for(int j = 0;j < 2;j++){
                try {
                    achiev_img[(i<<1)+j] = Image.createImage(resource+"/"+img_col[j]+(i+1)+".png");
                    trace("ach img "+((i<<1)+j));
                } catch (Exception ex) {
                    trace("Chyba pri nacitani obrazku achiev->"+"/"+img_col[j]+(i+1)+".png");
                }
            }
        }

        icon_space    = 2;
        frame_w       = shop_img[0].getWidth();
        frame_h       = shop_img[0].getHeight();

        upgradeW      = ((frame_w+icon_space)<<2);
        upgradeH      = ((frame_w*5) +(icon_space<<2));

        achievW       = ((frame_w+icon_space)<<1);
        achievH       = ((frame_w*5) +(icon_space<<2));

        shopW         = upgradeW+achievW+1+(ITEM_OFFSET<<1);
        // Six rows of frame_w (a header plus five item rows), five gaps and two margins.
        shopH         = (frame_w*6)+icon_space*5+(ITEM_OFFSET<<1);

        shopX         = (Defines.WIDTH-shopW)>>1;
        // On 128-wide screens the shop sits at the top. Elsewhere it is centred in the space above
        // the description bar and the button row.
        if(Defines.WIDTH == 128){
            shopY         = 2;
        }else{
            shopY         = (Defines.HEIGHT-(getBtnHeight()<<1)-((ITEM_OFFSET)*3)-shopH)>>1;
        }
        iconX         = shopX+ITEM_OFFSET;
        iconY         = shopY+ITEM_OFFSET+frame_w+icon_space;
    }

    /**
     * Scatters MAX_BUBBLES bubbles over the map width and the screen height. x uses the map origin
     * -(MAP_WIDTH-WIDTH)/2; for a 240-wide screen and a 480 map, x spans -120 to 349.
     */
    public void generateBubbles() {
         bubleX = new int[MAX_BUBBLES];
         bubleY = new int[MAX_BUBBLES];
         bubleSize = new int[MAX_BUBBLES];
         bubleSpeed = new int[MAX_BUBBLES];

         for(int i = 0;i < MAX_BUBBLES;i++){
             bubleX[i]      = getRandomUInt(MAP_WIDTH - 10)- (MAP_WIDTH - Defines.WIDTH>>1);
             bubleY[i]      = getRandomUInt(Defines.HEIGHT);
             bubleSize[i]   = getRandomUInt(6)+3;
             bubleSpeed[i]  = getRandomUInt(5)+3;
         }
    }

    /**
     * Resets the pool and the kill counters and sets ammo to 50. setValuesForStart later replaces
     * ammo with START_AMMO before a dive.
     */
    public void initGameObjects(){
         objectX = new int[MAX_OBJECTS];
         objectY = new int[MAX_OBJECTS];
         objectW = new int[MAX_OBJECTS];
         objectH = new int[MAX_OBJECTS];
         objectSpeed = new int[MAX_OBJECTS];
         objectOrientation  =  new int[MAX_OBJECTS];
         objectType    = new int[MAX_OBJECTS];
         objectSpec     = new int[MAX_OBJECTS];

         enemyKilled  = new int[6];
         enemyKilled[0] = 0;
         enemyKilled[1] = 0;
         enemyKilled[2] = 0;
         enemyKilled[3] = 0;
         enemyKilled[4] = 0;
         enemyKilled[5] = 0;

         for(int i = 0;i < MAX_OBJECTS;i++){
            // INT_NULL in objectX marks a free slot. All eight arrays are reset together so no stale
            // size or spec is left in it.
            objectX[i]            = INT_NULL;
            objectY[i]            = INT_NULL;
            objectW[i]            = INT_NULL;
            objectH[i]            = INT_NULL;
            objectSpeed[i]        = INT_NULL;
            objectOrientation[i]  = INT_NULL;
            objectType[i]         = INT_NULL;
            objectSpec[i]         = INT_NULL;
         }

         ammo = 50;
         fireX = INT_NULL;
         fireY = INT_NULL;
    }

    /**
     * Buys one level. It does nothing if the level is already owned. Otherwise it charges the
     * price at the current shop selection, so callers must pass stat and lvl equal to
     * shop_select_y and shop_select_x, and then applies the row's effect. Every effect sets a
     * fixed value instead of adding to the old one.
     */
    public void upgradeDiver(int stat, int lvl){
        if(upgrade[stat][lvl] == 0){
            gold -= upgrade_cost[shop_select_y][shop_select_x];
            upgrade[stat][lvl] = 1;
            if(stat == 0){ // speed
                if(Defines.WIDTH == 480 && Defines.HEIGHT != 360 && Defines.HEIGHT != 320){
                    switch(lvl){
                        // Speed levels alternate: levels 0 and 2 raise the descent step, and
                        // levels 1 and 3 raise the steering top speed and acceleration.
                        case 0: PLAYER_SPEED = 12; break;
                        case 1: max_vel = 12; vel_inc = 4; break;
                        case 2: PLAYER_SPEED = 16; break;
                        case 3: max_vel = 14; vel_inc = 6; break;
                        default: break;
                    }
                }else{
                    switch(lvl){
                        case 0: PLAYER_SPEED = 6; break;
                        case 1: max_vel = 6; vel_inc = 2; break;
                        case 2: PLAYER_SPEED = 8; break;
                        case 3: max_vel = 7; vel_inc = 3; break;
                        default: break;
                    }
                }
            }else if(stat == 1){ // health
                switch(lvl){
                    // Health and oxygen levels change only the maximum; setValuesForStart refills
                    // the current value at the next start.
                    case 0: MAX_HEALTH = 120; break;
                    case 1: MAX_HEALTH = 140; break;
                    case 2: MAX_HEALTH = 160; break;
                    case 3: MAX_HEALTH = 200; break;
                    default: break;
                }
            }else if(stat == 2){ // oxygen
                switch(lvl){
                    case 0:
                        try{
                            // Oxygen levels also swap the tank image drawn on the diver; if
                            // loading fails, the previous image stays.
                            img_oxygen = Image.createImage(resource+"/oxy2.png");
                        }catch(Exception e){}
                        MAX_OXY = 115;
                    break;
                    case 1:
                        try{
                            img_oxygen = Image.createImage(resource+"/oxy3.png");
                        }catch(Exception e){}
                        MAX_OXY = 145;
                    break;
                    case 2:
                        try{
                            img_oxygen = Image.createImage(resource+"/oxy4.png");
                        }catch(Exception e){}
                        MAX_OXY = 160;
                    break;
                    case 3:
                        try{
                            img_oxygen = Image.createImage(resource+"/oxy1.png");
                        }catch(Exception e){}
                        MAX_OXY = 180;
                    break;
                    default: break;
                }
            }else if(stat == 3){ // ammo
                switch(lvl){
                    // Ammo levels set the arrows carried at each dive start. Firing also needs
                    // level 0 of this row, which the fire key checks as upgrade[3][0].
                    case 0: START_AMMO = 1; break;
                    case 1: START_AMMO = 5; break;
                    case 2: START_AMMO = 10; break;
                    case 3: START_AMMO = 20; break;
                    default: break;
                }
            }else if(stat == 4){ // luck
                switch(lvl){
                    // Luck shortens the bonus roll in run() from 1 in 40 to as little as 1 in 32.
                    case 0: LUCK = 2; break;
                    case 1: LUCK = 4; break;
                    case 2: LUCK = 6; break;
                    case 3: LUCK = 8; break;
                    default: break;
                }
            }
        }
    }

    /**
     * Fills the first free slot (objectX == INT_NULL) with one enemy. If all MAX_OBJECTS slots are in
     * use, nothing is added. Enemies start a quarter screen below the bottom and rise as the view
     * scrolls.
     */
    public void addGameObjectEnemy(){
        for(int i = 0;i < MAX_OBJECTS;i++){
            if(objectX[i] == INT_NULL){
               // getRandomInt gives -(WIDTH-1) to WIDTH-1, and the sign decides the side
               // adjustment further down.
               objectX[i]            = getRandomInt(Defines.WIDTH);
               objectY[i]            = Defines.HEIGHT + (Defines.HEIGHT>>2);

                // A roll of 5, one in six, makes a bomb at any depth. Other rolls pick a kind by
                // depth band: only kind 0 below 2500, then 0-1, 1-2, 2-3, and 3-4 from 10000 on.
                objectSpec[i] = getRandomUInt(6);
                if( objectSpec[i] != 5)
                {
                    // enemy kind depends on depth
                    if(playerDeep < 2500){
                      objectSpec[i] = getRandomUInt(1);
                    }else if(playerDeep < 5000){
                      objectSpec[i] = getRandomUInt(2);
                    }else if(playerDeep < 7500){
                      objectSpec[i] = getRandomUInt(2)+1;
                    }else if(playerDeep < 10000){
                      objectSpec[i] = getRandomUInt(2)+2;
                    }else{
                      objectSpec[i] = getRandomUInt(2)+3;
                    }
                }

                // A non-zero orientation picks the large whale or shark variant on screens wider
                // than 176; both size and painting follow it.
                objectOrientation[i] = getRandomUInt(2);

                // Horizontal speed is 2 to 4 pixels per tick either way, or 4 to 9 on large
                // screens; its sign also picks the facing sprite.
                if(Defines.WIDTH == 480 && Defines.HEIGHT != 360 && Defines.HEIGHT != 320){
                    if(getRandomUInt(2) == 0){
                        objectSpeed[i] = 4 + getRandomUInt(6);
                    }else{
                        objectSpeed[i] = -4 - getRandomUInt(6);
                    }
                }else{
                    if(getRandomUInt(2) == 0){
                        objectSpeed[i] = 2 + getRandomUInt(3);
                    }else{
                        objectSpeed[i] = -2 - getRandomUInt(3);
                    }
                }

                // Sharks, rays and octopuses load on first use, because freeGameResources or the
                // depth cleanup may have cleared their sprites.
                if(objectSpec[i] == 2 && spr_shark_1 == null){ // shark
                    loadShark();
                }else if(objectSpec[i] == 3 && spr_raja_1 == null){ // ray
                    loadRaja();
                }else if(objectSpec[i] == 4 && spr_octopus_1 == null){ // octopus
                    loadOctopus();
                }

                if(objectSpec[i] == 0){
                    objectW[i] = meduza_1w;
                    objectH[i] = meduza_1h;
                }else if(objectSpec[i] == 1){
                   if(objectOrientation[i] != 0 && Defines.WIDTH > 176){
                       objectW[i] = whale_3w;
                       objectH[i] = whale_3h;
                   }else{
                       objectW[i] = whale_1w;
                       objectH[i] = whale_1h;
                   }
                }else if(objectSpec[i] == 2){
                    if(objectOrientation[i] != 0 && Defines.WIDTH > 176){
                       objectW[i] = shark_3w;
                       objectH[i] = shark_3h;
                   }else{
                       objectW[i] = shark_1w;
                       objectH[i] = shark_1h;
                   }
                }else if(objectSpec[i] == 3){
                   objectW[i] = raja_1w;
                   objectH[i] = raja_1h;
                }else if(objectSpec[i] == 4){
                   objectW[i] = octopus_1w;
                   objectH[i] = octopus_1h;

                }else if(objectSpec[i] == 5){
                    // Bombs do not drift sideways.
                    objectSpeed[i] = 0;
                    objectW[i] = bomb_w;
                    objectH[i] = bomb_h;
                }

                // Example for a 240-wide screen, moveX 0 and a 40-wide sprite: a draw of 100
                // becomes 100+120+20 = 240, and a draw of -100 becomes -100-(120-20) = -200.
                if(objectX[i] >= 0){
                    objectX[i] +=  (Defines.WIDTH>>1) + (objectW[i]>>1) + moveX;
                }else if(objectX[i] < 0){
                    objectX[i] -=  (Defines.WIDTH>>1) - (objectW[i]>>1) + moveX;
                }else{
                    removeObject(i);
                }
                // Set last, so paint draws the enemy only once its kind and sprites are ready.
                objectType[i]         = OBJ_ENEMY;

                break;
            }else{
                continue;
            }
        }
    }

    /**
     * Fills the first free slot with a random bonus a quarter screen below the bottom. x stays
     * inside the map, inset from its left edge by half a diver width. Bonuses have speed 0, so
     * they only rise with the scroll.
     */
    public void addGameObjectBonus(){
        for(int i = 0;i < MAX_OBJECTS;i++){
            if(objectX[i] == INT_NULL){
               objectX[i]            = (getRandomUInt(MAP_WIDTH - 10  - diver_w) - (MAP_WIDTH - Defines.WIDTH>>1)) + (diver_w>>1);
               objectY[i]            = Defines.HEIGHT + (Defines.HEIGHT>>2);
               objectType[i]         = OBJ_BONUS;
               objectSpec[i]         = getRandomUInt(4);
               objectSpeed[i]        = 0;

               // Default height; each of the four kinds then sets both sizes from its image.
               objectH[i] = 20;
               if(objectSpec[i] == BONUS_AMMO){
                   objectW[i] = img_arrow.getWidth();
                   objectH[i] = img_arrow.getHeight();
               }else if( objectSpec[i] == BONUS_AID ){
                   objectW[i] = health_w;
                   objectH[i] = health_h;
               }else if( objectSpec[i] == BONUS_OXY ){
                   objectW[i] = img_oxygen_bonus.getWidth();
                   objectH[i] = img_oxygen_bonus.getHeight();
               }else if( objectSpec[i] == BONUS_GOLD ){
                   objectW[i] = coin_w;
                   objectH[i] = coin_h;
                   // coin value variant
                   objectOrientation[i] = getRandomUInt(3);

                   trace("MINCE :" + objectOrientation[i]);
               }else{
                   objectW[i] = 20;
               }

               // arrows only once the harpoon is bought
               if( objectSpec[i] == BONUS_AMMO && upgrade[3][0] == 0){
                   // The slot has already been filled, so it is cleared again; no bonus appears on
                   // this roll instead of a different kind.
                   removeObject(i);
               }

                break;
            }else{
                continue;
            }
        }
    }

    /**
     * The harpoon is stored in map x, so moveX converts it to screen x.
     */
    public void paintFire(Graphics g){
        if(fireX != INT_NULL){
            g.drawImage(img_shoot, fireX + moveX, fireY, 96);
        }
    }

    public void updateAchiev(){
        if(showAchiev > 0){
            showAchiev--;
        }
    }

    /**
     * The harpoon moves down 10 pixels per tick and is cleared once 20 pixels below the screen,
     * which allows the next shot.
     */
    public void updateFire(){
        if(fireX != INT_NULL){
            fireY += 10;
            if(fireY > Defines.HEIGHT +20){
                fireX = INT_NULL;
                fireY = INT_NULL;
            }
        }
    }

    /**
     * Sprites are placed by their top-left corner, so half the size is subtracted to centre them
     * on the object's point. The coin frame is its value variant.
     */
    public void paintGameObjectsBonus( Graphics g ){
        for(int i = 0;i < MAX_OBJECTS;i++){
            if(objectX[i] != INT_NULL){
                if(objectType[i] == OBJ_BONUS){
                    if(objectSpec[i] == BONUS_AID){ // zdravie
                        spr_health.setFrame(objects_frame % health_frame);
                        spr_health.setPosition( -(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
                        spr_health.paint(g);
                    }else if(objectSpec[i] == BONUS_AMMO){  // sip
                        g.drawImage(img_arrow, objectX[i] + moveX, objectY[i], 96);
                    }else if(objectSpec[i] == BONUS_GOLD){  // mince
                        spr_coin.setFrame(objectOrientation[i]);
                        spr_coin.setPosition( -(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
                        spr_coin.paint(g);
                    }else if(objectSpec[i] == BONUS_OXY){  // oxygen
                        g.drawImage(img_oxygen_bonus, objectX[i] + moveX, objectY[i], 96);
                    }
                }
             }
        }
    }

    /**
     * A positive speed uses the first strip of a pair and a negative one the mirrored strip. The
     * large pair is used for a non-zero orientation on screens wider than 176, matching the size
     * set in addGameObjectEnemy.
     */
    public void paintShark(int i, Graphics g){
        if(objectOrientation[i] != 0 && Defines.WIDTH > 176){
            if(objectSpeed[i] > 0){
                spr_shark_3.setFrame(shark_frames[objects_frame % shark_frame]);
                spr_shark_3.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
                spr_shark_3.paint(g);
            }else{
                spr_shark_4.setFrame(shark_frames[objects_frame % shark_frame]);
                spr_shark_4.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
                spr_shark_4.paint(g);
            }
        }else{
            if(objectSpeed[i] > 0){
                spr_shark_1.setFrame(shark_frames[objects_frame % shark_frame]);
                spr_shark_1.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
                spr_shark_1.paint(g);
            }else{
                spr_shark_2.setFrame(shark_frames[objects_frame % shark_frame]);
                spr_shark_2.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
                spr_shark_2.paint(g);
            }
        }
    }

    /**
     * Leftward octopuses play their frames backwards, from octopus_frame-1 down to 0.
     */
    public void paintOctopus(int i, Graphics g){
        if(objectSpeed[i] > 0){
            spr_octopus_1.setFrame(objects_frame % octopus_frame);
            spr_octopus_1.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
            spr_octopus_1.paint(g);
        }else{
            spr_octopus_2.setFrame((octopus_frame-1) - objects_frame % octopus_frame);
            spr_octopus_2.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
            spr_octopus_2.paint(g);
        }
    }

    /**
     * Same scheme as paintOctopus, with meduza_frame frames.
     */
    public void paintMeduza(int i, Graphics g){
        if(objectSpeed[i] > 0){
            spr_meduza_1.setFrame(objects_frame % meduza_frame);
            spr_meduza_1.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
            spr_meduza_1.paint(g);
        }else{
            spr_meduza_2.setFrame((meduza_frame-1) - objects_frame % meduza_frame);
            spr_meduza_2.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
            spr_meduza_2.paint(g);
        }
    }

    /**
     * Same scheme as paintOctopus, with raja_frame frames.
     */
    public void paintRaja(int i, Graphics g){
        if(objectSpeed[i] > 0){
            spr_raja_1.setFrame(objects_frame % raja_frame);
            spr_raja_1.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
            spr_raja_1.paint(g);
        }else{
            spr_raja_2.setFrame((raja_frame-1) - objects_frame % raja_frame);
            spr_raja_2.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
            spr_raja_2.paint(g);
        }
    }

    /**
     * Chooses the pair like paintShark, but both directions play their frames forwards.
     */
    public void paintWhale(int i,Graphics g){
        if(objectOrientation[i] != 0 && Defines.WIDTH > 176){
            if(objectSpeed[i] > 0){
                spr_whale_3.setFrame(objects_frame % whale_frame);
                spr_whale_3.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
                spr_whale_3.paint(g);
            }else{
                spr_whale_4.setFrame(objects_frame % whale_frame);
                spr_whale_4.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
                spr_whale_4.paint(g);
            }
        }else{
            if(objectSpeed[i] > 0){
                spr_whale_1.setFrame(objects_frame % whale_frame);
                spr_whale_1.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
                spr_whale_1.paint(g);
            }else{
                spr_whale_2.setFrame(objects_frame % whale_frame);
                spr_whale_2.setPosition(-(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i]);
                spr_whale_2.paint(g);
            }
        }
    }

    /**
     * The bomb uses a single strip whichever way it drifts.
     */
    public void paintBomb( int i, Graphics g ){
        spr_bomb.setFrame(objects_frame % bomb_frame);
        spr_bomb.setPosition( -(objectW[i]>>1) + objectX[i] + moveX, -(objectH[i]>>1) + objectY[i] );
        spr_bomb.paint(g);
    }

    /**
     * Frees a kind's sprites once the dive is past that kind's last spawn band and no slot still
     * holds its spec number: meduza past 5000, whales past 7500, sharks past 10000. The scan does
     * not check objectType, so a bonus with the same spec number also keeps them.
     */
    public void paintGameObjectsEnemy( Graphics g ){
        // free sprites of enemies that no longer appear at this depth
        boolean is;
        if(playerDeep > 5000 && spr_meduza_1 != null){
            is = false;
            for(int i = 0;i < MAX_OBJECTS;i++){
                if(objectSpec[i] == 0){
                    is = true;
                }
            }
            if(!is){
                spr_meduza_1 = null;
                spr_meduza_2 = null;
            }
        }

        if(playerDeep > 7500 && spr_whale_1 != null){
            is = false;
            for(int i = 0;i < MAX_OBJECTS;i++){
                if(objectSpec[i] == 1){
                    is = true;
                }
            }
            if(!is){
                spr_whale_1 = null;
                spr_whale_2 = null;
                spr_whale_3 = null;
                spr_whale_4 = null;
            }
        }

        if(playerDeep > 10000 && spr_shark_1 != null){
            is = false;
            for(int i = 0;i < MAX_OBJECTS;i++){
                if(objectSpec[i] == 2){
                    is = true;
                }
            }
            if(!is){
                spr_shark_1 = null;
                spr_shark_2 = null;
                spr_shark_3 = null;
                spr_shark_4 = null;
            }
        }

        for(int i = 0;i < MAX_OBJECTS;i++){
           if(objectX[i] != INT_NULL){
            if(objectType[i] == OBJ_ENEMY){
                if(objectSpec[i] == 0){ // meduza
                    paintMeduza(i,g);
                }else if(objectSpec[i] == 1){  // kosatka
                    paintWhale(i,g);
                }else if(objectSpec[i] == 2){
                    paintShark(i,g);
                }else if(objectSpec[i] == 3){
                    paintRaja(i,g);
                }else if(objectSpec[i] == 4){
                    paintOctopus(i,g);
                }else if(objectSpec[i] == 5){
                    paintBomb(i,g);
                }
            }
           }
        }
    }

    /**
     * Three layers in map coordinates: an outer band MAP_WIDTH+WIDTH wide behind everything, the
     * water MAP_WIDTH wide and centred on the screen when moveX is 0, and rock tiles centred on
     * each map edge. For 240 wide and a 480 map, the water spans -120 to 360.
     */
    public void paintGameBackground( Graphics g ){
        g.setColor(0x42210B);
        g.fillRect(-( MAP_WIDTH + Defines.WIDTH>>1 ) + ( Defines.WIDTH>>1 ) + moveX, 0,	  MAP_WIDTH + Defines.WIDTH,Defines.HEIGHT);	// background with moves

        g.setColor(0x0074B5);
        g.fillRect(-( MAP_WIDTH>>1 ) + ( Defines.WIDTH>>1 ) + moveX, 0,	  MAP_WIDTH,Defines.HEIGHT);		 // main background with moves

        //paint skaly
        spr_skaly.setFrame(0);
        spr_skaly.setPosition(-(MAP_WIDTH>>1) + (Defines.WIDTH>>1)+moveX - (skaly_w>>1), skaly_y1);
        spr_skaly.paint(g);
        spr_skaly.setFrame(1);
        spr_skaly.setPosition(-(MAP_WIDTH>>1) + (Defines.WIDTH>>1)+moveX - (skaly_w>>1), skaly_y2);
        spr_skaly.paint(g);

        spr_skaly.setFrame(3);
        spr_skaly.setPosition((MAP_WIDTH + Defines.WIDTH>>1)+moveX - (skaly_w>>1), skaly_y1);
        spr_skaly.paint(g);
        spr_skaly.setFrame(4);
        spr_skaly.setPosition((MAP_WIDTH + Defines.WIDTH>>1)+moveX - (skaly_w>>1), skaly_y2);
        spr_skaly.paint(g);
    }

    /**
     * Frame 5-(size-3) maps bubble sizes 3..8 onto frames 5..0.
     */
    public void paintBubblesLayer1( Graphics g ){
        g.setColor(0xFFFFFF);
        for(int i = 0;i < MAX_BUBBLES;i++){
            spr_bubble.setFrame(5-(bubleSize[i]-3));
            spr_bubble.setPosition(bubleX[i]+moveX, bubleY[i]);
            spr_bubble.paint(g);
        }
    }

    public void paintBubblesLayer2( Graphics g ){

    }

    public void updateHealthBar(){
    }

    /**
     * Scales oxygen into the space after the icon in half the top bar. With barW4 59 and a
     * 16-pixel icon, 25 of 50 oxygen gives 25*(118-16-6)/50 = 48.
     */
    public void updateOxygenBar(){
        int barW4 = (Defines.WIDTH-4)>>2;
        oxygenBarW  = (oxygen*(((barW4<<1)-status_icon_w-6)))/MAX_OXY;
    }

    /**
     * Ending the day is checked on every tick. modeDayresult leaves mode 7, so the dive updates
     * stop from the next tick.
     */
    public void updateOxygenLevel(){
        if(oxygenDelay >= oxygenLevel){
            oxygenDelay = 0;
            oxygen -= 2;
            updateOxygenBar();
        }else{
            oxygenDelay++;
        }
        if(oxygen <= 0){
            modeDayresult(texts.getHashedString("KONIEC_DNA"));
        }
    }

    /**
     * Ends the dive: stops the music, saves, and lays out the result text centred. In mode 18,
     * run() only updates bubbles.
     */
    public void modeDayresult(String title){
        GameMIDlet.soundManager.Stop();
        state.saveGame(State.RS_LOADSAVE);
        mode = 18;
        cFont.bCentering    = true;
        cFont.reset();
        cFont.setFont(fontSN);
        cFontW = Defines.WIDTH-(ITEM_OFFSET<<2);

        String strResult;
        // playerDeep equals playerBest only when this dive set or tied the best, because
        // updateGameObjects copies every higher depth into playerBest. Depth is shown in metres
        // (/10), and day has already been incremented, so day-1 is the day just played.
        if(playerDeep == playerBest){
            strResult = title+ " \n "+texts.getHashedString("NOVY")+ " "+texts.getHashedString("REKORD")+ " \n"+texts.getHashedString("HLBKA")+ " "+(playerDeep/10)+ " \n "+texts.getHashedString("DEN")+ " "+(day-1);
        }else{
            strResult = title+ " \n "+texts.getHashedString("HLBKA")+ " "+(playerDeep/10)+ " \n "+texts.getHashedString("DEN")+ " "+(day-1);
        }

        vecInstructions = cFont.preprocessText(strResult, cFontW);
        instrY  = ITEM_OFFSET;
        instructionH = Defines.HEIGHT-getBtnHeight()-(ITEM_OFFSET<<2)-ITEM_OFFSET;
        // Uses the same line-height measure as modeInstructions.
        cFontH = ((vecInstructions.size())*(smallFontH + cFont.iLineSpacing));

        // The table height comes from the line count, the same measure modeInstructions
        // uses for scrolling. The table is centred above the button row.
        resultTableH = ((vecInstructions.size())*(smallFontH + cFont.iLineSpacing))+(ITEM_OFFSET<<1);
        // Centres the result panel in the space above the button row.
        resultTableY = (Defines.HEIGHT-getBtnHeight()-(ITEM_OFFSET<<1)-resultTableH)>>1;
        mode = 18;
    }

    /**
     * The toast is at least three icons wide. With a 32-pixel icon and 50-pixel text, 50 < 64
     * gives 3*32+4 = 100; wider text gives icon + 4 + text width. The two lines are centred
     * vertically beside the icon.
     */
    public void achievementCompleted(Graphics g, String str1, String str2, Image img){
        int iconW = img.getWidth();
        int achievY = Defines.HEIGHT - ITEM_OFFSET - iconW - 4;
        int achievH = img.getWidth() + 4;
        int strW;
        if(bmpFont_s.GetTextWidth(str1) > bmpFont_s.GetTextWidth(str2)){
            strW = bmpFont_s.GetTextWidth(str1);
        }else{
            strW = bmpFont_s.GetTextWidth(str2);
        }
        if(strW < iconW<<1){
            achievementW = iconW*3 + 4;
        }else{
            achievementW = iconW + 4 + strW;
        }
        paintTable(ITEM_OFFSET, achievY, achievementW, achievH, 0x29ABE2, g);
        g.drawImage(img, ITEM_OFFSET + 2, Defines.HEIGHT - iconW - 2 - ITEM_OFFSET, 0);
        bmpFont_s.DrawText(g, ITEM_OFFSET + 4 + iconW, (achievH - (smallFontH<<1) >> 1) + achievY, str1);
        bmpFont_s.DrawText(g, ITEM_OFFSET + 4 + iconW, (achievH - (smallFontH<<1) >> 1) + achievY + smallFontH, str2);
    }

    /**
     * Draws one line in the system font on a box at the top centre, padded by one font height on
     * each side.
     */
    public void achievementProgress(Graphics g, String str){
        g.setColor(0xFFFFFF);
        g.fillRect((Defines.WIDTH>>1) - (fontSN.stringWidth(str)>>1) - fontSN.getHeight(), 0,
                fontSN.stringWidth(str) + (fontSN.getHeight()<<1), fontSN.getHeight()<<1);
        g.setColor(0);
        g.drawString(str, Defines.WIDTH - fontSN.stringWidth(str) >> 1, fontSN.getHeight()>>1, 0);
    }

    /**
     * The marker moves down the meter in proportion to depth and stays at the meter's full height
     * past MAX_DEEP. With a 150-pixel meter, depth 7500 puts it 75 pixels down. The best-depth
     * line is drawn only while the current depth is below the best.
     */
    public void paintDeepBar( Graphics g ){
        int y = Defines.HEIGHT  - deep_meter.getHeight();
        int x = Defines.WIDTH   - deep_meter.getWidth();

        g.drawImage(deep_meter, x, y, 0);

        int meterLen;
        if(playerDeep > MAX_DEEP){
            meterLen = MAX_DEEP * deep_meter.getHeight() / MAX_DEEP;
        }else{
            meterLen = playerDeep * deep_meter.getHeight() / MAX_DEEP;
        }

        // mark of the best depth
        if(playerDeep < playerBest){
            int bestLen = playerBest * deep_meter.getHeight() / MAX_DEEP;
            g.setColor(0xFF0000);
            g.drawLine(  Defines.WIDTH - 3 - 3,y + bestLen,  Defines.WIDTH,y + bestLen);
        }

        g.drawImage(deep_face,
                x-deep_face.getWidth(),
                y + meterLen - (deep_face.getHeight()>>1), 0);
    }

    /**
     * Draws the diver, then its upgrade overlays with the same frame and bob. The speed row adds
     * spr_top at level 3, spr_legs at level 2, spr_plutvy at level 1 and the glasses at level 0;
     * oxygen level 0 adds the tank.
     */
    public void paintPlayer(Graphics g) {
        spr_diver.setFrame(diver_frames[objects_frame % diver_frame]);
        spr_diver.setPosition(playerX-(diver_w>>1), playerY-(diver_h>>1)-diver_pos[objects_frame % diver_frame]);
        spr_diver.paint(g);

        if(upgrade[0][3] == 1)
        {
            spr_top.setFrame(diver_frames[objects_frame % diver_frame]);
            spr_top.setPosition(playerX-(diver_w>>1), playerY-(diver_h>>1)-diver_pos[objects_frame % diver_frame]);
            spr_top.paint(g);
        }

        if(upgrade[0][2] == 1)
        {
            spr_legs.setFrame(diver_frames[objects_frame % diver_frame]);
            spr_legs.setPosition(playerX-(diver_w>>1), playerY-(diver_h>>1)-diver_pos[objects_frame % diver_frame]);
            spr_legs.paint(g);
        }

        if(upgrade[0][1] == 1)
        {
            spr_plutvy.setFrame(diver_frames[objects_frame % diver_frame]);
            spr_plutvy.setPosition(playerX-(diver_w>>1), playerY-(diver_h>>1)-diver_pos[objects_frame % diver_frame]);
            spr_plutvy.paint(g);
        }

        // The offsets place the tank relative to the bobbing centre for each screen size; sizes
        // not listed use 0.
        if(upgrade[2][0] == 1 && img_oxygen != null)
        {
            int offset = 0;
            if(Defines.WIDTH == 240 || Defines.WIDTH == 320
                    || ((Defines.WIDTH == 480) && (Defines.HEIGHT == 360 || Defines.HEIGHT == 320)))
            {
                offset = 13;
            }
            else if(Defines.WIDTH == 480)
            {
                offset = 20;
            }
            else if(Defines.WIDTH == 176)
            {
                offset = 9;
            }
            else if(Defines.WIDTH == 128)
            {
                offset = 6;
            }
            else if(Defines.WIDTH == 360)
            {
                offset = 15;
            }
            g.drawImage(img_oxygen, playerX, playerY-diver_pos[objects_frame % diver_frame]+offset, 96);
        }

        // Glasses offsets per screen size, applied like the tank's; sizes not listed use 0.
        if(upgrade[0][0] == 1 && img_glasses != null)
        {
            int offset = 0;
            if(Defines.WIDTH == 240 || Defines.WIDTH == 320
                    || ((Defines.WIDTH == 480) && (Defines.HEIGHT == 360 || Defines.HEIGHT == 320)))
            {
                offset = 28;
            }
            else if(Defines.WIDTH == 480 && (Defines.HEIGHT != 360 && Defines.HEIGHT != 320))
            {
                offset = 55;
            }
            else if(Defines.WIDTH == 176)
            {
                offset = 22;
            }
            else if(Defines.WIDTH == 128)
            {
                offset = 15;
            }
            else if(Defines.WIDTH == 360)
            {
                offset = 42;
            }
            g.drawImage(img_glasses, playerX+1, playerY-diver_pos[objects_frame % diver_frame]+offset, 96);
        }
    }

    /**
     * Frees every object slot.
     */
    public void resetGame(){
        for(int i = 0;i < MAX_OBJECTS;i++){
            removeObject(i);
        }
    }

    /**
     * Draws a one-pixel shadow offset down-right, then the panel fill over it.
     */
    public static void paintTable(int x, int y, int w, int h, int color, Graphics g) {// tabulka
        g.setColor(0);
        g.fillRect(x + 1, y + 1, w, h);
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * Each icon gets overlays in order: the inactive mask, the tick if bought, and the selector if
     * selected. Level 0 is masked while gold is short; higher levels are also masked until the
     * level before them is bought. The description line adds the price only for the upgrade
     * columns 0 to 3.
     */
    public void paintShop(Graphics g) {
        //Pozadie + paint bubles
        paintGameBackground(g);
        paintBubblesLayer1(g);
        paintBubblesLayer2(g);
        //Paint header
        paintTable(shopX, shopY, shopW, shopH, 0x29ABE2, g);
        g.drawImage(shop_icon,shopX+ITEM_OFFSET+(frame_w>>1),shopY+ITEM_OFFSET+(frame_h>>1),96);
        String str = "> " + gold;

        // The gold total is right-aligned to the upgrade area, in the header row above the first
        // icons.
        bmpFont_s.DrawText(g,iconX+upgradeW-bmpFont_s.GetTextWidth(str)-(smallFontH>>1),iconY-smallFontH-(smallFontH>>1),str);
        for(int i = 0;i < 5;i++){
            for(int j = 0;j < 4;j++){
                g.drawImage(shop_img[i*4+j],(shop_img[0].getWidth()+2)*j + iconX,(shop_img[0].getHeight()+2)*i + iconY,0);
                if(upgrade[i][j] == 0){
                    if(gold < upgrade_cost[i][j] && j == 0){
                        g.drawImage(shop_unactive,(shop_img[0].getWidth()+2)*j + iconX,(shop_img[0].getHeight()+2)*i + iconY,0);
                    }else if(j > 0 && (gold < upgrade_cost[i][j] || upgrade[i][j-1] == 0)){
                        g.drawImage(shop_unactive,(shop_img[0].getWidth()+2)*j + iconX,(shop_img[0].getHeight()+2)*i + iconY,0);
                    }
                }
                if(upgrade[i][j] == 1){
                    g.drawImage(img_fajka,(shop_img[0].getWidth()+2)*j + iconX,(shop_img[0].getHeight()+2)*i + iconY,0);
                }
                if(shop_select_x == j && shop_select_y == i){
                    g.drawImage(shop_selector,(shop_img[0].getWidth()+2)*j + iconX,(shop_img[0].getHeight()+2)*i + iconY,0);
                }
            }
        }

        for(int i = 0;i < 5;i++){
            for(int j = 0;j < 2;j++){
                // Achievement icons sit 3 pixels after the upgrade area and form shop columns 4
                // and 5.
                g.drawImage(achiev_img[(i<<1)+j],upgradeW+3+(achiev_img[0].getWidth()+2)*j + iconX,(achiev_img[0].getHeight()+2)*i + iconY,0);
                if(!shopAchiev[(i<<1)+j]){
                    g.drawImage(shop_unactive,upgradeW+3+(achiev_img[0].getWidth()+2)*j + iconX,(achiev_img[0].getHeight()+2)*i + iconY,0);
                }
                if( shopAchiev[(i<<1)+j]){
                    g.drawImage(img_fajka,upgradeW+3+(achiev_img[0].getWidth()+2)*j + iconX,(achiev_img[0].getHeight()+2)*i + iconY,0);
                }
                if(shop_select_x == j+4 && shop_select_y == i){
                    g.drawImage(shop_selector,upgradeW+3+(achiev_img[0].getWidth()+2)*j + iconX,(achiev_img[0].getHeight()+2)*i + iconY,0);
                }
            }
        }

        g.setColor(0);
        // Vertical divider between the upgrade columns and the achievement columns.
        g.drawLine(iconX+upgradeW, shopY+ITEM_OFFSET, iconX+upgradeW, iconY+upgradeH);
        g.drawImage(img_achiev_icon,upgradeW+3+iconX + ITEM_OFFSET,shopY+ITEM_OFFSET+(frame_h>>1),36);

        //Popis background
        paintTable(shopX, shopY + shopH + ITEM_OFFSET, shopW, (smallFontH<<1), (0x29ABE2), g);

        if(shop_select_x < 4){
            str =  shop_string[shop_select_y*6+shop_select_x] +" "+ upgrade_cost[shop_select_y][shop_select_x]+ " <" ;
        }else{
            str = shop_string[shop_select_y*6+shop_select_x];
        }

        //Popis
        bmpFont_s.DrawText(g,Defines.WIDTH-bmpFont_s.GetTextWidth(str)>>1,shopY + shopH + ITEM_OFFSET+(smallFontH>>1), str);
        paintFnButton(texts.getHashedString("MENU"), BTN_LEFT, g);
        paintFnButton(texts.getHashedString("DALEJ"), BTN_RIGHT, g);
    }

    /**
     * Centred single-line box padded by the width of two spaces; the text starts with one space so
     * it sits inside the padding.
     */
    public void paintDialog(String line, Graphics g) {// dialog
        int w = bmpFont.GetTextWidth(line+ "  ");
        int h = fontH;
        int x = (Defines.WIDTH - w) >> 1;
        int y = (Defines.HEIGHT- h) >> 1;
        paintTable(x, y, w, h, (0xFF0000), g);
        bmpFont.DrawText(g,x,y," "+line);
    }

    /**
     * Menus show one item at a time in a bar near the bottom with arrows at both ends. Left and
     * right keys, or taps on the outer thirds, cycle the selection.
     */
    public void paintMenuItem(String item, Graphics g) {
        int w = Defines.WIDTH-(ITEM_OFFSET<<2);
        int h = fontH;
        int x = (Defines.WIDTH - w) >> 1;
        int y = Defines.HEIGHT - h - (ITEM_OFFSET<<1);
        paintTable(x, y, w, h, (0xFF0000), g);

        bmpFont.DrawText(g,Defines.WIDTH-bmpFont.GetTextWidth(item)>>1,y,item);

        spr_menu_arrow.setFrame(0);
        spr_menu_arrow.setPosition(ITEM_OFFSET+x, (fontH-menu_arrow_h>>1) + y);
        spr_menu_arrow.paint(g);
        spr_menu_arrow.setFrame(1);
        spr_menu_arrow.setPosition(Defines.WIDTH-x-menu_arrow_w-ITEM_OFFSET, (fontH-menu_arrow_h>>1) + y);
        spr_menu_arrow.paint(g);
    }

    /**
     * Button height is the big font height, and layout math throughout uses it for the bottom
     * button row.
     */
    public int getBtnHeight() {//vyska tlacitka
        return fontH;
    }

    /**
     * Soft-key buttons sit in the bottom corners, sized to the caption plus two spaces; fnkTouch
     * tests taps against a similar width.
     */
    public void paintFnButton(String line, int align, Graphics g) {
        boolean pqKey = false;

        if(pqKey && Defines.WIDTH <= 240){

                if (align == BTN_LEFT) {
                    paintGameFnButton(line,align, g);
                } else {
                    paintGameFnButton(line,align, g);
                }

        }else{
            int w = bmpFont.GetTextWidth(line+ "  ");
            int h = fontH;
            if (align == BTN_LEFT) {
                paintTable(ITEM_OFFSET, Defines.HEIGHT - h - ITEM_OFFSET, w, h, (0xFF0000), g);
                bmpFont.DrawText(g,bmpFont.GetTextWidth(" ")+ITEM_OFFSET,Defines.HEIGHT - h - ITEM_OFFSET,line);
            } else {
                paintTable((Defines.WIDTH -w - ITEM_OFFSET), Defines.HEIGHT - h - ITEM_OFFSET, w, h, (0xFF0000), g);
                bmpFont.DrawText(g,Defines.WIDTH - bmpFont.GetTextWidth(" "+line) - ITEM_OFFSET,Defines.HEIGHT - h - ITEM_OFFSET,line);
            }
        }
    }

    /**
     * Smaller soft-key button for the dive screen, drawn in the small font and the panel colour.
     */
    public void paintGameFnButton(String line, int align, Graphics g) {
        int w = bmpFont_s.GetTextWidth(line+ "  ");
        int h = smallFontH;
        if (align == BTN_LEFT) {
            paintTable(ITEM_OFFSET, Defines.HEIGHT - h - ITEM_OFFSET, w, h, 0x29ABE2, g);
            bmpFont_s.DrawText(g,bmpFont_s.GetTextWidth(" ")+ITEM_OFFSET,Defines.HEIGHT - h - ITEM_OFFSET,line);
        } else {
            paintTable((Defines.WIDTH -w - ITEM_OFFSET), Defines.HEIGHT - h - ITEM_OFFSET, w, h, 0x29ABE2, g);
            bmpFont_s.DrawText(g,Defines.WIDTH - bmpFont_s.GetTextWidth(" "+line) - ITEM_OFFSET,Defines.HEIGHT - h - ITEM_OFFSET,line);
        }
    }

    /**
     * The first call only loads the image, so nothing is drawn on that frame; later calls centre
     * it.
     */
    public void paintSplash(Graphics g) {
        if (img_splash == null) {
            try {
                img_splash = Image.createImage(resource+"/s.png");
            } catch (Exception ex) {

            }
        }else{
            g.drawImage(img_splash,
                    Defines.WIDTH>>1,
                    Defines.HEIGHT>>1, 96);
        }
    }

    /**
     * Like paintSplash, but it clears the screen before drawing and loads from the root path.
     */
    public void paintLogo(Graphics g) {
        if (logo == null) {
            try {
                logo = Image.createImage("/l.png");
            } catch (Exception ex) {

            }
        }else{
            g.setColor(0x000000);
            g.fillRect(0,0,Defines.WIDTH,Defines.HEIGHT);
            g.drawImage(logo,
                    Defines.WIDTH>>1,
                    Defines.HEIGHT>>1, 96);
        }
    }

    public void paintEnableSounds(Graphics g) {
        paintSplash(g);//paint background
        paintDialog(texts.getHashedString("ENABLE_SOUNDS"), g);
        paintFnButton(texts.getHashedString("YES"), BTN_LEFT, g);
        paintFnButton(texts.getHashedString("NO"), BTN_RIGHT, g);
    }

    /**
     * Splits the top bar into quarters of barW4. Gold and ammo sit in the first quarter, the
     * health and oxygen bars span the second and third, and current and best depth sit in the
     * last. healthBarW is recomputed here on every paint with the same formula as updateOxygenBar.
     */
    public void paintTopBar( Graphics g ){
         healthBarW  = (health * (((barW4<<1) - status_icon_w - 6))) / MAX_HEALTH;

         if(Defines.WIDTH == 128){
             paintTable(2,2, Defines.WIDTH - 4, (smallFontH<<1)-2, 0x29ABE2, g);
         }else{
             paintTable(2,2, Defines.WIDTH - 4, (smallFontH<<1), 0x29ABE2, g);
         }

         //gold
         spr_status_icon.setFrame(1);
         spr_status_icon.setPosition(4,4);
         spr_status_icon.paint(g);

         bmpFont_s.DrawText(g,status_icon_w+4,2," "+gold);

         //ammo
         spr_status_icon.setFrame(0);
         spr_status_icon.setPosition(4,smallFontH+4);
         spr_status_icon.paint(g);

         bmpFont_s.DrawText(g,status_icon_w+4,smallFontH+2," "+ammo);

         //Health
         g.setColor(0xFFFFFF);
         // For 240 wide, barW4 is 59, so the dividers fall at x 61 and 179.
         g.drawLine( barW4 + 2,4,barW4 + 2,(smallFontH<<1)-2);

         spr_status_icon.setFrame(2);
         spr_status_icon.setPosition(barW4 + 4,4);
         spr_status_icon.paint(g);

         g.setColor(0xFF0000);
         g.fillRect( barW4 + 6 +status_icon_w, 4, healthBarW, status_icon_h);

         //oxygen
         spr_status_icon.setFrame(3);
         spr_status_icon.setPosition(barW4 + 4, smallFontH + 4);
         spr_status_icon.paint(g);

         g.setColor(0x0000FF);
         g.fillRect( barW4 + 6 + status_icon_w, smallFontH + 4, oxygenBarW, status_icon_h);

         //deep
         g.setColor(0xFFFFFF);
         g.drawLine((barW4*3) + 2,4,( barW4*3 )+ 2,(smallFontH<<1)-2);

         // The 128-wide layout leaves out the depth icon and centres the numbers in the whole
         // quarter.
         if(Defines.WIDTH == 128){
             String str;
             str = (playerDeep/10) + "M";
             bmpFont_s.DrawText(g,( (barW4 * 3) + 4 ) + ((barW4 - bmpFont_s.GetTextWidth(str)) >>1),2, str);

             str = (playerBest/10) + "M";
             bmpFont_s.DrawText(g,( (barW4 * 3) + 4 ) + ((barW4 - bmpFont_s.GetTextWidth(str)) >>1),smallFontH+2, str);
         }else{
             String str;
             str = (playerDeep/10) + "M";
             bmpFont_s.DrawText(g,( (barW4 * 3) + 4 ) + status_icon_w + ((barW4-status_icon_w-bmpFont_s.GetTextWidth(str)) >>1),2, str);

             str = (playerBest/10) + "M";
             bmpFont_s.DrawText(g,( (barW4 * 3) + 4 ) + status_icon_w + ((barW4-status_icon_w-bmpFont_s.GetTextWidth(str)) >>1),smallFontH+2, str);

             spr_status_icon.setFrame(4);
             spr_status_icon.setPosition(( (barW4 * 3) + 4 ) + 2, smallFontH+4);
             spr_status_icon.paint(g);
         }
    }

    /**
     * The call order sets the layering: background and bubbles, bonuses, the diver, enemies over
     * the diver, the harpoon, the depth meter, particles, and then the HUD, menu button and toast
     * on top.
     */
    public void paintGame(Graphics g) {
        paintGameBackground(g);
        paintBubblesLayer1(g);
        paintGameObjectsBonus(g);

        paintPlayer(g);
        paintGameObjectsEnemy(g);
        paintFire(g);
        paintBubblesLayer2(g);
        paintDeepBar(g);
        Particles.paintParticles(g);
        paintTopBar(g);
        paintGameFnButton(texts.getHashedString("MENU"),BTN_LEFT,g);

        if(showAchiev > 0){
            achievementCompleted(g,achievementValue1, achievementValue2, achievementImage);
        }
    }

    public void paintMainMenu(Graphics g) {
         paintSplash(g);//paint background
         paintMenuItem(menuItems[menuSelected], g);
    }

    public void paintContinueMenu(Graphics g) {
         paintSplash(g);//paint background
         paintMenuItem(continueMenuItems[continueMenuSelected], g);
    }

    public void paintOptions(Graphics g) {
        paintSplash(g);//paint background
        paintMenuItem(optionItems[optionSelected] + optionValues[optionSelected], g);
    }

    /**
     * The in-dive menu draws the paused dive underneath it; run() does no dive updates in mode 14.
     */
    public void paintGameMenu(Graphics g) {
        paintGame(g);
        paintMenuItem(gameMenuItems[gameMenuSelected], g);
    }

    /**
     * Reacts to a width change. Growing wider pauses like hideNotify and sets wrongSize, and
     * shrinking back while wrongSize is set resumes; both branches adopt the new size.
     */
    public void checkOrientation()
    {
        if (Defines.WIDTH != getWidth()) {
            if (getWidth() > Defines.WIDTH)
            {
                if(!wrongSize)
                {
                    hideNotify();
                    wrongSize = true;
                    Defines.WIDTH   = getWidth();
                    Defines.HEIGHT  = getHeight();
                }
            }
            else if(wrongSize)
            {
                showNotify();
                wrongSize = false;
                Defines.WIDTH   = getWidth();
                Defines.HEIGHT  = getHeight();
            }
        }
    }

    /**
     * Two link images sit above the bottom buttons, inset from each side by a fifth of the second
     * image's width. pointerPressed in mode 4 tests the same rectangles.
     */
    public void paintLinks( Graphics g ){
        int linkOffset = fb_link.getWidth()/5;

        //more games
        g.drawImage(more_games, linkOffset, Defines.HEIGHT-(ITEM_OFFSET*3)-getBtnHeight()-more_games.getHeight(), 0);

        //facebook
        g.drawImage(fb_link, Defines.WIDTH-fb_link.getWidth()-linkOffset, Defines.HEIGHT-(ITEM_OFFSET*3)-getBtnHeight()-fb_link.getHeight(), 0);
    }

    @Override
    public void paint(Graphics g) {
        // Each paint re-reads the canvas size, so layout code sees the current dimensions.
        Defines.WIDTH = getWidth();
        Defines.HEIGHT = getHeight();

        // With an ad showing, the whole canvas is cleared first. The usable height then shrinks by
        // the ad height, and the clip below limits drawing to what remains.
        if(InlogicMidletActivity.getAdMobHeight() > 0)
        {
            g.setColor(0x000000);
            g.fillRect(0,0,Defines.WIDTH,Defines.HEIGHT);
        }
        Defines.HEIGHT = Defines.HEIGHT - InlogicMidletActivity.getAdMobHeight();

        if(firstPaint){
            firstPaint = false;
        }

        g.setClip(0,0,Defines.WIDTH,Defines.HEIGHT);

        // The 3-pixel slack treats near-square screens as portrait. hideNotify and showNotify run
        // only on the transition, not on every frame.
        if(Defines.WIDTH -3 > Defines.HEIGHT){
           if(!wrongSize)
           {
              hideNotify();
           }
            wrongSize = true;
        }else{
            if(wrongSize)
                showNotify();
            wrongSize = false;
        }

        if(!wrongSize){
            // Modes without a case draw nothing on this canvas.
            switch (mode) {
                case 0:paintLogo(g);
                    break;
                case 2:paintSplash(g);
                    break;
                case 3:paintEnableSounds(g);
                    break;
                case 4:paintMainMenu(g);
                    paintLinks(g);
                    break;
                case 5:paintOptions(g);
                    break;
                case 6:paintInstructions(g);
                    break;
                case 7:paintGame(g);
                    break;
                case 14:paintGameMenu(g);
                    break;
                case 15:paintShop(g);
                    break;
                case 17:paintClockScreen(g);
                    break;
                case 18:paintDayResult(g);
                    break;
                case 19:paintContinueMenu(g);
                    break;
                case 20:paintTutorial(g);
                    break;
                default:
                    break;
            }
        }else{
            paintWarningLandscape(g);
        }
    }

    /**
     * Turns keyStates bits into the four movement flags the tick reads; firing is handled at key
     * press instead.
     */
    public void updateKeysForRun()
    {
        playerLeft      = (keyStates & 4) != 0;
        playerRight     = (keyStates & 0x20) != 0;
        playerUp        = (keyStates & 2) != 0;
        playerDown      = (keyStates & 0x40) != 0;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Bubbles rise by their size each tick, or half of it while slowing, and re-enter below the
     * screen once fully above the top; x never changes.
     */
    public void updateBubbles() {
        for(int i = 0;i < MAX_BUBBLES;i++){
            if(playerUp)
                bubleY[i] -= bubleSize[i]>>1;
            else
                bubleY[i] -= bubleSize[i];

            if(bubleY[i] < -bubleSize[i])
                bubleY[i] = Defines.HEIGHT + bubleSize[i];
        }
    }

    /**
     * Arrows appear when more text lies above the view (tableMove < 0) or below it.
     */
    public void paintInstructions(Graphics g) {
        paintSplash(g);//paint background

        paintTable(ITEM_OFFSET, ITEM_OFFSET, Defines.WIDTH - (ITEM_OFFSET<<1), Defines.HEIGHT  - getBtnHeight() - (ITEM_OFFSET<<1)-ITEM_OFFSET, 0x29ABE2, g);

        g.setClip(ITEM_OFFSET<<1, ITEM_OFFSET<<1, Defines.WIDTH - (ITEM_OFFSET<<2), Defines.HEIGHT-getBtnHeight()-(ITEM_OFFSET<<2)-ITEM_OFFSET);
        cFont.drawLineSeparatedText(vecInstructions, 0, ITEM_OFFSET<<1, (ITEM_OFFSET<<1)+tableMove, cFontW, 10000, g);
        g.setClip(0,0,Defines.WIDTH,Defines.HEIGHT);

        // scroll arrows
        if(tableMove < 0){
            sprSipky.setFrame(0);
            sprSipky.setPosition(Defines.WIDTH-sipkaW>>1, ITEM_OFFSET - (sipkaH>>1));
            sprSipky.paint(g);
        }
        if(tableMove > -(cFontH - instructionH)){
            sprSipky.setFrame(1);
            sprSipky.setPosition(Defines.WIDTH-sipkaW>>1, Defines.HEIGHT - getBtnHeight()-(ITEM_OFFSET<<1) - (sipkaH>>1));
            sprSipky.paint(g);
        }
        paintFnButton(texts.getHashedString("BACK"), BTN_LEFT, g);
    }

    /**
     * Clears all eight arrays of the slot; the objectX sentinel is what lets the add methods reuse
     * it.
     */
    public void removeObject(int i){
        objectX[i]            = INT_NULL;
        objectY[i]            = INT_NULL;
        objectW[i]            = INT_NULL;
        objectH[i]            = INT_NULL;
        objectSpeed[i]        = INT_NULL;
        objectOrientation[i]  = INT_NULL;
        objectType[i]         = INT_NULL;
        objectSpec[i]         = INT_NULL;
    }

    /**
     * The first hit of a save unlocks shopAchiev[1] and its toast. Damage spawns as many blood
     * particles as points lost, and health at or below 0 ends the day.
     */
    public void getDamage(int dmg){
        if(!shopAchiev[1]){
            shopAchiev[1] = true;
            achievementValue1 = texts.getHashedString("PRVA_KRV");
            achievementValue2 = texts.getHashedString("PRVA_KRV2");
            try{
                achievementImage = Image.createImage(resource+"/b1.png");
            }catch(Exception e){}
            showAchiev = ACHIEV_DELAY;
        }
        generateBlood(dmg);
        health -= dmg;
        updateHealthBar();
        if(health <= 0){
            modeDayresult(texts.getHashedString("KONIEC_DNA"));
        }
    }

    /**
     * Health and oxygen bonuses restore a sixth of the maximum, capped at the maximum; with
     * MAX_HEALTH 120 that is 20. Coins are worth 250, 100 or 50 for variants 0, 1 and 2, and count
     * toward the 20-coin achievement until it is earned.
     */
    public void applyBonus(int id, int bonusId){
        if(id == BONUS_AID){  //health
            health += MAX_HEALTH/6;
            if(health > MAX_HEALTH)
                health = MAX_HEALTH;
            updateHealthBar();
        }else if(id == BONUS_OXY){  //oxygen
            oxygen += MAX_OXY/6;
            if(oxygen > MAX_OXY)
                oxygen = MAX_OXY;
            updateOxygenBar();
        }else if(id == BONUS_AMMO){  //ammo
            ammo++;
        }else if(id == BONUS_GOLD){
            if(bonusId == 2){
                gold += 50;
            }else if(bonusId == 1){
                gold += 100;
            }else if(bonusId == 0){
                gold += 250;
            }

            if(!ACH_GOLD_20){
                goldCollected ++;
                if(goldCollected >= 20){
                    ACH_GOLD_20 = true;
                    shopAchiev[3] = true;
                    achievementValue1 = texts.getHashedString("POZBIERAJ");
                    achievementValue2 = texts.getHashedString("20MINCI");
                    try{
                        achievementImage = Image.createImage(resource+"/b2.png");
                    }catch(Exception e){}
                    showAchiev = ACHIEV_DELAY;
                }
            }
        }
    }

    /**
     * Restores base values, speeds for the screen size, and empty upgrade and achievement tables,
     * then saves and moves to the day screen. Kill counts and goldCollected are reset separately,
     * by setValuesForStart.
     */
    public void resetSavedGame(){
        playerBest      = 0;
        gold            = 0;
        day             = 1;
        MAX_HEALTH      = 50;
        MAX_OXY         = 50;
        START_AMMO      = 0;
        LUCK            = 0;
        valueForTable   = 0;
        ACH_DEEP_500 = ACH_DEEP_1000 = ACH_DEEP_1500 = ACH_GOLD_20 = ACH_ENEMY1_10 = false;

        if(Defines.WIDTH == 480 && Defines.HEIGHT != 360 && Defines.HEIGHT != 320)
        {
            trace("HIGH SPEED");
            PLAYER_SPEED    = 8;
            max_vel         = 10;
            vel_inc         = 2;
        }else{
            trace("NORMAL SPEED");
            PLAYER_SPEED    = 4;
            max_vel         = 5;
            vel_inc         = 1;
        }

        upgrade     = new int[][]{    new int[MAX_UPGRADE_LVL],
                                      new int[MAX_UPGRADE_LVL],
                                      new int[MAX_UPGRADE_LVL],
                                      new int[MAX_UPGRADE_LVL],
                                      new int[MAX_UPGRADE_LVL]  };
       shopAchiev = new boolean[10];
       state.saveGame(State.RS_LOADSAVE);
       mode = 17;
    }

    /**
     * Continue keeps the save and goes to the day screen. Reset wipes the save, sets valueForTable
     * and starts the tutorial, overriding the mode that resetSavedGame chose. Back returns to the
     * main menu.
     */
    public void enterContinueMenuItem(int itemId) {
        switch (itemId) {
            case 0://continue
                mode = 17;
            break;
            case 1://reset
                resetSavedGame();
                valueForTable   = 1;
                tutorialStep    = new int[7];
                tutorialCounter = 0;
                playerTutorial  = Defines.WIDTH/3;
                mode            = 20;
            break;
            case 2://back
                menuSelected = 0;
                mode = 4;
            break;
            default:
            break;
        }
    }

    /**
     * Starting a game runs setValuesForStart, then goes to the continue menu when a best depth
     * exists, or straight to the tutorial otherwise.
     */
    public void enterMainMenuItem(int itemId) {
        switch (itemId) {
            case 0://start game
                setValuesForStart();
                if(playerBest > 0){
                    continueMenuSelected = 0;
                    mode = 19;
                }else{
                    tutorialStep    = new int[7];
                    tutorialCounter = 0;
                    playerTutorial  = Defines.WIDTH/3;
                    mode            = 20;
                }
            break;
            case 1://options
                optionSelected = 0;
                mode = 5;
            break;
            case 2://instructions
                mode = 6;
                modeInstructions();
            break;
            case 3://top score
                mode = 16;
                GameMIDlet.singleton.startScoreCanvas(true);
            break;
            case 4://exit application
                if (music) {
                    music = false;
                    GameMIDlet.soundManager.Stop();
                }

                GameMIDlet.quitApp();
            break;
            default:
            break;
        }
    }

    /**
     * Each item toggles a flag and its label, and the music and vibration labels are copied into
     * the in-dive menu. trackId is the track started when music turns on, so the in-dive menu
     * passes the game track.
     */
    public void enterOptionItem(int itemId,int trackId) {
        switch (itemId) {
            case 0://MUSIC
                if (music) {
                    optionValues[0] = " " + texts.getHashedString("OFF");
                    music = false;
                    GameMIDlet.soundManager.Stop();
                } else {
                    optionValues[0] = " " + texts.getHashedString("ON");
                    music = true;
                    GameMIDlet.soundManager.Play(trackId, -1);
                }
                gameMenuItems[1] = optionItems[0] + optionValues[0];
            break;
            case 1://VIBRATION
                if (vibrations) {
                    optionValues[1] = " " + texts.getHashedString("OFF");
                    vibrations = false;
                } else {
                    optionValues[1] = " " + texts.getHashedString("ON");
                    vibrations = true;
                    vibrate(100);
                }
                gameMenuItems[2] = optionItems[1] + optionValues[1];
            break;
            case 2://tilt
                if (tilt) {
                    optionValues[2] = " " + texts.getHashedString("OFF");
                    tilt = false;
                } else {
                    optionValues[2] = " " + texts.getHashedString("ON");
                    tilt = true;
                }
            break;
            case 3://BACK
                menuSelected = 0;
                mode = 4;
            break;
            default:
            break;
        }
    }

    /**
     * Continue returns to the dive loop by restoring mode 7, and the music and vibration items
     * reuse enterOptionItem.
     */
    public void enterGameMenuItem(int itemId) {
        switch (itemId) {
            case 0://continue
                mode = 7;
            break;
            case 1://MUSIC
                enterOptionItem(0,GameMIDlet.SND_GAME);
            break;
            case 2://VIBRATION
                enterOptionItem(1,GameMIDlet.SND_MENU);
            break;
            case 3://MAIN MENU
                menuSelected = 0;
                GameMIDlet.soundManager.Stop();
                GameMIDlet.soundManager.Play(GameMIDlet.SND_MENU, -1);
                mode = 4;
            break;
            default:
            break;
        }
    }

    /**
     * One dive tick. It frees slots that have left the top, advances depth, the best record, the
     * animation counter and the rock scroll, then moves each object and tests it against the
     * harpoon and the diver. The top-exit check runs again after moving, so an object that rose
     * past the top this tick is cleared at once.
     */
    public void updateGameObjects(){
        for(int i = 0;i < MAX_OBJECTS;i++){
            if(objectY[i] < -objectH[i]){
                removeObject(i);
            }
        }

        // slower descent while holding up
        int step_val = PLAYER_SPEED;
        if(playerUp){
            if(Defines.WIDTH == 480 && Defines.HEIGHT != 360 && Defines.HEIGHT != 320){
                step_val = 6;
            }else{
                step_val = 3;
            }
        }
        // Depth grows by 2 per tick at full speed and by 1 while slowing, whatever the value of
        // PLAYER_SPEED.
        if(step_val == PLAYER_SPEED){
            playerDeep += 2;
        }else{
            playerDeep++;
        }

        // The record toast fires at most once per dive, and only when showRecord started false,
        // which setValuesForStart arranges when an earlier best exists.
        if(playerDeep > playerBest){
            if(!showRecord){
                showRecord = true;
                valueForTable = 1;
                achievementValue1 = texts.getHashedString("NOVY");
                achievementValue2 = texts.getHashedString("REKORD");
                try{
                    achievementImage = Image.createImage(resource+"/record.png");
                }catch(Exception e){}
                showAchiev = ACHIEV_DELAY;
            }
            playerBest = playerDeep;
        }

        // objects_frame advances on every fourth tick.
        if(frame_update == 3){
            if(objects_frame >= frame_reset){
                objects_frame = 0;
            }else{
                objects_frame++;
            }
            frame_update = 0;
        }else{
            frame_update++;
        }

        skaly_y1 -= step_val;
        skaly_y2 -= step_val;
        // Each tile jumps down two tile heights once fully above the top, keeping the pair
        // stacked. With skaly_h 100, a tile reaching -100 moves to 100, just below the other.
        if(skaly_y1 <= -skaly_h){
            skaly_y1 += skaly_h<<1;
        }
        if(skaly_y2 <= -skaly_h){
            skaly_y2 += skaly_h<<1;
        }

        for(int i = 0;i < MAX_OBJECTS;i++){
            if(objectX[i] != INT_NULL){
                objectY[i] -= step_val;
                // Octopuses move in bursts: the step is octopus_frame minus the frame index, so 5
                // down to 1 pixels as the animation runs.
                if(objectSpec[i] == 4 && objectType[i] == OBJ_ENEMY){
                    if(objectSpeed[i] > 0){
                        objectX[i] += octopus_frame - objects_frame % octopus_frame;
                    }else{
                        objectX[i] -= octopus_frame - objects_frame % octopus_frame;
                    }
                }else{
                    objectX[i] += objectSpeed[i];
                }

                // harpoon hit
                if(fireX != INT_NULL && objectType[i] == OBJ_ENEMY){
                    // Both x values are in map coordinates. A hit needs the centres closer than
                    // half the enemy's size plus 2 pixels across and 5 down, so a 40x30 enemy is
                    // hit within 21 and 19 pixels.
                    int dX = Math.abs(fireX - objectX[i]);
                    int dY = Math.abs(fireY - objectY[i]);
                    if(dX < objectW[i] + 4 >> 1 && dY < objectH[i] + 10 >> 1){
                        // Kills are counted by kind. Bombs count at index 5 and burst into
                        // particles with colour 0 instead of a blood colour.
                        enemyKilled[objectSpec[i]]++;
                        for(int j = 0;j < 20;j++){
                            int velocityX = getRandomInt(15);
                            int velocityY = getRandomInt(15);
                            int accX = getRandomInt(4) + 1;
                            int accY = getRandomInt(4) + 1;
                            if(objectSpec[i] == 5){
                                Particles.createParticle(objectX[i] + moveX, objectY[i], Defines.HEIGHT, velocityX,
                                        velocityY, accX, accY, getRandomUInt(2) + 2, 0);
                            }else{
                                Particles.createParticle(objectX[i] + moveX, objectY[i], Defines.HEIGHT, velocityX,
                                        velocityY, accX, accY, getRandomUInt(2) + 2, bloodColor[getRandomUInt(4)]);
                            }
                        }
                        removeObject(i);
                        fireX = INT_NULL;
                        fireY = INT_NULL;
                        // Each kill achievement unlocks once per save when its counter reaches 10.
                        // The counters reset every dive, so the ten kills must come in one dive.
                        if(!shopAchiev[0] && enemyKilled[0] >= 10){
                            ACH_ENEMY1_10 = true;
                            shopAchiev[0] = true;
                            achievementValue1 = texts.getHashedString("ZABI");
                            achievementValue2 = texts.getHashedString("10XMEDUZA");
                            try{
                                achievementImage = Image.createImage(resource+"/a1.png");
                            }catch(Exception e){}
                            showAchiev = ACHIEV_DELAY;
                        }
                        if(!shopAchiev[2] && enemyKilled[1] >= 10){
                            shopAchiev[2] = true;
                            achievementValue1 = texts.getHashedString("ZABI");
                            achievementValue2 = texts.getHashedString("10XKOSATKA");
                            try{
                                achievementImage = Image.createImage(resource+"/a2.png");
                            }catch(Exception e){}
                            showAchiev = ACHIEV_DELAY;
                            achievementValue = "SHARK KILLER 10/10";
                            showAchiev = ACHIEV_DELAY;
                        }
                        if(!shopAchiev[4] && enemyKilled[2] >= 10){
                            shopAchiev[4] = true;
                            achievementValue1 = texts.getHashedString("ZABI");
                            achievementValue2 = texts.getHashedString("10XZRALOK");
                            try{
                                achievementImage = Image.createImage(resource+"/a3.png");
                            }catch(Exception e){}
                            showAchiev = ACHIEV_DELAY;
                        }
                        if(!shopAchiev[6] && enemyKilled[3] >= 10){
                            shopAchiev[6] = true;
                            achievementValue1 = texts.getHashedString("ZABI");
                            achievementValue2 = texts.getHashedString("10XRAJA");
                            try{
                                achievementImage = Image.createImage(resource+"/a4.png");
                            }catch(Exception e){}
                            showAchiev = ACHIEV_DELAY;
                        }
                        if(!shopAchiev[8] && enemyKilled[4] >= 10){
                            shopAchiev[8] = true;
                            achievementValue1 = texts.getHashedString("ZABI");
                            achievementValue2 = texts.getHashedString("10XCHOBOTNICA");
                            try{
                                achievementImage = Image.createImage(resource+"/a5.png");
                            }catch(Exception e){}
                            showAchiev = ACHIEV_DELAY;
                        }
                    }
                }

                // collision with the player
                int dX = Math.abs(playerX - (objectX[i] + moveX));
                int dY = Math.abs(playerY - objectY[i]);
                if(dX < playerW + objectW[i] >> 1 && dY < playerH + objectH[i] >> 1){
                    if(objectType[i] == OBJ_BONUS){
                        applyBonus(objectSpec[i], objectOrientation[i]);
                        for(int j = 0;j < 20;j++){
                            int velocityX = getRandomInt(15);
                            int velocityY = getRandomInt(15);
                            int accX = getRandomInt(4) + 1;
                            int accY = getRandomInt(4) + 1;
                            Particles.createParticle(objectX[i] + moveX, objectY[i], Defines.HEIGHT, velocityX,
                                    velocityY, accX, accY, getRandomUInt(3) + 2, bonusColor[getRandomUInt(4)]);
                        }
                        removeObject(i);
                    }else if(objectType[i] == OBJ_ENEMY){
                        // A bomb is removed on contact and costs a quarter of MAX_HEALTH, which is
                        // 12 at 50. Creatures stay in play and deal objectSpec+2 on every tick of
                        // overlap, from 2 for kind 0 to 6 for kind 4.
                        if(objectSpec[i] == 5){
                            removeObject(i);
                            getDamage(MAX_HEALTH >> 2);
                            vibrate(100);
                            generateBombExplode();
                        }else{
                            getDamage(objectSpec[i] + 1 + 1);
                        }
                    }
                }
            }
            if(objectY[i] < -objectH[i]){
                objectX[i] = INT_NULL;
                objectY[i] = INT_NULL;
            }
        }
    }

    /**
     * Tutorial tick. It records the slowing and combined steps, each only after the step before
     * it, and then runs the dive's animation and rock scroll without objects or depth.
     */
    public void updateGameObjectsTutorial(){
        int step_val = PLAYER_SPEED;
        if(playerUp && playerLeft && tutorialStep[3] == 1){
            tutorialStep[4] = 1;
        }
        if(playerUp && playerRight && tutorialStep[4] == 1){
            tutorialStep[5] = 1;
        }
        if(playerUp && tutorialStep[1] == 1){
            tutorialStep[2] = 1;
            step_val = 3;
        }
        if(frame_update == 3){
            if(objects_frame >= frame_reset){
                objects_frame = 0;
            }else{
                objects_frame++;
            }
            frame_update = 0;
        }else{
            frame_update++;
        }
        skaly_y1 -= step_val;
        skaly_y2 -= step_val;
        if(skaly_y1 <= -skaly_h){
            skaly_y1 += skaly_h<<1;
        }
        if(skaly_y2 <= -skaly_h){
            skaly_y2 += skaly_h<<1;
        }
    }

    /**
     * Spawns count particles at the lower half of the diver, with horizontal acceleration
     * following the sign of the initial velocity.
     */
    static void generateBlood(int count){
        for(int i = 0;i < count;i++){
            int velocityX = getRandomInt(11);
            int velocityY = getRandomInt(3);
            int accX = velocityX < 0 ? -1 : 1;
            int accY = getRandomInt(3) + 1;
            Particles.createParticle(playerX + getRandomInt(4), playerY + (playerH>>1), Defines.HEIGHT, velocityX,
                    velocityY, accX, accY, getRandomUInt(3) + 1, bloodColor[getRandomUInt(4)]);
        }
    }

    /**
     * Twenty particles burst from the diver in random directions.
     */
    static void generateBombExplode(){
        for(int i = 0;i < 20;i++){
            int velocityX = getRandomInt(15);
            int velocityY = getRandomInt(15);
            int accX = getRandomInt(4) + 1;
            int accY = getRandomInt(4) + 1;
            Particles.createParticle(playerX, playerY + (playerH>>1), Defines.HEIGHT, velocityX, velocityY, accX,
                    accY, getRandomUInt(3) + 2, bloodColor[getRandomUInt(4)]);
        }
    }

    /**
     * Refills health, oxygen and ammo from the current maxima, and clears depth, kills, coins,
     * harpoon, toast, camera, particles and object slots. showRecord becomes false only when a
     * best depth exists, so the record toast appears only when an earlier dive is beaten.
     */
    public void setValuesForStart(){
        if(playerBest > 0){
            showRecord = false;
        }else{
            showRecord = true;
        }
        enemyKilled[0] = 0;
        enemyKilled[1] = 0;
        enemyKilled[2] = 0;
        enemyKilled[3] = 0;
        enemyKilled[4] = 0;
        health = MAX_HEALTH;
        oxygen = MAX_OXY;
        ammo = START_AMMO;
        playerDeep = 0;
        goldCollected = 0;
        fireX = INT_NULL;
        fireY = INT_NULL;
        showAchiev = 0;
        moveX = 0;
        playerX = Defines.WIDTH >> 1;
        Particles.resetParticles();
        updateHealthBar();
        updateOxygenBar();
        resetGame();
    }

    @Override
    public void run() {
        // Busy loop. A tick runs only once at least 25 ms have passed since the last one ended;
        // otherwise the loop spins. Each tick applies input, updates the current mode and requests
        // a repaint.
        while (Thread.currentThread() == mainThread) {
            runStart = now();
            if(runStart - runEnd >= 25){
                updateKeysForRun();

                // accelerometer steering
                if(tilt){
                    // Tilt steering: an x reading beyond a sixteenth of |y|+|z| turns one
                    // direction on. Held upright, with y about 9.8 m/s² (2499 scaled) and z near
                    // 0, the threshold is 156, about 0.6 m/s². Negative x steers right and
                    // positive x steers left.
                    if(x_int < -((Math.abs(y_int) + Math.abs(z_int))>>4)){
                        playerRight = true;
                    }else{
                        playerRight = false;
                    }

                    if(x_int > (Math.abs(y_int) + Math.abs(z_int))>>4){
                        playerLeft = true;
                    }else{
                        playerLeft = false;
                    }
                }

                switch(mode)
                {
                    case 0:
                        splashCounter ++;
                        // After more than splashDelay ticks, 51 with the value 50, the logo is
                        // dropped and the splash follows.
                        if(splashCounter > splashDelay){
                            mode = 2;
                            logo = null;
                            System.gc();
                            splashCounter = 0;
                        }
                    break;
                    case 2:
                        splashCounter ++;
                        // Leaving the splash turns music on, plays the menu track, shows the ad
                        // banner and opens the main menu.
                        if(splashCounter > splashDelay){
                            splashCounter = 0;
                            optionValues[0] = " " + texts.getHashedString("ON");
                            music = true;
                            GameMIDlet.soundManager.Play(GameMIDlet.SND_MENU, -1);
                            gameMenuItems[1] = optionItems[0] + optionValues[0];
                            menuSelected = 0;
                            InlogicMidletActivity.showAdMob("YOUR_ADMOB_ID", false, false);
                            mode = 4;
                        }
                    break;
                    case 6: runInstruction(); break;
                    case 7:
                        // Depth achievements come at 5000, 10000 and 15000 (500, 1000 and 1500 m);
                        // the else-if chain grants at most one per tick.
                        if(!ACH_DEEP_500 && playerDeep >= 5000){
                            ACH_DEEP_500 = true;
                            shopAchiev[5] = true;
                            achievementValue1 = texts.getHashedString("DOSIAHNI");
                            achievementValue2 = "500M";
                            try{
                                achievementImage = Image.createImage(resource+"/b3.png");
                            }catch(Exception e){}
                            showAchiev = ACHIEV_DELAY;
                        }else if(!ACH_DEEP_1000 && playerDeep >= 10000){
                            ACH_DEEP_1000 = true;
                            shopAchiev[7] = true;
                            achievementValue1 = texts.getHashedString("DOSIAHNI");
                            achievementValue2 = "1000M";
                            try{
                                achievementImage = Image.createImage(resource+"/b4.png");
                            }catch(Exception e){}
                            showAchiev = ACHIEV_DELAY;
                        }else if(!ACH_DEEP_1500 && playerDeep >= 15000){
                            ACH_DEEP_1500 = true;
                            shopAchiev[9] = true;
                            achievementValue1 = texts.getHashedString("DOSIAHNI");
                            achievementValue2 = "1500M";
                            try{
                                achievementImage = Image.createImage(resource+"/b5.png");
                            }catch(Exception e){}
                            showAchiev = ACHIEV_DELAY;
                        }

                        // Updates run in this order: objects and collisions, bubbles, oxygen,
                        // harpoon, toast timer, particles. If a day ends inside them, the rest of
                        // this tick still runs.
                        updateGameObjects();
                        updateBubbles();
                        updateOxygenLevel();
                        updateFire();
                        updateAchiev();
                        Particles.updateParticles();

                        // One enemy roll in 12 per tick and one bonus roll in 40-LUCK; a roll adds
                        // an object only if a slot is free.
                        if(getRandomUInt(12) == 0){
                            addGameObjectEnemy();
                        }

                        if(getRandomUInt(40 - LUCK) == 0)
                        {
                            addGameObjectBonus();
                        }

                        // Steering left ramps speed up to max_vel. Right of centre, the diver
                        // moves back toward the centre. At or left of centre, the camera scrolls
                        // until moveX reaches MAP_WIDTH/4, and only then does the diver move left,
                        // stopping half a diver width from the edge.
                        if (playerLeft)
                        {
                              if(x_vel + vel_inc <= max_vel)
                                  x_vel += vel_inc;
                              else
                                  x_vel = max_vel;

                              if(playerX > Defines.WIDTH>>1)
                              {
                                  playerX -= x_vel;
                              }
                              else
                              {
                                  if(moveX < MAP_WIDTH>>2)
                                        moveX+=x_vel;
                                  else if(playerX > (diver_w>>1) + 0)
                                    playerX -= x_vel;
                              }
                        }
                        else if (playerRight)
                        {
                              // The mirror image of steering left, with a negative x_vel: playerX
                              // -= x_vel moves the diver right, and moveX += x_vel scrolls the
                              // other way down to -MAP_WIDTH/4.
                              if(x_vel - vel_inc >= -max_vel)
                                  x_vel -= vel_inc;
                              else
                                  x_vel = -max_vel;

                              if(playerX < Defines.WIDTH>>1)
                              {
                                  playerX -= x_vel;
                              }
                              else
                              {
                                    if(moveX > - (MAP_WIDTH>>2))
                                        moveX+=x_vel;
                                    else if(playerX < Defines.WIDTH - (diver_w>>1))
                                        playerX -= x_vel;
                              }
                        }
                        else{ //VY NULOVANIE
                            // With no direction held, velocity decays by 1 per tick toward 0.
                            if(x_vel > 0){
                                x_vel--;
                            }
                            else if (x_vel < 0){
                                x_vel++;
                            }

                            if( playerX > Defines.WIDTH>>1 && playerX < Defines.WIDTH>>1){
                                playerX -= x_vel;
                            }
                        }
                    break;
                    // The shop and result screens keep the bubbles moving behind their panels.
                    case 15:updateBubbles();
                    break;
                    case 18:updateBubbles();
                    break;
                    case 20:updateModeTutorial();
                    break;
                    default:
                    break;
                }

                // runEnd is taken after the repaint request, so the 25 ms gap counts from the end
                // of this tick's work.
                repaint();
                runEnd = now();
            }
        }
    }

    /**
     * After a 20-tick pause the caption scrolls one pixel per tick, and the hint blinks every 15
     * ticks. Steering works as in the dive and also completes steps 0 and 1.
     */
    private void updateModeTutorial(){
        if(scrollTextDelay > 0){
            scrollTextDelay--;
        }else{
            scrollTextX--;
        }

        // blink the touch hint
        tutorialCounter ++;
        if(tutorialCounter >= 15){
            if(paintTouch)
                paintTouch = false;
            else
                paintTouch = true;

            tutorialCounter = 0;
        }

        updateBubbles();
        updateFire();
        updateGameObjectsTutorial();

        if (playerLeft)
        {
              if(x_vel + vel_inc <= max_vel)
                  x_vel += vel_inc;
              else
                  x_vel = max_vel;

              // With tilt, the left step needs WIDTH/3 pixels of accumulated velocity. For 240
              // wide that is 80 pixels: with velocity 1, 2, 3, 4, 5 and then 5 each, the counter
              // reaches 0 after 18 ticks and the step is marked on the 19th. The counter is then
              // reset for the right step.
              if(tilt){
                   if(playerTutorial > 0){
                      playerTutorial -= x_vel;
                   }else{
                      playerTutorial = Defines.WIDTH/3;
                      tutorialStep[0] = 1;
                   }
              }else{
                   tutorialStep[0] = 1;
              }

              if(playerX > Defines.WIDTH>>1)
              {
                  playerX -= x_vel;
              }
              else
              {
                  if(moveX < MAP_WIDTH>>2)
                    moveX+=x_vel;
                  else if(playerX > (diver_w>>1) + 0)
                    playerX -= x_vel;
              }
        }
        else if (playerRight && tutorialStep[0] == 1)
        {
              if(x_vel - vel_inc >= -max_vel)
                  x_vel -= vel_inc;
              else
                  x_vel = -max_vel;

              if(tilt){
                   if(playerTutorial > 0){
                        playerTutorial += x_vel;
                   }else{
                        tutorialStep[1] = 1;
                   }
              }else{
                   tutorialStep[1] = 1;
              }

              if(playerX < Defines.WIDTH>>1)
              {
                  playerX -= x_vel;
              }
              else
              {
                    if(moveX > - (MAP_WIDTH>>2))
                        moveX+=x_vel;
                    else if(playerX < Defines.WIDTH - (diver_w>>1))
                        playerX -= x_vel;
              }
        }
        else{ //VY NULOVANIE
            if(x_vel > 0){
                x_vel--;
            }
            else if (x_vel < 0){
                x_vel++;
            }

            if( playerX > Defines.WIDTH>>1 && playerX < Defines.WIDTH>>1){
                playerX -= x_vel;
            }
        }
    }

    /**
     * Flags are true only while keyDown is set. Codes 7 to 16 are the number keys 0 to 9, so 9,
     * 11, 12, 13 and 15 double as up, left, fire, right and down, and gameKey values 19 to 23 give
     * the same five actions.
     */
    static final void updateKeys(int keyCode) {
        key_fn1 = keyDown && iLeftKey == keyCode;
        key_fn2 = keyDown && iRightKey == keyCode;
        key_fire = keyDown && (keyCode == 12 || gameKey == 23);
        key_left = keyDown && (keyCode == 11 || gameKey == 21);
        key_right = keyDown && (keyCode == 13 || gameKey == 22);
        key_up = keyDown && (keyCode == 9 || gameKey == 19);
        key_down = keyDown && (keyCode == 15 || gameKey == 20);
        key_num0 = keyDown && keyCode == 7;
        key_num1 = keyDown && keyCode == 8;
        key_num2 = keyDown && keyCode == 9;
        key_num3 = keyDown && keyCode == 10;
        key_num4 = keyDown && keyCode == 11;
        key_num5 = keyDown && keyCode == 12;
        key_num6 = keyDown && keyCode == 13;
        key_num7 = keyDown && keyCode == 14;
        key_num8 = keyDown && keyCode == 15;
        key_num9 = keyDown && keyCode == 16;
    }

    @Override
    protected void pointerReleased(int x,int y){
       // On lift, an overscrolled instruction table is pulled back into range and its momentum
       // dropped.
       if(mode == 6){
            instructionReleased = true;
            if(tableMove > 0){
                tableMove = 0;
                moveTableAcc = 0;
            }

            if(tableMove < -(cFontH - instructionH)){
                tableMove = -(cFontH - instructionH);
                moveTableAcc = 0;
            }
        }else if(mode == 7){
            // The lift point is mapped to a zone first; the blanket release below clears the
            // remaining codes anyway.
            int w3 = Defines.WIDTH/3;
            int h3 = Defines.HEIGHT/3;

            if( y < h3 ){ //top
                if(x < w3){
                    keyReleased(8);
                }else if( x < (w3*3)){
                    keyReleased(9);
                }else{
                    keyReleased(10);
                }
            }
            if( y >= h3 ){ // center and bottom
                if(x < w3){
                    keyReleased(11);
                }else if(x > Defines.WIDTH - w3){
                    keyReleased(13);
                }else{
                    keyReleased(12);
                }
            }
        }else if(mode == 20){
            int w3 = Defines.WIDTH/3;
            int h3 = Defines.HEIGHT/3;

            if( y < h3 ){ //top
                if(x < w3){
                    keyReleased(8);
                }else if( x < (w3*3)){
                    keyReleased(9);
                }else{
                    keyReleased(10);
                }
            }
            if( y >= h3 ){ // center and bottom
                if(x < w3){
                    keyReleased(11);
                }else if(x > Defines.WIDTH - w3){
                    keyReleased(13);
                }else{
                    keyReleased(12);
                }
            }
        }

       // Releases every zone code and both soft keys, so nothing stays held whichever zone the
       // finger left.
       keyReleased(8);
       keyReleased(9);
       keyReleased(10);
       keyReleased(11);
       keyReleased(12);
       keyReleased(13);
       keyReleased(14);
       keyReleased(15);
       keyReleased(16);
       keyReleased(7);
       keyReleased(iLeftKey);
       keyReleased(iRightKey);
       // keyDown is cleared after the releases, so invalidateKeys leaves every key flag false.
       keyDown = false;
       invalidateKeys();
    }

    /**
     * Dragging inside the text area moves the table by the pointer delta and keeps that delta as
     * moveTableAcc, which runInstruction uses as momentum after release.
     */
    protected void pointerDragged(int x,int y)
    {
        switch (mode) {
            case 6:
                if(x > ITEM_OFFSET<<1 && x < Defines.WIDTH - (ITEM_OFFSET<<1) && y > (ITEM_OFFSET<<1) && y < Defines.HEIGHT  - getBtnHeight() - (ITEM_OFFSET<<2)){
                    if(y < moveTableY){
                        moveTableAcc = -(moveTableY-y);
                    }else{
                        moveTableAcc = y-moveTableY;
                    }
                    tableMove += moveTableAcc;
                    trace("ACC : "+moveTableAcc);
                    moveTableY = y;
                    instructionReleased = false;
                }
            break;
            default:
            break;
        }
    }

    /**
     * Taps in the bottom row act as left, select and right, by screen third.
     */
    public void menuTouch( int x, int y ){
        int w3 = Defines.WIDTH/3;
        if(y > Defines.HEIGHT - getBtnHeight() - ITEM_OFFSET){
            if(x < w3){
                keyPressed_Game(11);
            }else if(x < (w3<<1)){
                keyPressed_Game(12);
            }else{
                keyPressed_Game(13);
            }
        }
    }

    /**
     * Taps in the bottom row near a corner act as the soft keys. The hit width is the caption
     * width plus three margins, so an empty caption still leaves a small zone.
     */
    public void fnkTouch( int x, int y, String str1, String str2 ){
        if(y > Defines.HEIGHT - getBtnHeight() - ITEM_OFFSET){
            if(x < bmpFont.GetTextWidth(str1)+(ITEM_OFFSET*3)){
                keyPressed_Game(iLeftKey);
            }else if(x > (Defines.WIDTH - bmpFont.GetTextWidth(str2)-(ITEM_OFFSET*3))){
                keyPressed_Game(iRightKey);
            }
        }
    }

    /**
     * Routes each tap by mode into keyPressed_Game, so touch input and hardware keys share the
     * same logic.
     */
    @Override
    protected void pointerPressed(int x,int y) {
        switch(mode)
        {
            case 3:
                fnkTouch(x,y,texts.getHashedString("YES"), texts.getHashedString("NO"));
            break;
            case 4:
            {
                // The link rectangles match those drawn by paintLinks; the tap then also goes to
                // the menu bar.
                int linkOffset = fb_link.getWidth()/5;

                if(x > linkOffset && x < more_games.getWidth()+linkOffset
                        && y > Defines.HEIGHT-(ITEM_OFFSET*3)-getBtnHeight()-more_games.getHeight()
                        && y < Defines.HEIGHT-(ITEM_OFFSET*3)-getBtnHeight())
                {
                    try{
                        GameMIDlet.singleton.requestLink("http://www.games.example/android");
                    }catch(Exception e){

                    }
                }
                if(x > Defines.WIDTH-linkOffset-fb_link.getWidth() && x < Defines.WIDTH-linkOffset
                        && y > Defines.HEIGHT-(ITEM_OFFSET*3)-getBtnHeight()-fb_link.getHeight()
                        && y < Defines.HEIGHT-(ITEM_OFFSET*3)-getBtnHeight())
                {
                    try{
                        GameMIDlet.singleton.requestLink("http://www.facebook.com/examplestudio");
                    }catch(Exception e){

                    }
                }

                menuTouch(x,y);
            }
            break;
            case 5:
                menuTouch(x,y);
            break;
            case 6:
                fnkTouch(x,y,texts.getHashedString("BACK"),"");
                if(x > ITEM_OFFSET<<1 && x < Defines.WIDTH - (ITEM_OFFSET<<1) && y > (ITEM_OFFSET<<1) && y < Defines.HEIGHT  - getBtnHeight() - (ITEM_OFFSET<<2)){
                    moveTableY = y;
                    instructionReleased = false;
                }
            break;
            case 7:
            {
                // Dive zones: the top third is slowing, combined with left or right at its sides
                // (codes 8, 9, 10); the lower two thirds are left, fire and right.
                int w3 = Defines.WIDTH/3;
                int h3 = Defines.HEIGHT/3;
                // The MENU soft key can switch mode to 14 before the zone checks run.
                fnkTouch(x,y, texts.getHashedString("MENU"),"");
                if( y < h3 ){ //top
                    if(x < w3){
                        keyPressed_Game(8);
                    }else if( x < (w3<<1)){
                        keyPressed_Game(9);
                    }else{
                        keyPressed_Game(10);
                    }
                }
                if( mode == 7 && y > h3 ){ // center and bottom, unless the tap opened the menu
                    if(x < w3){
                        keyPressed_Game(11);
                    }else if(x > Defines.WIDTH - w3){
                        keyPressed_Game(13);
                    }else{
                        keyPressed_Game(12);
                    }
                }
            }
            break;
            case 14:
                menuTouch(x,y);
            break;
            case 15:
            {
                int i, j;
                // A first tap on an icon selects it, and a second tap on the same icon buys it
                // through the fire key.
                for(i = 0;i < 5;i++){
                    for(j = 0;j < 4;j++){
                        if(x > (shop_img[0].getWidth()+2)*j + iconX && x < (shop_img[0].getWidth()+2)*j + iconX + shop_img[0].getWidth()
                            && y > (shop_img[0].getHeight()+2)*i + iconY && y < (shop_img[0].getHeight()+2)*i + iconY + shop_img[0].getHeight()){

                            // second tap on the selected item buys it
                            if(shop_select_x == j && shop_select_y == i){
                                keyPressed_Game(12);
                            }else{
                                shop_select_x = j;
                                shop_select_y = i;
                            }
                        }
                    }
                }
                for(i = 0;i < 5;i++){
                    for(j = 0;j < 2;j++){
                        if(x > upgradeW+3+(achiev_img[0].getWidth()+2)*j + iconX && x < upgradeW+3+(achiev_img[0].getWidth()+2)*j + iconX + achiev_img[0].getWidth()
                            && y > (achiev_img[0].getHeight()+2)*i + iconY && y < (achiev_img[0].getHeight()+2)*i + iconY + achiev_img[0].getHeight()){

                            if(shop_select_x == j+4 && shop_select_y == i){
                                keyPressed_Game(12);
                            }else{
                                shop_select_x = j+4;
                                shop_select_y = i;
                            }
                        }
                    }
                }
                fnkTouch(x,y, texts.getHashedString("MENU"),texts.getHashedString("DALEJ"));
            }
            break;
            case 17:
                fnkTouch(x,y, texts.getHashedString("OBCHOD"),texts.getHashedString("HRAT"));
            break;
            case 18:
                fnkTouch(x,y, texts.getHashedString("OBCHOD"),texts.getHashedString("SCORE"));
            break;
            case 19:
                menuTouch(x,y);
            break;
            case 20:
            {
                int w3 = Defines.WIDTH/3, h3 = Defines.HEIGHT/3;
                fnkTouch(x,y, "",texts.getHashedString("PRESKOCIT"));

                if( y < h3 ){ //top
                    if(x < w3){
                        keyPressed_Game(8);
                    }else if( x < (w3<<1)){
                        keyPressed_Game(9);
                    }else{
                        keyPressed_Game(10);
                    }
                }
                if( y > h3 ){ // center and bottom
                    if(x < w3){
                        keyPressed_Game(11);
                    }else if(x > Defines.WIDTH - w3){
                        keyPressed_Game(13);
                    }else{
                        keyPressed_Game(12);
                    }
                }
            }
            break;
            default:
            break;
        }
    }

    /**
     * Up and down keys set a scroll of 4 per tick. After release, moveTableAcc shrinks by 2 each
     * tick: a release at 10 moves the text 10, 8, 6, 4, 2, or 30 pixels. Scrolling stops at either
     * end.
     */
    public void runInstruction(){
        if(playerUp)
        {
            moveTableAcc = 4;
        }
        else if(playerDown)
        {
            moveTableAcc = -4;
        }

        // inertial scrolling after release
        if(instructionReleased)
        {
            if(moveTableAcc > 0)
            {
                tableMove += moveTableAcc;
                moveTableAcc -= tableAccDec;
                if(moveTableAcc < 0)
                {
                    moveTableAcc = 0;
                }
                if(tableMove > 0){
                    tableMove = 0;
                    moveTableAcc = 0;
                }
            }
            else if(moveTableAcc < 0)
            {
               tableMove += moveTableAcc;
               moveTableAcc += tableAccDec;
               if(moveTableAcc > 0)
               {
                   moveTableAcc = 0;
               }
               if(tableMove < -(cFontH - instructionH)){
                    tableMove = -(cFontH - instructionH);
                    moveTableAcc = 0;
                }
            }
        }
    }

    @Override
    protected void keyPressed(int keyCode) {
        keyDown = true;
        actualKeyCode = keyCode;
        gameKey = 9999;
        // Soft keys skip getGameAction, so they match only by code and never by game action.
        if (actualKeyCode != iLeftKey && actualKeyCode != iRightKey) {
            gameKey = getGameAction(actualKeyCode);
        }
        keyPressed_Game(keyCode);
    }

    /**
     * Central input handler. It sets keyStates bits for the game loop and then runs the action for
     * the current mode. Diagonals set two bits and clear the opposite ones; code 16, for example,
     * sets down and right and clears up and left.
     */
    void keyPressed_Game(int keyCode) {
        updateKeys(keyCode);
        trace("KEY PRESSED : "+keyCode);
        trace("gameKey : "+gameKey);
        if(keyCode == 16){ // num9
            keyStates |=  0x40 | 0x20;
            keyStates &= ~6;
            trace("PRESSED 9");
        }else if(keyCode == 10){ // num3
            keyStates |=  2 | 0x20;
            keyStates &= ~0x44;
            trace("PRESSED 3");
        }else if(keyCode == 14){ // num7
            keyStates |=  0x40 | 4;
            keyStates &= ~0x22;
            trace("PRESSED 7");
        }else if(keyCode == 8){ // num1
            keyStates |=  2 | 4;
            keyStates &= ~0x60;
            trace("PRESSED 1");
        }else if(keyCode == 15 || gameKey == 20) { // down
            keyStates |=  0x40;
            trace("PRESSED 8");
            switch(mode){
                case 6: moveTableAcc = -4;break;
                case 15:
                    // Shop rows wrap, so moving down from row 4 goes to row 0.
                    if(shop_select_y < UPGRADE_COUNT-1){
                        shop_select_y++;
                    }else{
                        shop_select_y = 0;
                    }
                break;
                default:break;
            }
        }else if(keyCode == 9 || gameKey == 19) { // up
            keyStates |=  2;
            trace("PRESSED 2");
            switch(mode){
                case 6: moveTableAcc = 4; break;
                case 15: if(shop_select_y > 0){
                            shop_select_y--;
                        }else{
                            shop_select_y = UPGRADE_COUNT-1;
                        }
                break;
                default:break;
            }
        }
        else if(keyCode == 13 || gameKey == 22) { // right
            keyStates |=  0x20;
            keyStates &= ~4;
            trace("RIGHT");

            switch(mode){
                case 4:
                            if(menuSelected == menuCount-1){
                                menuSelected = 0;
                            }else{
                                menuSelected++;
                            }
                break;
                case 5:
                            if(optionSelected == optionCount-1){
                                optionSelected = 0;
                            }else{
                                optionSelected++;
                            }
                break;
                case 14:
                            if(gameMenuSelected == gameMenuCount-1){
                                gameMenuSelected = 0;
                            }else{
                                gameMenuSelected++;
                            }
                break;
                case 15:
                            // Six shop columns (0 to 5), wrapping at both ends.
                            if(shop_select_x < MAX_UPGRADE_LVL+2-1){
                                shop_select_x++;
                            }else{
                                shop_select_x = 0;
                            }
                break;
                case 19:
                            if(continueMenuSelected == continueMenuCount-1){
                                continueMenuSelected = 0;
                            }else{
                                continueMenuSelected++;
                            }
                break;
                default:break;
            }
        } else if(keyCode == 12 || gameKey == 23) { // fire
            // Fire adds 256 instead of setting the bit; keyReleased clears it with a mask.
            keyStates +=  256;
            switch(mode){
                case 4:enterMainMenuItem(menuSelected);
                break;
                case 5:enterOptionItem(optionSelected,GameMIDlet.SND_MENU);
                break;
                case 7:
                    // Firing needs the harpoon upgrade, no harpoon in flight and at least one
                    // arrow. The shot starts at the diver, converted to map x.
                    if(upgrade[3][0] == 1 && fireX == INT_NULL && ammo > 0)
                    {
                      ammo--;
                      fireX = playerX - moveX;
                      fireY = playerY;
                    }
                break;
                case 14:enterGameMenuItem(gameMenuSelected);
                break;
                // Buying works only in the upgrade columns. Level 0 needs only the price; higher
                // levels also need the previous level. Each purchase is saved at once.
                case 15: if(shop_select_x < 4){
                            if(shop_select_x > 0){
                                if(upgrade[shop_select_y][shop_select_x-1] == 1 && gold >= upgrade_cost[shop_select_y][shop_select_x]){
                                    upgradeDiver(shop_select_y,shop_select_x);
                                    state.saveGame(State.RS_LOADSAVE);
                                }
                            }else{
                                if(gold >= upgrade_cost[shop_select_y][shop_select_x]){
                                    upgradeDiver(shop_select_y,shop_select_x);
                                    state.saveGame(State.RS_LOADSAVE);
                                }
                            }
                       }
                break;
                case 19:enterContinueMenuItem(continueMenuSelected);
                break;
                case 20:
                    if(fireX == INT_NULL && tutorialStep[2] == 1){
                        tutorialStep[3] = 1;
                        fireX = playerX - moveX;
                        fireY = playerY;
                    }
                break;
                default:break;
            }
        } else if(keyCode == iLeftKey) {
            keyStates |=  0x200;
            switch(mode){
                case 3:
                        // Left soft on the sound prompt means yes: music on, then the main menu.
                        optionValues[0] = " " + texts.getHashedString("ON");
                        music = true;
                        GameMIDlet.soundManager.Play(GameMIDlet.SND_MENU, -1);
                        gameMenuItems[1] = optionItems[0] + optionValues[0];
                        menuSelected = 0;
                        InlogicMidletActivity.showAdMob("YOUR_ADMOB_ID",false,false);
                        mode = 4;
                    break;
                case 6:
                        menuSelected = 0;
                        mode = 4;
                    break;
                case 7:
                        mode = 14;
                    break;
                case 15:
                        menuSelected = 0;
                        mode = 4;
                        GameMIDlet.soundManager.Stop();
                        GameMIDlet.soundManager.Play(GameMIDlet.SND_MENU, -1);
                    break;
                case 17:
                        // Both the day screen and the result screen open the shop, loading its
                        // images first.
                        loadShop();
                        mode = 15;
                    break;
                case 18:
                        mode = 15;
                        loadShop();
                    break;
                default:break;
            }
        } else if(keyCode == iRightKey) {
            keyStates |=  0x400;
            switch(mode){
                case 3:
                        InlogicMidletActivity.showAdMob("YOUR_ADMOB_ID",false,false);
                        menuSelected = 0;
                        mode = 4;
                    break;
                case 15:
                        // Leaving the shop resets the dive values and shows the next day screen.
                        setValuesForStart();
                        mode = 17;
                    break;
                case 17:
                        // Starting a dive counts the day and reloads dive sprites that may have
                        // been freed.
                        day++;
                        loadDiver();
                        loadEnemies();
                        mode = 7;
                        if(music){
                            GameMIDlet.soundManager.Stop();
                            GameMIDlet.soundManager.Play(GameMIDlet.SND_GAME, -1);
                        }
                    break;
                case 18:
                        // The score flow runs only when this dive set a new best. If the best does
                        // not qualify for the table, the flag is cleared and saved.
                        if(valueForTable == 1){ //vytahovanie tabulky
                            GameMIDlet.singleton.startScoreCanvas(false);
                            if(GameMIDlet.scoreCanvas.isScoreForTable(playerBest/10)){
                                GameMIDlet.scoreCanvas.prepareForGetNewName(playerBest/10);
                                GameMIDlet.singleton.startScoreCanvas(true);
                            }else{
                                valueForTable = 0;
                                state.saveGame(State.RS_LOADSAVE);
                            }

                            backToGame = true;
                        }
                    break;
                case 20:
                        setValuesForStart();
                        mode = 17;
                    break;
                default:break;
            }
        } else if(keyCode == 11 || gameKey == 21) { // left
            keyStates |=  4;
            keyStates &= ~0x20;
            trace("LEFT");
            switch(mode){
                case 4:
                                if(menuSelected == 0){
                                    menuSelected = menuCount-1;
                                }else{
                                    menuSelected--;
                                }
                    break;
                case 5:
                                if(optionSelected == 0){
                                    optionSelected = optionCount-1;
                                }else{
                                    optionSelected--;
                                }
                    break;
                case 14:
                                if(gameMenuSelected == 0){
                                    gameMenuSelected = gameMenuCount-1;
                                }else{
                                    gameMenuSelected--;
                                }
                    break;
                case 15:
                                if(shop_select_x > 0){
                                    shop_select_x--;
                                }else{
                                    shop_select_x = MAX_UPGRADE_LVL+2-1;
                                }
                    break;
                case 19:
                                if(continueMenuSelected == 0){
                                    continueMenuSelected = continueMenuCount-1;
                                }else{
                                    continueMenuSelected--;
                                }
                    break;
                default:break;
            }
        }
    }

    /**
     * Setting both codes to 9999 makes every key flag compute false.
     */
    static final void invalidateKeys() {
        actualKeyCode = 9999;
        gameKey = 9999;
        updateKeys(9999);
    }

    void keyReleasedHandled() {
        invalidateKeys();
        repaint();
    }

    /**
     * Clears the bits of the released key, with diagonals clearing both of theirs, and ends
     * keyDown for every key. Exceptions are caught here.
     */
    @Override
    protected void keyReleased(int keyCode) {
        trace("RELEASE");
        try{
            gameKey = 9999;
            lastKeyStates = keyStates;
            if (iLeftKey != keyCode
                    && iRightKey != keyCode)
            {
                gameKey = getGameAction(keyCode);
            }

            if (keyCode == 16){
                keyStates &= ~0x60;
                keyDown = false;
            }else if (keyCode == 10){
                keyStates &= ~0x22;
                keyDown = false;
            }else if (keyCode == 14){
                keyStates &= ~0x44;
                keyDown = false;
            }else if (keyCode == 8){
                keyStates &= ~6;
                keyDown = false;
            }else if (keyCode == 15 || gameKey == 20) {
                keyStates &= ~0x40;
                keyDown = false;
            }
            else if (keyCode == 9 || gameKey == 19) {
                keyStates &= ~2;
                keyDown = false;
            }
            else if (keyCode == 11 || gameKey == 21) {
                keyStates &= ~4;
                keyDown = false;
            }
            else if (keyCode == 13 || gameKey == 22) {
                keyStates &= ~0x20;
                keyDown = false;
            }
            else if (keyCode == 7) {
                keyDown = false;
            }
            else if (keyCode == 12 || gameKey == 23) {
                keyStates &= ~0x100;
                keyDown = false;
            }
            else if (keyCode == 18) {
                keyDown = false;
            }
            else if (keyCode == 17) {
                keyDown = false;
            }
            else if(keyCode == iLeftKey) {
                keyDown = false;
            }
            else if(keyCode == iRightKey) {
                keyDown = false;
            }else{
                keyDown = false;
            }
            updateKeys(keyCode);
            keyReleasedHandled();
        }
        catch( Exception e ){trace("keys released error: "+e);}
    }
}
