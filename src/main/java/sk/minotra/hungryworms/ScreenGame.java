/*
 * Runs one level of the worm-shooting game. beforeShow loads the art and the level file, sizes
 * every HUD and button rectangle for the current screen, pre-renders the HUD backgrounds and
 * starts the music. update moves the pointer, raises shot strength, detects the level end and
 * awards stars, while paint draws the board, projectiles, HUDs and whichever overlay the mode
 * field selects. Key and pointer callbacks change mode and the holding flags that update reads on
 * each tick. Level counters, the shot text and the per-cell effect arrays are public static, so
 * they can be read and changed without an instance. beforeShow must run before loadDataForLevel,
 * paint or any input, because all of them use the rectangles and sizes it computes.
 */
package sk.minotra.hungryworms;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.graphics.Rendering2D;
import sk.minotra.hungryworms.screen.IScreen;
import sk.minotra.hungryworms.text.PreparedText;
import sk.minotra.hungryworms.util.CMathFP;
import sk.minotra.hungryworms.util.Keys;
import sk.minotra.hungryworms.util.Particles;
import sk.minotra.hungryworms.util.RandomNum;
import sk.minotra.hungryworms.util.Rectangle;
import sk.minotra.hungryworms.util.Tools;

public class ScreenGame implements IScreen {

    long modeDelay;
    int pressOnX, pressOnY, draggedOnX, draggedOnY;
    public static final int CRACKED_SHOW_TIME = 5;
    /**
     * Pixel centre of each grid cell, indexed gridW * y + x and filled once in beforeShow. Every
     * item and effect sprite is placed by subtracting its own half size from these centres.
     */
    private int[] gridCentersX;
    private int[] gridCentersY;
    /**
     * Half width and half height of each item sprite, indexed by the ACORN..TRIPLE_SHOT constants
     * (11 slots). A sprite drawn at its cell centre minus these offsets ends up centred on the
     * cell.
     */
    private int[] itemsCenterOffsetX;
    private int[] itemsCenterOffsetY;
    private int levelIndex;
    private int levelPointerX, levelPointerY;
    private static final int MODE_PLAYING = 1;
    private static final int MODE_GAME_MENU = 2;
    private static final int MODE_LEVEL_END = 3;
    /**
     * Static so the static pauseGame can change it. Its value picks the overlay paint draws and
     * the branch each input callback takes.
     */
    static int mode = MODE_PLAYING;
    private Rectangle leftArrowBiggerRect = null;
    private Rectangle rightArrowBiggerRect = null;
    private Rectangle fireButtonBiggerRect = null;
    private Rectangle openGameMenuBiggerRect = null;
    /**
     * Indexed by the ITEM_ constants 0..14. The game menu uses the consecutive run
     * ITEM_CONTINUE..ITEM_QUIT_TO_MENU and the result screen uses
     * ITEM_RESULT_EXIT..ITEM_RESULT_NEXT_LEVEL. The paint loops, the hit-test loops and the key
     * wrap-around all depend on those runs staying consecutive.
     */
    Rectangle[] controlItems = new Rectangle[15];
    /**
     * Play area between the upper HUD and the bottom controls. pointerDragged only moves the aim
     * while the finger stays inside it.
     */
    Rectangle rectBoard = null;
    private static final int ITEM_HUD = 0;
    private static final int ITEM_OPEN_GAME_MENU = 1;
    private static final int ITEM_CONTINUE = 2;
    private static final int ITEM_RESTART = 3;
    private static final int ITEM_SOUNDS = 4;
    private static final int ITEM_QUIT_TO_MENU = 5;
    private static final int ITEM_RESULT_TABLE = 6;
    private static final int ITEM_RESULT_EXIT = 7;
    private static final int ITEM_RESULT_RESTART = 8;
    private static final int ITEM_RESULT_NEXT_LEVEL = 9;
    private static final int ITEM_HUD_CONTROLS = 10;
    private static final int ITEM_HUD_CONTROLS_LEFT_ARROW = 11;
    private static final int ITEM_HUD_CONTROLS_RIGHT_ARROW = 12;
    private static final int ITEM_HUD_CONTROLS_FIRE_BUTTON = 13;
    private static final int ITEM_HUD_CONTROLS_POWER_BAR = 14;
    /**
     * Item indexes shared by itemsCenterOffsetX/Y and by the sprite lookups in beforeShow, so each
     * sprite and its offset use the same slot.
     */
    private final int ACORN = 0;
    private final int BOMB = 1;
    private final int WOOD = 2;
    private final int FREEZE = 3;
    private final int FRUIT_1 = 4;
    private final int FRUIT_2 = 5;
    private final int HONEY = 6;
    private final int ICE = 7;
    private final int MARSHMALLOW = 8;
    private final int ROCK = 9;
    private final int TRIPLE_SHOT = 10;
    /**
     * The sprites a level uses, loaded by beforeShow and freed by afterHide.
     */
    private static final int[] LEVEL_SPRITES = { Resources.SPR_WORM, Resources.SPR_SMOKE, Resources.SPR_SMOKE_BOMB, Resources.SPR_FRUIT_1, Resources.SPR_FRUIT_2, Resources.SPR_GAME_ARROWS,
            Resources.SPR_ACORN, Resources.SPR_BOMB, Resources.SPR_WOOD, Resources.SPR_FREEZE, Resources.SPR_HONEY, Resources.SPR_ICE,
            Resources.SPR_MARSHMALLOW, Resources.SPR_ROCK, Resources.SPR_TRIPLE_SHOT, Resources.SPR_SOUNDS, Resources.SPR_STONE_PARTICLES, Resources.SPR_WOOD_PARTICLES };
    /**
     * Important-item counts needed for one, two and three stars, read from the level file. update
     * and paint test importantItemsShooted against them as ascending bands, so the bands only make
     * sense when oneStar <= twoStar <= threeStar.
     */
    private int oneStarSuccess = 0;
    private int twoStarSuccess = 0;
    private int threeStarSuccess = 0;
    /**
     * Shots allowed in the level. It is static so that the static forceLevelEndIfNeeded and
     * refreshProjectileCountText can read it.
     */
    private static int projectilesForLevel = 0;
    /**
     * Counts the shots that PointerController.fire accepted. When it equals projectilesForLevel
     * and no projectile is still in flight, update ends the level.
     */
    public static int projectilesFired = 0;
    /**
     * Score that drives the stars and the HUD bar. It is reset to 0 on every load, and
     * forceLevelEndIfNeeded compares it with importantItemsForLevel.
     */
    public static int importantItemsShooted = 0;
    public static int importantItemsForLevel = 0;
    /**
     * Result from 0 to 3, set in update when the level ends. The result-table animation in paint
     * switches on it.
     */
    private int stars = 0;
    /**
     * Last touch position on the board, set by pointerPressed and pointerDragged. The level
     * loaders declare locals with the same names, so loading a level never writes these fields.
     */
    private int pointerX = 0, pointerY = 0;
    private Sprite acorn = null;
    private Sprite bomb = null;
    private Sprite wood = null;
    private Sprite freeze = null;
    private Sprite fruit_1 = null;
    private Sprite fruit_2 = null;
    private Sprite honey = null;
    private Sprite ice = null;
    private Sprite marshmallow = null;
    private Sprite rock = null;
    private Sprite triple_shot = null;
    private Image bg = null;
    private Sprite worm = null;
    private Image stick = null;
    private Image resultBarEmpty = null;
    private Image resultBarFull = null;
    private Image upperHUDbg = null;
    private Image bottomHUDbg = null;
    private int upperHUDbgH = 0;
    private int bottomHUDbgH = 0;
    /**
     * Top-left of the HUD progress bar. It stays -1 until beforeShow places the bar left of the
     * open-menu button.
     */
    private static int resultBarX = -1;
    private static int resultBarY = -1;
    private int resultBarW = -1;
    private int resultBarH = -1;
    /**
     * Half sizes, plus one third of the bar's width in resultBarW3. The star markers sit at one,
     * two and three thirds; for example, a 90-pixel bar gives W3 = 30 and markers at 30, 60 and
     * 90.
     */
    private int resultBarW2 = -1;
    private int resultBarH2 = -1;
    private int resultBarW3 = -1;
    private int stickW = -1, stickH = -1;
    private int stickW2 = -1, stickH2 = -1;
    private int wormW = -1, wormH = -1;
    private int wormW2 = -1, wormH2 = -1;
    private int acornW = -1, acornH = -1;
    private int acornW2 = -1, acornH2 = -1;
    private int itemW = -1, itemH = -1;
    private int itemW2 = -1, itemH2 = -1;
    private int gridW = -1, gridH = -1;
    private boolean selectingStrength = false;
    private int selectedItemInGameMenu = ITEM_CONTINUE;
    private boolean levelEnded = false;
    private boolean levelSucceed = false;
    private int resultButtonW = 0, resultButtonH = 0;
    private int smokeSpriteW = -1, smokeSpriteH = -1;
    private int smokeSpriteW2 = -1, smokeSpriteH2 = -1;
    private Image powerBar = null;
    private Image powerBarBg = null;
    /**
     * powerBarHidden gates all power-bar drawing. powerBarState drives the slide in paintPowerBar,
     * which moves the bar POWER_BAR_ANIMATION_SPEED pixels on each paint until it reaches its
     * stop.
     */
    private boolean powerBarHidden = true;
    private int powerBarState = POWER_BAR_STILL;
    /**
     * Y coordinate that the result-table stars end on. The worm image is placed above the stars
     * relative to it.
     */
    private int resultTextsCenterY = -1;
    private char[] resultTextCharArr = null;
    private char[] winTextCharArr = null;
    /**
     * Number of paints since the result table opened, capped at 50. Stars light up at 10, 20 and
     * 30, and each burst fires exactly once because the counter passes each of those values only
     * once.
     */
    private int starResultCounter = 0;
    /**
     * Gap in pixels between the bottom of the bottom HUD and the bottom of the power-bar image,
     * chosen per screen in beforeShow. The trough drawn into bottomHUDbg and the fill drawn in
     * paintPowerBar both subtract it, so the two line up.
     */
    private int powerBarOffset = 0;
    private static final int POWER_BAR_STILL = 0;
    private static final int POWER_BAR_SHOWING = 1;
    private static final int POWER_BAR_HIDING = 2;
    /**
     * Clip rectangle covering the arrow row. In touch mode paintPowerBar restricts its drawing to
     * this strip.
     */
    private Rectangle touchControlBottomHudRect = null;
    /**
     * Wrapped message shown inside rectText on the result table. beforeShow prepares it with the
     * win text, and update replaces it with the star hint at each level end.
     */
    PreparedText pt = null;
    Rectangle rectText = null;
    MainCanvas mc;
    /**
     * allowChecking is a one-shot flag: it is set when a level succeeds and cleared on first use,
     * so stars are stored and saved once per result. allowNextLevel decides whether the next-level
     * button is drawn, and gameEnd marks the final level.
     */
    boolean allowChecking = false;
    boolean allowNextLevel = false;
    boolean gameEnd = false;
    private static final int showStarTime = 10;
    public static Sprite stone_particles = null;
    public static Sprite wood_particles = null;
    private static final int POWER_BAR_ANIMATION_SPEED = 16;
    /**
     * Highlighted or pressed button as an ITEM_ index, or -1 for none. Keys step it,
     * pointerPressed sets it to the item under the finger, and pointerReleased acts only when the
     * release lands on that same item.
     */
    private static int holdingItemIndex = -1;
    /**
     * Throttles the bomb animation. paint bumps the counter, and paintGridItems advances the
     * shared bomb sprite when the counter exceeds bombSpriteSpeed. With speed 1 the counter goes
     * 1, 2, then resets, so the frame changes every second paint.
     */
    int bombSpriteCounter = 0, bombSpriteSpeed = 1;
    /**
     * Remaining/total shot text such as "3/5", rebuilt only when a shot is fired or a level is
     * loaded, so paint never builds a string.
     */
    public static char[] numberOfShotsCharArr = null;
    /**
     * Redrawn once per paint. When it equals a cell index, that cell's item shows its alternate
     * frame for that single paint.
     */
    int randomBlinkNum = 0;
    boolean blink = false;
    boolean firstPaint = true;
    int tmpOffset = 0;
    /**
     * Set while the fire key, fire button or an arrow button is held. update reads them every tick
     * to raise strength or move the pointer, and the release handlers clear them.
     */
    boolean holdingFireButton = false;
    boolean holdingPointerLeftArrow = false;
    boolean holdingPointerRightArrow = false;
    /**
     * Per-cell animation counters that are -1 when idle. A value of 0 or more plays one frame per
     * paint. Smoke runs frames 0 to 4, and a cracked counter shows the damaged frame for five
     * paints and then starts smoke on that cell.
     */
    public static int[] smokeFrames = null;
    public static int[] smokeBombFrames = null;
    public static int[] crackedStoneFrameCounter = null;
    public static int[] crackedWoodFrameCounter = null;

    // particle params
    private static int particlesVelX = 20;
    /**
     * Base velocity and acceleration for the star bursts on the result table.
     * createResultStarParticles adds random spread to the velocities, and the acceleration is used
     * as is.
     */
    private static int particlesVelY = -100;
    private static int particlesAccX = 1;
    private static int particlesAccY = 12;
    private static int particleCol = 0xffd700;
    private static int particleSize = 4;
    private static int particleLife = 40;
    public static boolean repaintBuffer = true;

    /**
     * Only keeps the canvas. All loading happens in beforeShow, so the screen is unusable until
     * that has run.
     */
    public ScreenGame(MainCanvas mainCanvas) {
        this.mc = mainCanvas;

    }

    /**
     * Builds the screen from scratch in a fixed order. It loads text, images and LEVEL_SPRITES,
     * then reads the level file, derives sizes and rectangles, pre-renders the HUDs, resets
     * counters and starts the music. Sprite sizes must be known before rectangles are built, and
     * controlItems must exist before revealPowerBar and the HUD images use it.
     */
    @Override
    public void beforeShow() {

        Resources.loadText(Resources.TEXT_MAIN);
        winTextCharArr = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_WIN).toCharArray();
        gameEnd = false;
        stars = 0;
        // Clears projectiles left over from an earlier visit, so the first update does not see old
        // shots in flight.
        PointerController.destroyAllProjectiles();
        int bgIdx = -1;
        int stickIdx = -1;
        // Each of the three packs pairs a background with a stick image; packs 0 and 2 share the
        // light stick. Any other pack value leaves both indexes at -1.
        switch (mc.selectedPack) {
            case 0:
                bgIdx = Resources.IMG_BG_1;
                stickIdx = Resources.IMG_STICK_LIGHT;
                break;
            case 1:
                bgIdx = Resources.IMG_BG_2;
                stickIdx = Resources.IMG_STICK_DARK;
                break;
            case 2:
                bgIdx = Resources.IMG_BG_3;
                stickIdx = Resources.IMG_STICK_LIGHT;
                break;
        }
        // This list must match the one afterHide frees. Otherwise images stay loaded or are freed
        // while still in use.
        Resources.loadImages(new int[]{bgIdx, Resources.IMG_WORM_SAD, Resources.IMG_WIN, stickIdx, Resources.IMG_WORM_HAPPY, Resources.IMG_RESULT_BAR_EMPTY, Resources.IMG_POWER_BAR, Resources.IMG_POWER_BAR_BG, Resources.IMG_RESULT_BAR_FULL, Resources.IMG_PLAY, Resources.IMG_RETURN_TO_MENU, Resources.IMG_RESTART, Resources.IMG_POINTER_DOT, Resources.IMG_STAR, Resources.IMG_STAR_GRAY, Resources.IMG_RED_BUTTON});
        Resources.loadSprites(LEVEL_SPRITES);
        stone_particles = Resources.resSprs[Resources.SPR_STONE_PARTICLES];
        wood_particles = Resources.resSprs[Resources.SPR_WOOD_PARTICLES];
        resultBarEmpty = Resources.resImgs[Resources.IMG_RESULT_BAR_EMPTY];
        resultBarFull = Resources.resImgs[Resources.IMG_RESULT_BAR_FULL];
        resultBarW = Resources.resImgsW[Resources.IMG_RESULT_BAR_EMPTY];
        resultBarH = Resources.resImgsH[Resources.IMG_RESULT_BAR_EMPTY];
        // Halves come from a shift and the third from a division; for example, a 90 x 20 bar gives
        // W2 45, H2 10 and W3 30.
        resultBarW2 = resultBarW >> 1;
        resultBarH2 = resultBarH >> 1;
        resultBarW3 = resultBarW / 3;

        stick = Resources.resImgs[stickIdx];
        stickW = stick.getWidth();
        stickH = stick.getHeight();
        stickW2 = stickW >> 1;
        stickH2 = stickH >> 1;

        // The three result buttons share the table width minus two gaps. For example, a table of
        // 180 with mainUIOffset2 = 6 gives (180 - 12) / 3 = 56 pixels per button.
        resultButtonW = (MainCanvas.mainTableSize - (MainCanvas.mainUIOffset2 << 1)) / 3;
        resultButtonH = Resources.resImgsH[Resources.IMG_RETURN_TO_MENU] + (MainCanvas.mainUIOffset << 1);

        bg = Resources.resImgs[bgIdx];
        worm = Resources.resSprs[Resources.SPR_WORM];
        wormW = Resources.resSprsW[Resources.SPR_WORM];
        wormH = Resources.resSprsH[Resources.SPR_WORM];
        wormW2 = wormW >> 1;
        wormH2 = wormH >> 1;
        acornW = Resources.resSprsW[Resources.SPR_ACORN];
        acornH = Resources.resSprsH[Resources.SPR_ACORN];
        acornW2 = acornW >> 1;
        acornH2 = acornH >> 1;
        PointerController.setWormSprite();
        Projectile.frameCount = worm.getRawFrameCount();
        // The grid must know the canvas size before its offsets are used for the pointer and the
        // cell centres below.
        GridController.setCanvasSize(MainCanvas.WIDTH, MainCanvas.HEIGHT);

        PointerController.setBounds(MainCanvas.WIDTH / 2, MainCanvas.HEIGHT, MainCanvas.WIDTH, MainCanvas.HEIGHT);
        PointerController.setPointerDotImage();
        // Temporary centre position, replaced once the level file supplies the real start point.
        PointerController.setPosition(MainCanvas.WIDTH2, MainCanvas.HEIGHT2);
        acorn = Resources.resSprs[ACORN];
        bomb = Resources.resSprs[BOMB];
        wood = Resources.resSprs[WOOD];
        freeze = Resources.resSprs[FREEZE];
        fruit_1 = Resources.resSprs[FRUIT_1];
        fruit_2 = Resources.resSprs[FRUIT_2];
        honey = Resources.resSprs[HONEY];
        ice = Resources.resSprs[ICE];
        marshmallow = Resources.resSprs[MARSHMALLOW];
        rock = Resources.resSprs[ROCK];
        triple_shot = Resources.resSprs[TRIPLE_SHOT];

        try {
            // Level files are named by level number; level 12 reads /assets/levels/12.b. The
            // stream holds big-endian ints in this order: index, pointer x, pointer y, the one-,
            // two- and three-star thresholds, the shot count, then one int per grid cell.
            InputStream is1 = getClass().getResourceAsStream("/assets/levels/" + mc.selectedLevel + ".b");
            DataInputStream dis = new DataInputStream(is1);

            levelIndex = dis.readInt();
            tr("index: " + levelIndex);


            int pointerX = dis.readInt();
            int pointerY = dis.readInt();
            tr("xOffset: " + GridController.xOffset);
            tr("yOffset: " + GridController.yOffset);
            // Converts to fixed point so the scale ratio below keeps its fraction instead of
            // truncating to a whole number.
            int fpPX = CMathFP.toFP(pointerX);
            int fpPY = CMathFP.toFP(pointerY);

            int fp480 = CMathFP.toFP(480);
            int fpWidth = 0;

            // The file's pointer coordinates are scaled from a 480-wide reference to the layout
            // width. Some reported device sizes map to a smaller layout width: 320 wide and under
            // 320 tall uses 176, 220 wide and under 230 tall uses 128, and 480 wide and under 400
            // tall uses 240. A 600-wide canvas uses 480, and every other case uses the canvas
            // width.
            if (MainCanvas.WIDTH_FROM_DC == 320 && MainCanvas.HEIGHT_FROM_DC < 320) {
                fpWidth = CMathFP.toFP(176);
            }
            else if (MainCanvas.WIDTH_FROM_DC == 220 && MainCanvas.HEIGHT_FROM_DC < 230) {
                fpWidth = CMathFP.toFP(128);
            }
            else if (MainCanvas.WIDTH_FROM_DC == 480 && MainCanvas.HEIGHT_FROM_DC < 400) {
                fpWidth = CMathFP.toFP(240);
            }
            else if (MainCanvas.WIDTH == 600) {
                fpWidth = CMathFP.toFP(480);
            }
            else {
                fpWidth = CMathFP.toFP(MainCanvas.WIDTH);
            }

            // The ratio is 480 / width, so dividing by it gives coordinate * width / 480. For
            // width 240 the ratio is 2, so a stored x of 300 becomes 150 before the grid offset is
            // added.
            int fpPointerRatio = CMathFP.div(fp480, fpWidth);


            int fpPointerX = CMathFP.div(fpPX, fpPointerRatio);
            int fpPointerY = CMathFP.div(fpPY, fpPointerRatio);
            pointerX = CMathFP.toInt(fpPointerX);
            pointerY = CMathFP.toInt(fpPointerY);

            PointerController.setPosition(GridController.xOffset + pointerX, GridController.yOffset + pointerY);

            oneStarSuccess = dis.readInt();
            twoStarSuccess = dis.readInt();
            threeStarSuccess = dis.readInt();
            projectilesForLevel = dis.readInt();

            // Reads exactly grid.length cells, so the file's grid must match the size
            // GridController already holds. Row and column come from the flat index: with width 8,
            // i = 19 gives y = 2 and x = 3. Any non-zero cell is marked solid in the collision
            // map.
            int gridLen = GridController.grid.length;
            int x, y;
            for (int i = 0; i < gridLen; i++) {
                GridController.grid[i] = dis.readInt();

                // set collision grid
                y = i / GridController.getGridWidth();
                x = i - GridController.getGridWidth() * y;
                if (GridController.grid[i] != 0) {
                    Collisions.setCollision(x, y, true);
                } else {
                    Collisions.setCollision(x, y, false);
                }
                // end collision

            }


            dis.close();
            is1.close();
        } catch (Exception e) {
            tr("exception in loading level: " + e);
        }

        // Starts the HUD text at full, for example "5/5". Firing later rebuilds it from
        // projectilesFired.
        numberOfShotsCharArr = (projectilesForLevel + "/" + projectilesForLevel).toCharArray();

        itemW = GridController.getGridSizeW();
        itemH = GridController.getGridSizeH();
        itemW2 = itemW >> 1;
        itemH2 = itemH >> 1;

        gridW = GridController.getGridWidth();
        gridH = GridController.getGridHeight();

        // One slot per item constant ACORN..TRIPLE_SHOT, 0 to 10.
        itemsCenterOffsetX = new int[11];
        itemsCenterOffsetY = new int[11];

        itemsCenterOffsetX[FRUIT_1] = Resources.resSprsW[FRUIT_1] >> 1;
        itemsCenterOffsetY[FRUIT_1] = Resources.resSprsH[FRUIT_1] >> 1;

        itemsCenterOffsetX[FRUIT_2] = Resources.resSprsW[FRUIT_2] >> 1;
        itemsCenterOffsetY[FRUIT_2] = Resources.resSprsH[FRUIT_2] >> 1;
        itemsCenterOffsetX[ACORN] = Resources.resSprsW[ACORN] >> 1;
        itemsCenterOffsetY[ACORN] = Resources.resSprsH[ACORN] >> 1;

        itemsCenterOffsetX[BOMB] = Resources.resSprsW[BOMB] >> 1;
        itemsCenterOffsetY[BOMB] = Resources.resSprsH[BOMB] >> 1;

        itemsCenterOffsetX[WOOD] = Resources.resSprsW[WOOD] >> 1;
        itemsCenterOffsetY[WOOD] = Resources.resSprsH[WOOD] >> 1;

        itemsCenterOffsetX[HONEY] = Resources.resSprsW[HONEY] >> 1;
        itemsCenterOffsetY[HONEY] = Resources.resSprsH[HONEY] >> 1;

        itemsCenterOffsetX[ROCK] = Resources.resSprsW[ROCK] >> 1;
        itemsCenterOffsetY[ROCK] = Resources.resSprsH[ROCK] >> 1;

        itemsCenterOffsetX[ICE] = Resources.resSprsW[ICE] >> 1;
        itemsCenterOffsetY[ICE] = Resources.resSprsH[ICE] >> 1;

        itemsCenterOffsetX[MARSHMALLOW] = Resources.resSprsW[MARSHMALLOW] >> 1;
        itemsCenterOffsetY[MARSHMALLOW] = Resources.resSprsH[MARSHMALLOW] >> 1;

        itemsCenterOffsetX[TRIPLE_SHOT] = Resources.resSprsW[TRIPLE_SHOT] >> 1;
        itemsCenterOffsetY[TRIPLE_SHOT] = Resources.resSprsH[TRIPLE_SHOT] >> 1;

        itemsCenterOffsetX[FREEZE] = Resources.resSprsW[FREEZE] >> 1;
        itemsCenterOffsetY[FREEZE] = Resources.resSprsH[FREEZE] >> 1;

        // All per-cell arrays are sized gridW * gridH and share the gridW * y + x indexing that
        // GridController.grid uses.
        gridCentersX = new int[gridW * gridH];
        gridCentersY = new int[gridW * gridH];
        smokeFrames = new int[gridW * gridH];
        smokeBombFrames = new int[gridW * gridH];
        crackedStoneFrameCounter = new int[gridW * gridH];
        crackedWoodFrameCounter = new int[gridW * gridH];

        smokeSpriteW = Resources.resSprsW[Resources.SPR_SMOKE];
        smokeSpriteH = Resources.resSprsH[Resources.SPR_SMOKE];
        smokeSpriteW2 = smokeSpriteW >> 1;
        smokeSpriteH2 = smokeSpriteH >> 1;

        for (int y = 0; y < gridH; y++) {
            for (int x = 0; x < gridW; x++) {
                // Marks every effect idle and stores the cell centre. For example, with itemW 20,
                // xOffset 10 and column 3, the centre x is 10 + 60 + 10 = 80.
                int idx = gridW * y + x;
                smokeFrames[idx] = -1;
                smokeBombFrames[idx] = -1;
                crackedStoneFrameCounter[idx] = -1;
                crackedWoodFrameCounter[idx] = -1;
                gridCentersX[idx] = (GridController.xOffset + itemW * x) + itemW2;
                gridCentersY[idx] = (GridController.yOffset + itemH * y) + itemH2;
            }
        }


// Local offsets used only for layout. tmpOffset shifts the skin inside the upper HUD image, and
// tmpOffset2 trims the board height; this tmpOffset hides the field of the same name.
int tmpOffset = 0;
int tmpOffset2 = 4;
// The upper HUD starts at -1 or -2 and is 2 or 4 pixels wider than the screen, so its skin border
// lies just past the left, right and top edges. Its height comes from the star or bar image plus
// padding, or from arrowBackgroundSize on the remaining sizes.
if (MainCanvas.WIDTH == 128 || (MainCanvas.WIDTH_FROM_DC == 220 && MainCanvas.HEIGHT_FROM_DC < 230)) {
tmpOffset = -1;
tmpOffset2 = 2;
controlItems[ITEM_HUD] = new Rectangle(-1, -1, MainCanvas.WIDTH + 2, Resources.resImgsH[Resources.IMG_STAR] + (MainCanvas.mainUIOffset << 1) + 2);
} else if (MainCanvas.WIDTH == 176 || (MainCanvas.WIDTH_FROM_DC == 320 && MainCanvas.HEIGHT_FROM_DC < 320)) {
tmpOffset = -1;
controlItems[ITEM_HUD] = new Rectangle(-1, -1, MainCanvas.WIDTH + 2, Resources.resImgsH[Resources.IMG_RESULT_BAR_FULL] + (MainCanvas.mainUIOffset << 2) + 2);
}else if (MainCanvas.WIDTH == 240) {
controlItems[ITEM_HUD] = new Rectangle(-2, -2, MainCanvas.WIDTH + 4, Resources.resImgsH[Resources.IMG_STAR] + (MainCanvas.mainUIOffset << 2) + 4);
tmpOffset = 0;
tmpOffset2 = 4;
if (MainCanvas.touchActivated){
tmpOffset2 = 3;
}
} else if (MainCanvas.WIDTH_FROM_DC == 480 && MainCanvas.HEIGHT_FROM_DC < 400) {
controlItems[ITEM_HUD] = new Rectangle(-2, -2, MainCanvas.WIDTH + 4, Resources.resImgsH[Resources.IMG_STAR] + (MainCanvas.mainUIOffset << 2) + 4);
} else {
controlItems[ITEM_HUD] = new Rectangle(-2, -2, MainCanvas.WIDTH + 4, MainCanvas.arrowBackgroundSize + 4);
}

/**
 * touch controls
 */
int controlBarsH = 0;

// Height of the bottom control strip. In touch mode it is the arrow sprite height, doubled on
// 240-wide screens taller than 350 and multiplied by 1.5 when taller than 319, plus padding.
// Without touch it is the power-bar height plus padding.
if (MainCanvas.touchActivated) {
if (MainCanvas.WIDTH == 240 && MainCanvas.HEIGHT > 350) {
controlBarsH = Resources.resSprsH[Resources.SPR_GAME_ARROWS] * 2 + (MainCanvas.mainUIOffset2 << 1);
}else if (MainCanvas.WIDTH == 240 && MainCanvas.HEIGHT > 319) {
controlBarsH = Resources.resSprsH[Resources.SPR_GAME_ARROWS] * 3 / 2 + (MainCanvas.mainUIOffset2 << 1);
}else{
controlBarsH = Resources.resSprsH[Resources.SPR_GAME_ARROWS] + (MainCanvas.mainUIOffset2 << 1);
}
} else {
if (MainCanvas.WIDTH == 128 || (MainCanvas.WIDTH_FROM_DC == 220 && MainCanvas.HEIGHT_FROM_DC < 230)) {
controlBarsH = Resources.resImgsH[Resources.IMG_POWER_BAR] + (MainCanvas.mainUIOffset << 1);
} else if (MainCanvas.WIDTH == 176 || (MainCanvas.WIDTH_FROM_DC == 320 && MainCanvas.HEIGHT_FROM_DC < 320)) {
controlBarsH = Resources.resImgsH[Resources.IMG_POWER_BAR] + (MainCanvas.mainUIOffset << 1) + 2;
} else if (MainCanvas.WIDTH_FROM_DC == 480 && MainCanvas.HEIGHT_FROM_DC < 400) {
controlBarsH = Resources.resImgsH[Resources.IMG_POWER_BAR] + (MainCanvas.mainUIOffset << 2);
} else {
controlBarsH = Resources.resImgsH[Resources.IMG_POWER_BAR] + (MainCanvas.mainUIOffset << 2);
}
}
// The fire button sits at the right end of the control strip, as tall as the strip and as wide as
// the red button image plus padding.
controlItems[ITEM_HUD_CONTROLS_FIRE_BUTTON] = new Rectangle((MainCanvas.WIDTH - Resources.resImgsW[Resources.IMG_RED_BUTTON] - (MainCanvas.mainUIOffset << 2))-2, (MainCanvas.HEIGHT - controlBarsH)-1, Resources.resImgsW[Resources.IMG_RED_BUTTON] + (MainCanvas.mainUIOffset << 2)+4, controlBarsH+2);
// Enlarged touch target: the same rectangle doubled in height and moved so its bottom stays at the
// screen edge. A 40-high button at y 280 on a 320-high screen becomes 80 high at y 240.
fireButtonBiggerRect = new Rectangle(controlItems[ITEM_HUD_CONTROLS_FIRE_BUTTON]);
fireButtonBiggerRect.height = fireButtonBiggerRect.height * 2;
fireButtonBiggerRect.y = MainCanvas.HEIGHT - fireButtonBiggerRect.height;
// On the larger layouts, and in touch mode, the open-menu button sits inside the upper HUD against
// its right edge. Otherwise it is a padded box in the bottom-right corner.
if (MainCanvas.WIDTH == 480 || MainCanvas.WIDTH == 600 || (MainCanvas.WIDTH == 360 && !(MainCanvas.WIDTH_FROM_DC == 480 && MainCanvas.HEIGHT_FROM_DC < 400))) {
controlItems[ITEM_OPEN_GAME_MENU] = new Rectangle(controlItems[ITEM_HUD].getRight() - MainCanvas.mainUIOffset - Resources.resImgsW[Resources.IMG_RETURN_TO_MENU], controlItems[ITEM_HUD].getCenterY() - (Resources.resImgsH[Resources.IMG_RETURN_TO_MENU] >> 1), Resources.resImgsW[Resources.IMG_RETURN_TO_MENU], Resources.resImgsH[Resources.IMG_RETURN_TO_MENU]);
} else {
if (MainCanvas.touchActivated) {
controlItems[ITEM_OPEN_GAME_MENU] = new Rectangle(controlItems[ITEM_HUD].getRight() - MainCanvas.mainUIOffset * 4 - Resources.resImgsW[Resources.IMG_RETURN_TO_MENU], controlItems[ITEM_HUD].getCenterY() - (Resources.resImgsH[Resources.IMG_RETURN_TO_MENU] >> 1), Resources.resImgsW[Resources.IMG_RETURN_TO_MENU], Resources.resImgsH[Resources.IMG_RETURN_TO_MENU]);
} else {
controlItems[ITEM_OPEN_GAME_MENU] = new Rectangle((MainCanvas.WIDTH - Resources.resImgsW[Resources.IMG_RETURN_TO_MENU] - (MainCanvas.mainUIOffset << 2)) - 2, (MainCanvas.HEIGHT - (Resources.resImgsH[Resources.IMG_RETURN_TO_MENU] + (MainCanvas.mainUIOffset2 << 1))) - 1, Resources.resImgsW[Resources.IMG_RETURN_TO_MENU] + (MainCanvas.mainUIOffset << 2) + 4, Resources.resImgsH[Resources.IMG_RETURN_TO_MENU] + (MainCanvas.mainUIOffset2 << 1) + 2);
}
}
// Enlarged target doubled in both directions, with its top kept and its centre x kept. A 30 x 30
// button at x 200 becomes 60 x 60 at x 185.
openGameMenuBiggerRect = new Rectangle(controlItems[ITEM_OPEN_GAME_MENU]);
openGameMenuBiggerRect.height = openGameMenuBiggerRect.height * 2;
openGameMenuBiggerRect.width = openGameMenuBiggerRect.width * 2;
openGameMenuBiggerRect.y = controlItems[ITEM_OPEN_GAME_MENU].y;
openGameMenuBiggerRect.x = controlItems[ITEM_OPEN_GAME_MENU].getCenterX() - (openGameMenuBiggerRect.width >> 1);

// In touch mode the arrow strip stops where the fire button begins. Without touch it spans the
// whole width.
if (MainCanvas.touchActivated) {
if (MainCanvas.WIDTH == 480 || MainCanvas.WIDTH == 600 || MainCanvas.WIDTH == 360) {
controlItems[ITEM_HUD_CONTROLS] = new Rectangle(-2, (MainCanvas.HEIGHT - controlBarsH) - 1, MainCanvas.WIDTH - (controlItems[ITEM_HUD_CONTROLS_FIRE_BUTTON].width - 4) + 4, controlBarsH + 2);
}
else {
controlItems[ITEM_HUD_CONTROLS] = new Rectangle(-1, (MainCanvas.HEIGHT - controlBarsH) - 1, MainCanvas.WIDTH - (controlItems[ITEM_HUD_CONTROLS_FIRE_BUTTON].width - 2) + 2, controlBarsH + 2);
}
}
else {
controlItems[ITEM_HUD_CONTROLS] = new Rectangle(-1, (MainCanvas.HEIGHT - controlBarsH) - 1, MainCanvas.WIDTH + 2, controlBarsH + 2);
}

// The two arrows split the strip. The right arrow starts 3 pixels left of the midpoint and is 6
// pixels wider, so the halves overlap slightly, and pointerPressed tests the left arrow first, so
// the left arrow wins in the overlap.
int gameArrowWidth = (controlItems[ITEM_HUD_CONTROLS].width - 4) >> 1;
controlItems[ITEM_HUD_CONTROLS_LEFT_ARROW] = new Rectangle(controlItems[ITEM_HUD_CONTROLS].x + 1, controlItems[ITEM_HUD_CONTROLS].y, gameArrowWidth + 2, controlItems[ITEM_HUD_CONTROLS].height);
leftArrowBiggerRect = new Rectangle(controlItems[ITEM_HUD_CONTROLS_LEFT_ARROW]);
leftArrowBiggerRect.height = leftArrowBiggerRect.height * 2;
// The left arrow's target is enlarged like the fire button's: its height is doubled and its bottom
// stays at the screen edge. The right arrow gets the same treatment below.
leftArrowBiggerRect.y = MainCanvas.HEIGHT - leftArrowBiggerRect.height;
controlItems[ITEM_HUD_CONTROLS_RIGHT_ARROW] = new Rectangle(controlItems[ITEM_HUD_CONTROLS].x + (controlItems[ITEM_HUD_CONTROLS].width >> 1) - 3, controlItems[ITEM_HUD_CONTROLS].y, gameArrowWidth + 6, controlItems[ITEM_HUD_CONTROLS].height);
rightArrowBiggerRect = new Rectangle(controlItems[ITEM_HUD_CONTROLS_RIGHT_ARROW]);
rightArrowBiggerRect.height = rightArrowBiggerRect.height * 2;
rightArrowBiggerRect.y = MainCanvas.HEIGHT - rightArrowBiggerRect.height;


// bottom hud buffer rect
touchControlBottomHudRect = new Rectangle(controlItems[ITEM_HUD_CONTROLS_LEFT_ARROW].x, controlItems[ITEM_HUD_CONTROLS_LEFT_ARROW].y, MainCanvas.WIDTH, controlItems[ITEM_HUD_CONTROLS_LEFT_ARROW].height);

// Menu buttons are stacked around the screen middle: Restart ends just above centre, Continue sits
// above it, and Sounds and Quit follow below.
controlItems[ITEM_RESTART] = new Rectangle((MainCanvas.WIDTH - MainCanvas.mainTableSize) >> 1, MainCanvas.HEIGHT2 - MainCanvas.mainUIOffset2 - MainCanvas.arrowBackgroundSize, MainCanvas.mainTableSize, MainCanvas.arrowBackgroundSize);
controlItems[ITEM_CONTINUE] = new Rectangle((MainCanvas.WIDTH - MainCanvas.mainTableSize) >> 1, controlItems[ITEM_RESTART].y - MainCanvas.mainUIOffset - MainCanvas.arrowBackgroundSize, MainCanvas.mainTableSize, MainCanvas.arrowBackgroundSize);
controlItems[ITEM_SOUNDS] = new Rectangle((MainCanvas.WIDTH - MainCanvas.mainTableSize) >> 1, controlItems[ITEM_RESTART].getBottom() + MainCanvas.mainUIOffset, MainCanvas.mainTableSize, MainCanvas.arrowBackgroundSize);
controlItems[ITEM_QUIT_TO_MENU] = new Rectangle((MainCanvas.WIDTH - MainCanvas.mainTableSize) >> 1, controlItems[ITEM_SOUNDS].getBottom() + MainCanvas.mainUIOffset, MainCanvas.mainTableSize, MainCanvas.arrowBackgroundSize);


// The result table is a square centred on screen, with the three result buttons in one row under
// it, separated by mainUIOffset2.
controlItems[ITEM_RESULT_TABLE] = new Rectangle((MainCanvas.WIDTH - MainCanvas.mainTableSize) >> 1, (MainCanvas.HEIGHT - MainCanvas.mainTableSize) >> 1, MainCanvas.mainTableSize, MainCanvas.mainTableSize);
controlItems[ITEM_RESULT_EXIT] = new Rectangle(controlItems[ITEM_RESULT_TABLE].x, controlItems[ITEM_RESULT_TABLE].getBottom() + MainCanvas.mainUIOffset2, resultButtonW, resultButtonH);
controlItems[ITEM_RESULT_RESTART] = new Rectangle(controlItems[ITEM_RESULT_EXIT].getRight() + MainCanvas.mainUIOffset2, controlItems[ITEM_RESULT_TABLE].getBottom() + MainCanvas.mainUIOffset2, resultButtonW, resultButtonH);
controlItems[ITEM_RESULT_NEXT_LEVEL] = new Rectangle(controlItems[ITEM_RESULT_RESTART].getRight() + MainCanvas.mainUIOffset2, controlItems[ITEM_RESULT_TABLE].getBottom() + MainCanvas.mainUIOffset2, resultButtonW, resultButtonH);

powerBar = Resources.resImgs[Resources.IMG_POWER_BAR];
powerBarBg = Resources.resImgs[Resources.IMG_POWER_BAR_BG];
powerBarState = POWER_BAR_STILL;
powerBarHidden = true;
// The power bar starts at y = HEIGHT, just below the screen, which is its hidden position.
// revealPowerBar or the slide animation brings it up.
controlItems[ITEM_HUD_CONTROLS_POWER_BAR] = new Rectangle(controlItems[ITEM_HUD_CONTROLS].x, MainCanvas.HEIGHT, controlItems[ITEM_HUD_CONTROLS].width, controlItems[ITEM_HUD_CONTROLS].height);
// Without touch there is no fire button to reveal the bar, so it is shown straight away.
if (!MainCanvas.touchActivated) {
    revealPowerBar();
}
// Half of the table space left after the happy-worm image, used to place the result stars roughly
// in the middle of the remaining area.
int tmpInt = ((controlItems[ITEM_RESULT_TABLE].height - MainCanvas.mainUIOffset) - Resources.resImgsH[Resources.IMG_WORM_HAPPY]) >> 1;
if (MainCanvas.WIDTH == 480 || MainCanvas.WIDTH == 360) {
    resultTextsCenterY = controlItems[ITEM_RESULT_TABLE].y + (Resources.resImgsH[Resources.IMG_WORM_HAPPY]) + tmpInt;
} else {
    resultTextsCenterY = controlItems[ITEM_RESULT_TABLE].y + MainCanvas.mainUIOffset + (Resources.resImgsH[Resources.IMG_WORM_HAPPY]) + tmpInt;
}
// The result bar sits left of the menu button, separated by a gap plus half the width of the star image.
resultBarX = controlItems[ITEM_OPEN_GAME_MENU].x - MainCanvas.mainUIOffset - resultBarW - (Resources.resImgsW[Resources.IMG_STAR] >> 1);

// Centres the progress bar vertically in the upper HUD, one pixel higher on some screen sizes.
if (MainCanvas.WIDTH == 240 || (MainCanvas.WIDTH_FROM_DC == 480 && MainCanvas.HEIGHT_FROM_DC < 400)) {
    resultBarY = controlItems[ITEM_HUD].getCenterY() - (resultBarH >> 1) - 1;
} else if (MainCanvas.WIDTH == 176 || (MainCanvas.WIDTH_FROM_DC == 320 && MainCanvas.HEIGHT_FROM_DC < 320)) {
    resultBarY = controlItems[ITEM_HUD].getCenterY() - (resultBarH >> 1) - 1;
} else if (MainCanvas.WIDTH_FROM_DC == 220 && MainCanvas.HEIGHT_FROM_DC < 230) {
    resultBarY = controlItems[ITEM_HUD].getCenterY() - (resultBarH >> 1);
} else if (MainCanvas.WIDTH == 480 || MainCanvas.WIDTH == 600 || MainCanvas.WIDTH == 360) {
    resultBarY = controlItems[ITEM_HUD].getCenterY() - (resultBarH >> 1) - 1;
} else {
    resultBarY = controlItems[ITEM_HUD].getCenterY() - (resultBarH >> 1);
}

// Resets everything a previous level may have left behind. importantItemsForLevel is taken after
// the grid has been read, since it counts the items now on the grid.
mode = MODE_PLAYING;
levelSucceed = false;
levelEnded = false;
allowChecking = false;
allowNextLevel = false;
importantItemsShooted = 0;
importantItemsForLevel = GridController.getImportantItemsCount();
projectilesFired = 0;
stars = 0;
PointerController.nextShotTriple = false;
starResultCounter = 0;
Particles.resetParticles();

// powerBarOffset lifts the power bar off the HUD bottom. The buffer offsets shift and narrow the
// skin inside the bottom HUD image on the 360-, 480- and 600-wide layouts.
int powerBarBufferOffsetX = 0, powerBarBufferOffsetY = 0, powerBarBufferOffsetW = 0;
if (MainCanvas.WIDTH_FROM_DC == 480 && MainCanvas.HEIGHT_FROM_DC < 400) {
    powerBarOffset = 5;
} else if (MainCanvas.WIDTH == 480 || MainCanvas.WIDTH == 360) {
    powerBarOffset = 16;
    powerBarBufferOffsetX = 1;
    powerBarBufferOffsetY = -1;
    powerBarBufferOffsetW = -2;
    if (MainCanvas.WIDTH == 360) {
        powerBarBufferOffsetX = 1;
        powerBarBufferOffsetY = -1;
        powerBarBufferOffsetW = -3;
        powerBarOffset = 6;
    }
} else if (MainCanvas.WIDTH_FROM_DC == 320 && MainCanvas.HEIGHT_FROM_DC < 320) {
    powerBarOffset = 4;
} else if (MainCanvas.WIDTH == 240 || MainCanvas.WIDTH == 320) {
    powerBarOffset = 5;
} else if (MainCanvas.WIDTH == 176) {
    powerBarOffset = 4;
} else if (MainCanvas.WIDTH_FROM_DC == 220 && MainCanvas.HEIGHT_FROM_DC < 230) {
    powerBarOffset = 4;
} else if (MainCanvas.WIDTH == 600) {
    powerBarOffset = 20;
    powerBarBufferOffsetX = 1;
    powerBarBufferOffsetY = -1;
    powerBarBufferOffsetW = -2;
} else {
    powerBarOffset = 4;
}
// Renders the skin once into an off-screen image filled with black first, so paint only blits one
// image for the upper HUD on every frame.
upperHUDbg = Image.createImage(controlItems[ITEM_HUD].width, controlItems[ITEM_HUD].height);
Graphics g = upperHUDbg.getGraphics();
g.setColor(0);
g.fillRect(0, 0, upperHUDbg.getWidth(), upperHUDbg.getHeight());
Rectangle tmpRect = new Rectangle(0, tmpOffset, controlItems[ITEM_HUD].width, controlItems[ITEM_HUD].height);
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN], tmpRect);
upperHUDbgH = upperHUDbg.getHeight();


// Bottom HUD image: the skin plus the empty power-bar trough, centred horizontally and
// powerBarOffset above the bottom. paintPowerBar draws the fill over it at the same spot.
bottomHUDbg = Image.createImage(controlItems[ITEM_HUD_CONTROLS_POWER_BAR].width + powerBarBufferOffsetW, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].height);
Graphics g2 = bottomHUDbg.getGraphics();
g2.setColor(0);
g2.fillRect(0, 0, bottomHUDbg.getWidth(), bottomHUDbg.getHeight());
Rectangle tmpRect2 = new Rectangle(powerBarBufferOffsetX, powerBarBufferOffsetY, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].width + 2 + powerBarBufferOffsetW, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].height);
Rendering2D.paintImageFromSkin3HV(g2, Resources.resSprs[Resources.SPR_WINDOW_SKIN], tmpRect2);
g2.drawImage(powerBarBg, (bottomHUDbg.getWidth() - Resources.resImgsW[Resources.IMG_POWER_BAR]) >> 1, (bottomHUDbg.getHeight() - Resources.resImgsH[Resources.IMG_POWER_BAR]) - powerBarOffset, 0);
bottomHUDbgH = bottomHUDbg.getHeight();


// The board height subtracts both HUDs. In touch mode it subtracts the control strip height, and
// otherwise the trough height plus 1.5 times tmpOffset2.
if (MainCanvas.touchActivated) {
rectBoard = new Rectangle(0, controlItems[ITEM_HUD].getBottom(), MainCanvas.WIDTH, (MainCanvas.HEIGHT - controlItems[ITEM_HUD].height - controlItems[ITEM_HUD_CONTROLS].height) + tmpOffset2);
} else {
rectBoard = new Rectangle(0, controlItems[ITEM_HUD].getBottom(), MainCanvas.WIDTH, (MainCanvas.HEIGHT - controlItems[ITEM_HUD].height - powerBarBg.getHeight() - (tmpOffset2 >> 1)) - tmpOffset2);
}
// Two font lines tall, placed at the bottom of the result table inside its margins.
rectText = new Rectangle(controlItems[ITEM_RESULT_TABLE].x + MainCanvas.mainUIOffset, controlItems[ITEM_RESULT_TABLE].getBottom() - (mc.mainFont.getHeight() << 1) - MainCanvas.mainUIOffset, controlItems[ITEM_RESULT_TABLE].width - (MainCanvas.mainUIOffset << 1), mc.mainFont.getHeight() << 1);
pt = new PreparedText(mc.mainFont);
pt.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_WIN), rectText.width);


playGameMusic();


}

/**
 * Restarts the music for the current pack, but only when sound is on. Everything is stopped first
 * so two tracks never play together, and pack values outside 0 to 2 play nothing.
 */
public void playGameMusic() {
if (MainCanvas.soundManager.soundsOn()) {
MainCanvas.soundManager.stopAll();
if (mc.selectedPack == 0) {
MainCanvas.soundManager.play(Sounds.SOUND_GAME_1, -1);
} else if (mc.selectedPack == 1) {
MainCanvas.soundManager.play(Sounds.SOUND_GAME_2, -1);
} else if (mc.selectedPack == 2) {
MainCanvas.soundManager.play(Sounds.SOUND_GAME_3, -1);
}
}
}

/**
 * Restarts or switches a level without rebuilding the layout. It swaps the background and stick
 * for the level's pack, rereads the level file, and resets counters, effect arrays and the power
 * bar. It relies on gridW, gridH, gridCentersX/Y, pt and controlItems from beforeShow, so every
 * level file must use the same grid size.
 */
private final void loadDataForLevel(int _level) {

gameEnd = false;
int bgIdx = -1;
int stickIdx = -1;
// Frees the old pack's images before selectedPack changes, since afterwards the old indexes can no
// longer be derived.
switch (mc.selectedPack) {
case 0:
bgIdx = Resources.IMG_BG_1;
stickIdx = Resources.IMG_STICK_LIGHT;
break;
case 1:
bgIdx = Resources.IMG_BG_2;
stickIdx = Resources.IMG_STICK_DARK;
break;
case 2:
bgIdx = Resources.IMG_BG_3;
stickIdx = Resources.IMG_STICK_LIGHT;
}
bg = null;
stick = null;
Resources.freeImage(bgIdx);
Resources.freeImage(stickIdx);
// Twenty levels per pack: level 19 gives pack 0, level 20 gives pack 1, and level 45 gives pack 2.
mc.selectedPack = _level / 20;
playGameMusic();
switch (mc.selectedPack) {
case 0:
bgIdx = Resources.IMG_BG_1;
stickIdx = Resources.IMG_STICK_LIGHT;
break;
case 1:
bgIdx = Resources.IMG_BG_2;
stickIdx = Resources.IMG_STICK_DARK;
break;
case 2:
bgIdx = Resources.IMG_BG_3;
stickIdx = Resources.IMG_STICK_LIGHT;
}
// Loads the new pack's images. If the pack did not change, the same images are freed above and
// loaded again here.
Resources.loadImage(bgIdx);
Resources.loadImage(stickIdx);
bg = Resources.resImgs[bgIdx];
stick = Resources.resImgs[stickIdx];

PointerController.destroyAllProjectiles();

try {
// Same file format and pointer scaling as in beforeShow. See the comments there for the field
// order and a worked example.
InputStream is = getClass().getResourceAsStream("/assets/levels/" + _level + ".b");
DataInputStream dis = new DataInputStream(is);
levelIndex = dis.readInt();
tr("index: " + levelIndex);
int pointerX = dis.readInt();
int pointerY = dis.readInt();
int fpPX = CMathFP.toFP(pointerX);
int fpPY = CMathFP.toFP(pointerY);
int fp480 = CMathFP.toFP(480);
int fpWidth = 0;
if (MainCanvas.WIDTH_FROM_DC == 320 && MainCanvas.HEIGHT_FROM_DC < 320) {
fpWidth = CMathFP.toFP(176);
} else if (MainCanvas.WIDTH_FROM_DC == 220 && MainCanvas.HEIGHT_FROM_DC < 230) {
fpWidth = CMathFP.toFP(128);
} else if (MainCanvas.WIDTH_FROM_DC == 480 && MainCanvas.HEIGHT_FROM_DC < 400) {
fpWidth = CMathFP.toFP(240);
} else if (MainCanvas.WIDTH == 600) {
fpWidth = CMathFP.toFP(480);
} else {
fpWidth = CMathFP.toFP(MainCanvas.WIDTH);
}

int fpPointerRatio = CMathFP.div(fp480, fpWidth);
int fpPointerX = CMathFP.div(fpPX, fpPointerRatio);
int fpPointerY = CMathFP.div(fpPY, fpPointerRatio);
pointerX = CMathFP.toInt(fpPointerX);
pointerY = CMathFP.toInt(fpPointerY);

PointerController.setPosition(GridController.xOffset + pointerX, GridController.yOffset + pointerY);

oneStarSuccess = dis.readInt();
twoStarSuccess = dis.readInt();
threeStarSuccess = dis.readInt();
projectilesForLevel = dis.readInt();
int gridLen = GridController.grid.length;
int x, y;
for (int i = 0; i < gridLen; i++) {
GridController.grid[i] = dis.readInt();
// set collision grid
y = i / GridController.getGridWidth();
x = i - GridController.getGridWidth() * y;
if (GridController.grid[i] != 0) {
Collisions.setCollision(x, y, true);
} else {
Collisions.setCollision(x, y, false);
}
// end collision
}
dis.close();
is.close();
} catch (Exception e) {
tr("exception in loading level: " + e);
}
mode = MODE_PLAYING;
levelSucceed = false;
levelEnded = false;
allowChecking = false;
allowNextLevel = false;
importantItemsShooted = 0;
projectilesFired = 0;
stars = 0;
PointerController.nextShotTriple = false;
starResultCounter = 0;
// Fresh arrays, so smoke or cracks still running from the previous attempt do not carry over.
smokeFrames = new int[gridW * gridH];
smokeBombFrames = new int[gridW * gridH];
crackedStoneFrameCounter = new int[gridW * gridH];
crackedWoodFrameCounter = new int[gridW * gridH];

for (int y = 0; y < gridH; y++) {
for (int x = 0; x < gridW; x++) {
int idx = gridW * y + x;
smokeFrames[idx] = -1;
smokeBombFrames[idx] = -1;
crackedStoneFrameCounter[idx] = -1;
crackedWoodFrameCounter[idx] = -1;

}
}
// Parks the power bar hidden; without touch it is then shown again at once, as in beforeShow.
powerBarState = POWER_BAR_STILL;
powerBarHidden = true;
if (!MainCanvas.touchActivated) {

revealPowerBar();
}

// The important-item count is taken after the new grid has been read.
numberOfShotsCharArr = (projectilesForLevel + "/" + projectilesForLevel).toCharArray();
importantItemsForLevel = GridController.getImportantItemsCount();
}

/**
 * Releases what beforeShow took: sprite references, the controlItems array, the image list and
 * LEVEL_SPRITES. The background and stick are chosen from the current selectedPack, which
 * loadDataForLevel may have changed, so the freed images are the ones actually loaded.
 */
@Override
public void afterHide() {
acorn = null;
bomb = null;
wood = null;
freeze = null;
fruit_1 = null;
fruit_2 = null;
honey = null;
ice = null;
marshmallow = null;
rock = null;
triple_shot = null;
bg = null;
worm = null;
stick = null;
resultBarEmpty = null;
resultBarFull = null;
stone_particles = null;
wood_particles = null;
powerBar = null;
powerBarBg = null;
for (int i = 0; i < controlItems.length; i++) {
    controlItems[i] = null;
}
controlItems = null;
int bgIdx = -1;
int stickIdx = -1;

switch (mc.selectedPack) {
    case 0:
        bgIdx = Resources.IMG_BG_1;
        stickIdx = Resources.IMG_STICK_LIGHT;
        break;
    case 1:
        bgIdx = Resources.IMG_BG_2;
        stickIdx = Resources.IMG_STICK_DARK;
        break;
    case 2:
        bgIdx = Resources.IMG_BG_3;
        stickIdx = Resources.IMG_STICK_LIGHT;
}
Resources.freeImages(new int[]{bgIdx, Resources.IMG_WORM_SAD, Resources.IMG_WIN, stickIdx, Resources.IMG_WORM_HAPPY, Resources.IMG_RESULT_BAR_EMPTY, Resources.IMG_POWER_BAR, Resources.IMG_POWER_BAR_BG, Resources.IMG_RESULT_BAR_FULL, Resources.IMG_PLAY, Resources.IMG_RETURN_TO_MENU, Resources.IMG_RESTART, Resources.IMG_POINTER_DOT, Resources.IMG_STAR, Resources.IMG_STAR_GRAY, Resources.IMG_RED_BUTTON});
Resources.freeSprites(LEVEL_SPRITES);
}

/**
 * Switches to the game menu with Continue preselected, unless the result table is showing. Because
 * mode is static, it works without an instance.
 */
public static void pauseGame() {
if (mode != MODE_LEVEL_END) {
mode = MODE_GAME_MENU;
holdingItemIndex = ITEM_CONTINUE;
}

}

/**
 * Runs once per tick. In play it moves the pointer from keys and held arrows, raises shot strength
 * while fire is held, advances projectiles and checks for the level end. On a successful result it
 * stores stars once. Every call ends with a repaint request.
 */
@Override
public void update(long lastRunLenght) {



if (mode == MODE_PLAYING) {
// Actions 3 and 4 move the pointer left and right. The held touch arrows below do the same, with
// left winning when both are held.
if (Keys.isActionPressed(3)) {
PointerController.moveToLeft();
}
if (Keys.isActionPressed(4)) {
PointerController.moveToRight();
}

if (holdingPointerLeftArrow) {
PointerController.moveToLeft();
} else if (holdingPointerRightArrow) {
PointerController.moveToRight();
}

if (holdingFireButton) {
PointerController.raiseStrengthCounter();
}
PointerController.update();
// The level ends only when no shots are left and no projectile is still in flight, so the last
// shot's hits are counted first. forceLevelEndIfNeeded can bring this about early by marking all
// shots as fired.
if ((projectilesForLevel - projectilesFired) == 0 && PointerController.projCount == 0) {
levelEnded = true;
tr("level ENDED");
// Reaching the one-star threshold counts as success; any lower score fails the level.
if (importantItemsShooted >= oneStarSuccess) {
SoundManager.playSfx("level-done1.wav");
levelSucceed = true;

allowChecking = true;
tr("level SUCCEED");
} else {
SoundManager.playSfx("level-failed1.wav");
}
// Exactly one band matches and sets the stars and the hint text. With thresholds 3, 5 and 8 and a
// score of 6, the third band applies: stars = 2 and the hint reads "2 " plus the three-star text.
if (importantItemsShooted < oneStarSuccess) {
pt.prepareText((oneStarSuccess - importantItemsShooted) + " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_1_STAR), rectText.width);
stars = 0;
}

if (importantItemsShooted >= oneStarSuccess && importantItemsShooted < twoStarSuccess) {
pt.prepareText((twoStarSuccess - importantItemsShooted) + " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_2_STAR), rectText.width);

stars = 1;
}
if (importantItemsShooted >= twoStarSuccess && importantItemsShooted < threeStarSuccess) {
pt.prepareText((threeStarSuccess - importantItemsShooted) + " " + Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_3_STAR), rectText.width);

stars = 2;
}
if (importantItemsShooted >= threeStarSuccess) {
pt.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_PERFECT_RES), rectText.width);

stars = 3;
}
// Without touch, the highlight defaults to Next level, falls back to Restart when the level failed
// or the next level is still locked, and becomes Exit on level 59, the last level. On level 59 the
// win sound replaces the music, whether or not touch is active.
mode = MODE_LEVEL_END;
if (!MainCanvas.touchActivated) {

holdingItemIndex = ITEM_RESULT_NEXT_LEVEL;
if (mc.selectedLevel != 59) {
if (!levelSucceed || mc.getAllEarnedStars() < MainCanvas.getStarsNeededForLevel(mc.selectedLevel + 1)) {
holdingItemIndex = ITEM_RESULT_RESTART;
}
} else {
gameEnd = true;
holdingItemIndex = ITEM_RESULT_EXIT;
if (MainCanvas.soundManager.soundsOn()) {
MainCanvas.soundManager.stopAll();
MainCanvas.soundManager.play(Sounds.SOUND_WIN, 1);
}
}
} else if (mc.selectedLevel == 59) {

gameEnd = true;
if (MainCanvas.soundManager.soundsOn()) {
MainCanvas.soundManager.stopAll();
MainCanvas.soundManager.play(Sounds.SOUND_WIN, 1);
}
}
}
}
// Runs once per result because allowChecking is cleared at once. Stored stars are only ever
// raised, never lowered, so replaying worse keeps the best result.
if (mode == MODE_LEVEL_END && levelSucceed) {

if (allowChecking) {
allowChecking = false;
if (importantItemsShooted >= oneStarSuccess && mc.starsForLevel[mc.selectedLevel] <= 1) {
mc.starsForLevel[mc.selectedLevel] = 1;
}

if (importantItemsShooted >= twoStarSuccess && mc.starsForLevel[mc.selectedLevel] < 2) {
mc.starsForLevel[mc.selectedLevel] = 2;
}

if (importantItemsShooted >= threeStarSuccess && mc.starsForLevel[mc.selectedLevel] < 3) {
mc.starsForLevel[mc.selectedLevel] = 3;
}
// Next level is offered only when the total earned stars, including any just awarded, meet the
// requirement of the following level, and never after the final level.
if (!gameEnd && mc.getAllEarnedStars() >= MainCanvas.getStarsNeededForLevel(mc.selectedLevel + 1)) {
allowNextLevel = true;
}
// Persists the star table after the update above.
MainCanvas.mainRms.save();
}
}

repaint();
}

@Override
public void repaint() {

mc.repaint();
}

/**
 * Installs a level from values instead of a file. The pointer goes to levelPointerX/Y, the grid is
 * filled through GridController.setGridItemOn one index at a time, and the power bar is parked
 * hidden.
 */
public void setLevelData(int _index, int _oneStarSuccess, int _twoStarSuccess, int _threeStarSuccess, int _pointerX, int _pointerY, int _numberOfShots, int[] _levelData) {
stars = 0;
levelIndex = _index;
oneStarSuccess = _oneStarSuccess;
twoStarSuccess = _twoStarSuccess;
threeStarSuccess = _threeStarSuccess;
levelPointerX = _pointerX;
levelPointerY = _pointerY;
projectilesForLevel = _numberOfShots;
for (int i = 0; i < _levelData.length; i++) {
GridController.setGridItemOn(_levelData[i], i);
}
powerBarState = POWER_BAR_STILL;
powerBarHidden = true;
}

/**
 * Draws one frame back to front: background and grid, projectiles, sticks, the pointer, the upper
 * HUD with its worm icon, progress bar and shot text, the bottom HUD, the touch buttons and the
 * power bar. Then the mode's overlay is drawn, and particles come last so they appear above
 * everything.
 */
@Override
public void paint(Graphics g) {
	Tools.setFullClip(g);

	// The counter is reset here only if paintGridItems did not reset it, which happens when no
	// bomb is drawn, so it never grows without limit.
	if (bombSpriteCounter > bombSpriteSpeed)
		bombSpriteCounter = 0;
	bombSpriteCounter++;

	// paints entire background screen
	paintGridItemsWithHUDs(g);

	int i;
	// Projectile slots 0 to 49 are scanned; empty slots are null.
	for (i = 0; i < 50; i++) {
		if (PointerController.projectiles[i] != null) {
			// Only normal projectiles and spiked balls are drawn here; a spiked ball uses acorn frame 2.
			if (PointerController.projectiles[i].getType() == Projectile.TYPE_NORMAL) {
				// paint projectiles
				worm.setFrame(PointerController.projectiles[i].frame);
				worm.setPosition((PointerController.projectiles[i].getPositionX() - wormW2), PointerController.projectiles[i].getPositionY() - wormH2);
				worm.paint(g);
			} else if (PointerController.projectiles[i].getType() == Projectile.TYPE_SPIKED_BALL) {
				// paint three items
				acorn.setFrame(2);
				acorn.setPosition((PointerController.projectiles[i].getPositionX() - acornW2), (PointerController.projectiles[i].getPositionY() - acornH2));
				acorn.paint(g);
			}
		}
	}


// Pack 2 has no sticks. The other packs draw one stick near the top and one near the bottom, flush
// with the right edge.
if (mc.selectedPack != 2) {
g.drawImage(stick, MainCanvas.WIDTH - stickW, GridController.yOffset - stickH >> 1, 0);
g.drawImage(stick, MainCanvas.WIDTH - stickW, MainCanvas.HEIGHT - GridController.yOffset, 0);
}

PointerController.paint(g);


// The upper HUD is drawn after the board, so projectiles and the pointer passing under it are
// hidden.
g.drawImage(upperHUDbg, controlItems[ITEM_HUD].x, controlItems[ITEM_HUD].y, 0);
worm.setFrame(0);
worm.setPosition(MainCanvas.mainUIOffset + GridController.xOffset, controlItems[ITEM_HUD].getCenterY() - wormH2);
worm.paint(g);
g.drawImage(resultBarEmpty, resultBarX, resultBarY, 0);

// The bar is filled in three bands. Below one star it fills part of the first third. Between one
// and two stars it fills a whole third plus the part that Tools.getBarWidth gives for progress
// within the band, and so on. Each marker turns gold once its threshold is reached.
if (importantItemsShooted < oneStarSuccess) {
 g.drawRegion(resultBarFull, 0, 0, Tools.getBarWidth(oneStarSuccess, importantItemsShooted, resultBarW3), resultBarH, 0, resultBarX, resultBarY, 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (resultBarX + resultBarW3)-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (resultBarX + (resultBarW3 * 2))-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (resultBarX + (resultBarW3 * 3))-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);



} else if (importantItemsShooted >= oneStarSuccess && importantItemsShooted < twoStarSuccess) {
// For example, with thresholds 3 and 5 and a score of 4, the fill is resultBarW3 plus
// getBarWidth(2, 1, resultBarW3).
int barClipWidth = resultBarW3 + Tools.getBarWidth(twoStarSuccess - oneStarSuccess, importantItemsShooted - oneStarSuccess, resultBarW3);
g.drawRegion(resultBarFull, 0, 0, barClipWidth, resultBarH, 0, resultBarX, resultBarY, 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR], (resultBarX + resultBarW3)-(Resources.resImgsW[Resources.IMG_STAR]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (resultBarX + (resultBarW3 * 2))-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (resultBarX + (resultBarW3 * 3))-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);

} else if (importantItemsShooted >= twoStarSuccess && importantItemsShooted < threeStarSuccess) {
int barClipWidth = (resultBarW3 * 2) + Tools.getBarWidth(threeStarSuccess-twoStarSuccess, importantItemsShooted-twoStarSuccess, resultBarW3);
g.drawRegion(resultBarFull, 0, 0, barClipWidth, resultBarH, 0, resultBarX, resultBarY, 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR], (resultBarX + resultBarW3)-(Resources.resImgsW[Resources.IMG_STAR]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR], (resultBarX + resultBarW3 * 2)-(Resources.resImgsW[Resources.IMG_STAR]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (resultBarX + resultBarW3 * 3)-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);
} else if (importantItemsShooted >= threeStarSuccess) {
// At or above three stars the bar is drawn to three full thirds.
int barClipWidth = resultBarW3 * 3;
g.drawRegion(resultBarFull, 0, 0, barClipWidth, resultBarH, 0, resultBarX, resultBarY, 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR], (resultBarX + resultBarW3)-(Resources.resImgsW[Resources.IMG_STAR]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR], (resultBarX + resultBarW3 * 2)-(Resources.resImgsW[Resources.IMG_STAR]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);
g.drawImage(Resources.resImgs[Resources.IMG_STAR], (resultBarX + resultBarW3 * 3)-(Resources.resImgsW[Resources.IMG_STAR]>>1), resultBarY + resultBarH2-(Resources.resImgsW[Resources.IMG_STAR_GRAY]>>1), 0);
}

// The shot text sits right of the worm icon and is vertically centred in the upper HUD.
mc.mainFont.drawString(g, numberOfShotsCharArr, wormW + (MainCanvas.mainUIOffset << 1) + GridController.xOffset, controlItems[ITEM_HUD].getCenterY() - (mc.mainFont.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
g.drawImage(Resources.resImgs[Resources.IMG_RETURN_TO_MENU], controlItems[ITEM_OPEN_GAME_MENU].getCenterX() - (Resources.resImgsW[Resources.IMG_RETURN_TO_MENU] >> 1), controlItems[ITEM_OPEN_GAME_MENU].getCenterY() - (Resources.resImgsH[Resources.IMG_RETURN_TO_MENU] >> 1), 0);
// arrows background
g.drawImage(bottomHUDbg, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].x, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y, 0);
// Draws the open-menu icon again on the bottom HUD, at the open-menu button's x, centred on the
// bottom HUD's height.
g.drawImage(Resources.resImgs[Resources.IMG_RETURN_TO_MENU], controlItems[ITEM_OPEN_GAME_MENU].getCenterX() - (Resources.resImgsW[Resources.IMG_RETURN_TO_MENU] >> 1), controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y + (bottomHUDbgH >> 1) - (Resources.resImgsH[Resources.IMG_RETURN_TO_MENU] >> 1), 0);

// In touch mode each control uses the highlighted skin while it is held, then its icon is drawn on
// top. The arrow sprite's frames 0 and 1 give the left and right arrows.
if (MainCanvas.touchActivated) {
if (holdingFireButton) {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN_HIGHLIGHTED], controlItems[ITEM_HUD_CONTROLS_FIRE_BUTTON]);
} else {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN], controlItems[ITEM_HUD_CONTROLS_FIRE_BUTTON]);
}
g.drawImage(Resources.resImgs[Resources.IMG_RED_BUTTON], controlItems[ITEM_HUD_CONTROLS_FIRE_BUTTON].getCenterX() - (Resources.resImgsW[Resources.IMG_RED_BUTTON] >> 1), controlItems[ITEM_HUD_CONTROLS_FIRE_BUTTON].getCenterY() - (Resources.resImgsH[Resources.IMG_RED_BUTTON] >> 1), 0);

if (holdingPointerLeftArrow) {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN_HIGHLIGHTED], controlItems[ITEM_HUD_CONTROLS_LEFT_ARROW]);
} else {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN], controlItems[ITEM_HUD_CONTROLS_LEFT_ARROW]);
}

if (holdingPointerRightArrow) {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN_HIGHLIGHTED], controlItems[ITEM_HUD_CONTROLS_RIGHT_ARROW]);
} else {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN], controlItems[ITEM_HUD_CONTROLS_RIGHT_ARROW]);
}
Resources.resSprs[Resources.SPR_GAME_ARROWS].setFrame(0);
Resources.resSprs[Resources.SPR_GAME_ARROWS].setPosition(controlItems[ITEM_HUD_CONTROLS_LEFT_ARROW].getCenterX() - (Resources.resSprsW[Resources.SPR_GAME_ARROWS] >> 1), controlItems[ITEM_HUD_CONTROLS_LEFT_ARROW].getCenterY() - (Resources.resSprsH[Resources.SPR_GAME_ARROWS] >> 1));
Resources.resSprs[Resources.SPR_GAME_ARROWS].paint(g);

Resources.resSprs[Resources.SPR_GAME_ARROWS].setFrame(1);
Resources.resSprs[Resources.SPR_GAME_ARROWS].setPosition(controlItems[ITEM_HUD_CONTROLS_RIGHT_ARROW].getCenterX() - (Resources.resSprsW[Resources.SPR_GAME_ARROWS] >> 1), controlItems[ITEM_HUD_CONTROLS_RIGHT_ARROW].getCenterY() - (Resources.resSprsH[Resources.SPR_GAME_ARROWS] >> 1));
Resources.resSprs[Resources.SPR_GAME_ARROWS].paint(g);
}
// Drawn before the overlays, so the menu and result table cover the power bar.
paintPowerBar(g);
switch (mode) {
case MODE_GAME_MENU:
// Walks the consecutive menu items from Continue to Quit and highlights the one matching
// holdingItemIndex. The Sounds icon uses frame 0 when sound is on and frame 1 when it is off.
for (i = ITEM_CONTINUE; i < ITEM_QUIT_TO_MENU + 1; i++) {
if (i == holdingItemIndex) {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN_HIGHLIGHTED], controlItems[i]);
} else {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN], controlItems[i]);
}
switch (i) {
case ITEM_CONTINUE:
g.drawImage(Resources.resImgs[Resources.IMG_PLAY], controlItems[ITEM_CONTINUE].getCenterX() - (Resources.resImgsW[Resources.IMG_PLAY] >> 1), controlItems[ITEM_CONTINUE].getCenterY() - (Resources.resImgsH[Resources.IMG_PLAY] >> 1), 0);
break;
case ITEM_SOUNDS:
if (MainCanvas.soundManager.soundsOn()) {
Resources.resSprs[Resources.SPR_SOUNDS].setFrame(0);
} else {
Resources.resSprs[Resources.SPR_SOUNDS].setFrame(1);
}
Resources.resSprs[Resources.SPR_SOUNDS].setPosition(controlItems[ITEM_SOUNDS].getCenterX() - (Resources.resSprsW[Resources.SPR_SOUNDS] >> 1), controlItems[ITEM_SOUNDS].getCenterY() - (Resources.resSprsH[Resources.SPR_SOUNDS] >> 1));
Resources.resSprs[Resources.SPR_SOUNDS].paint(g);
break;
case ITEM_RESTART:
g.drawImage(Resources.resImgs[Resources.IMG_RESTART], controlItems[ITEM_RESTART].getCenterX() - (Resources.resImgsW[Resources.IMG_RESTART] >> 1), controlItems[ITEM_RESTART].getCenterY() - (Resources.resImgsH[Resources.IMG_RESTART] >> 1), 0);
break;
case ITEM_QUIT_TO_MENU:
g.drawImage(Resources.resImgs[Resources.IMG_RETURN_TO_MENU], controlItems[ITEM_QUIT_TO_MENU].getCenterX() - (Resources.resImgsW[Resources.IMG_RETURN_TO_MENU] >> 1), controlItems[ITEM_QUIT_TO_MENU].getCenterY() - (Resources.resImgsH[Resources.IMG_RETURN_TO_MENU] >> 1), 0);
break;
}
}
// Draws the bottom HUD image again, covering the power-bar fill and the menu icon while the menu
// is open.
g.drawImage(bottomHUDbg, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].x, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y, 0);
break;
case MODE_LEVEL_END:
// result table background
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN], controlItems[ITEM_RESULT_TABLE]);


// The next-level button is only drawn once the next level is unlocked. Restart and Exit are always
// drawn.
if (allowNextLevel) {
if (holdingItemIndex == ITEM_RESULT_NEXT_LEVEL) {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN_HIGHLIGHTED], controlItems[ITEM_RESULT_NEXT_LEVEL]);
} else {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN], controlItems[ITEM_RESULT_NEXT_LEVEL]);
}
}

if (holdingItemIndex == ITEM_RESULT_RESTART) {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN_HIGHLIGHTED], controlItems[ITEM_RESULT_RESTART]);
} else {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN], controlItems[ITEM_RESULT_RESTART]);
}

if (holdingItemIndex == ITEM_RESULT_EXIT) {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN_HIGHLIGHTED], controlItems[ITEM_RESULT_EXIT]);
} else {
Rendering2D.paintImageFromSkin3HV(g, Resources.resSprs[Resources.SPR_WINDOW_SKIN], controlItems[ITEM_RESULT_EXIT]);
}


// A success shows the happy worm, or the win image and text after the final level; a failure shows
// the sad worm.
if (levelSucceed) {
if (!gameEnd) {
// next level image
if (allowNextLevel) {
g.drawImage(Resources.resImgs[Resources.IMG_PLAY], controlItems[ITEM_RESULT_NEXT_LEVEL].getCenterX() - (Resources.resImgsW[Resources.IMG_PLAY] >> 1), controlItems[ITEM_RESULT_NEXT_LEVEL].getCenterY() - (Resources.resImgsH[Resources.IMG_PLAY] >> 1), Graphics.TOP | Graphics.LEFT);
}
g.drawImage(Resources.resImgs[Resources.IMG_WORM_HAPPY], controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_WORM_HAPPY] >> 1), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY] - Resources.resImgsH[Resources.IMG_WORM_HAPPY]- (MainCanvas.mainUIOffset << 1), 0);
} else {
g.drawImage(Resources.resImgs[Resources.IMG_WIN], controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_WIN] >> 1), controlItems[ITEM_RESULT_TABLE].y + (MainCanvas.mainUIOffset << 1), 0);
mc.mainFont.drawString(g, winTextCharArr, controlItems[ITEM_RESULT_TABLE].getCenterX() - (mc.mainFont.stringWidth(winTextCharArr) >> 1), controlItems[ITEM_RESULT_TABLE].y + (MainCanvas.mainUIOffset << 2) + Resources.resImgsH[Resources.IMG_WIN], Graphics.TOP | Graphics.LEFT);
}
} else {
g.drawImage(Resources.resImgs[Resources.IMG_WORM_SAD], controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_WORM_SAD] >> 1), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY] - Resources.resImgsH[Resources.IMG_WORM_HAPPY] - (MainCanvas.mainUIOffset << 1), 0);
}
g.drawImage(Resources.resImgs[Resources.IMG_RESTART], controlItems[ITEM_RESULT_RESTART].getCenterX() - (Resources.resImgsW[Resources.IMG_RESTART] >> 1), controlItems[ITEM_RESULT_RESTART].getCenterY() - (Resources.resImgsH[Resources.IMG_RESTART] >> 1), Graphics.TOP | Graphics.LEFT);

g.drawImage(Resources.resImgs[Resources.IMG_RETURN_TO_MENU], controlItems[ITEM_RESULT_EXIT].getCenterX() - (Resources.resImgsW[Resources.IMG_RETURN_TO_MENU] >> 1), controlItems[ITEM_RESULT_EXIT].getCenterY() - (Resources.resImgsH[Resources.IMG_RETURN_TO_MENU] >> 1), Graphics.TOP | Graphics.LEFT);

// show stars

if (starResultCounter<50){
starResultCounter++;
}

// Stars light up one at a time: at paint 10, 20 and 30, each earned star turns gold, plays a sound
// and bursts particles at its position. Star slots that were not earned stay gray, and a result of
// 0 stars has no animation.
switch (stars) {
case 0:
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1)) - (Resources.resImgsW[Resources.IMG_STAR_GRAY] + MainCanvas.mainUIOffset), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT); // has no star
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT);
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (controlItems[ITEM_RESULT_TABLE].getCenterX() + (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1)) + MainCanvas.mainUIOffset, resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT);
break;
case 1:
if (starResultCounter == 10){
	SoundManager.playSfx("hvezdicka1.wav");
createResultStarParticles((controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR_GRAY] + MainCanvas.mainUIOffset)), resultTextsCenterY - (Resources.resImgsH[Resources.IMG_STAR_GRAY] >> 1));
}

if (starResultCounter < 10) {
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1)) - (Resources.resImgsW[Resources.IMG_STAR_GRAY] + MainCanvas.mainUIOffset), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT); // has no star
} else {
g.drawImage(Resources.resImgs[Resources.IMG_STAR], (controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR] >> 1)) - (Resources.resImgsW[Resources.IMG_STAR] + MainCanvas.mainUIOffset), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR], Graphics.TOP | Graphics.LEFT); // has a star
}

g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT);
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY],(controlItems[ITEM_RESULT_TABLE].getCenterX() + (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1)) + MainCanvas.mainUIOffset, resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT);
break;
case 2:
if (starResultCounter == 10){
	SoundManager.playSfx("hvezdicka1.wav");
createResultStarParticles((controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR_GRAY] + MainCanvas.mainUIOffset)), resultTextsCenterY - (Resources.resImgsH[Resources.IMG_STAR_GRAY] >> 1));
}
if (starResultCounter == 20){
	SoundManager.playSfx("hvezdicka1.wav");
createResultStarParticles(controlItems[ITEM_RESULT_TABLE].getCenterX(), resultTextsCenterY - (Resources.resImgsH[Resources.IMG_STAR_GRAY] >> 1));
}

if (starResultCounter < 10) {
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1)) - (Resources.resImgsW[Resources.IMG_STAR_GRAY] + MainCanvas.mainUIOffset), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT); // has no star
} else {
g.drawImage(Resources.resImgs[Resources.IMG_STAR], (controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR] >> 1)) - (Resources.resImgsW[Resources.IMG_STAR] + MainCanvas.mainUIOffset), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR], Graphics.TOP | Graphics.LEFT); // has a star
}

if (starResultCounter < 20) {
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT); // has no star
} else {
g.drawImage(Resources.resImgs[Resources.IMG_STAR], controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR] >> 1), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR], Graphics.TOP | Graphics.LEFT); // has a star
}

g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY],(controlItems[ITEM_RESULT_TABLE].getCenterX() + (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1)) + MainCanvas.mainUIOffset, resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT);
break;
case 3:
if (starResultCounter == 10){
	SoundManager.playSfx("hvezdicka1.wav");
	createResultStarParticles((controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR_GRAY] + MainCanvas.mainUIOffset)), resultTextsCenterY - (Resources.resImgsH[Resources.IMG_STAR_GRAY] >> 1));
}
if (starResultCounter == 20){
	SoundManager.playSfx("hvezdicka1.wav");
	createResultStarParticles(controlItems[ITEM_RESULT_TABLE].getCenterX(), resultTextsCenterY - (Resources.resImgsH[Resources.IMG_STAR_GRAY] >> 1));
}
if (starResultCounter == 30){
	SoundManager.playSfx("hvezdicka1.wav");
	createResultStarParticles(controlItems[ITEM_RESULT_TABLE].getCenterX() + (Resources.resImgsW[Resources.IMG_STAR_GRAY] + MainCanvas.mainUIOffset), resultTextsCenterY - (Resources.resImgsH[Resources.IMG_STAR_GRAY] >> 1));
}
if (starResultCounter < 10) {
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1)) - (Resources.resImgsW[Resources.IMG_STAR_GRAY] + MainCanvas.mainUIOffset), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT); // has no star
} else {
g.drawImage(Resources.resImgs[Resources.IMG_STAR], (controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR] >> 1)) - (Resources.resImgsW[Resources.IMG_STAR] + MainCanvas.mainUIOffset), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR], Graphics.TOP | Graphics.LEFT); // has a star
}
if (starResultCounter < 20) {
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT); // has no star
} else {
g.drawImage(Resources.resImgs[Resources.IMG_STAR], controlItems[ITEM_RESULT_TABLE].getCenterX() - (Resources.resImgsW[Resources.IMG_STAR] >> 1), resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR], Graphics.TOP | Graphics.LEFT); // has a star
}
if (starResultCounter < 30) {
g.drawImage(Resources.resImgs[Resources.IMG_STAR_GRAY], (controlItems[ITEM_RESULT_TABLE].getCenterX() + (Resources.resImgsW[Resources.IMG_STAR_GRAY] >> 1)) + MainCanvas.mainUIOffset, resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR_GRAY], Graphics.TOP | Graphics.LEFT); // has no star
} else {
g.drawImage(Resources.resImgs[Resources.IMG_STAR], (controlItems[ITEM_RESULT_TABLE].getCenterX() + (Resources.resImgsW[Resources.IMG_STAR] >> 1)) + MainCanvas.mainUIOffset, resultTextsCenterY - Resources.resImgsH[Resources.IMG_STAR], Graphics.TOP | Graphics.LEFT); // has a star
}


break;
}

// The hint text is hidden after the final level, where the win text takes its place.
if (!gameEnd) {
pt.drawText(g, rectText, 0, 80);
}
g.drawImage(bottomHUDbg, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].x, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y, 0);
break;
}

// Particles are painted last so the star bursts appear above the result table.
Particles.paintParticles(g, false);
}

/**
 * Resets the clip, because paintPowerBar may leave a clip set from the previous frame, then draws
 * the background and the grid on top of it.
 */
private final void paintGridItemsWithHUDs(Graphics g) {
	Tools.setFullClip(g);
	g.drawImage(bg, 0, 0, 0);
	paintGridItems(g);
}

/**
 * Draws every cell: empty cells show their running effects (smoke, bomb smoke, cracked wood or
 * stone), and occupied cells show their item sprite chosen by flag priority, with an ice overlay
 * on top when the cell is frozen. Each sprite is shared by all cells of its kind, so its frame and
 * position are set again before every paint.
 */
private final void paintGridItems(Graphics g){

// One random number per frame; only the cell whose index equals it blinks, so at most one item
// blinks per frame.
randomBlinkNum = RandomNum.getRandomUInt(1000);
for ( int y = 0; y < gridH; y++) {
for ( int x = 0; x < gridW; x++) {
int idx = gridW * y + x;

if (GridController.grid[idx] == 0) {
if (smokeFrames[idx] != -1) {
Resources.resSprs[Resources.SPR_SMOKE].setPosition(gridCentersX[idx] - (smokeSpriteW2), gridCentersY[idx] - (smokeSpriteH2));
Resources.resSprs[Resources.SPR_SMOKE].setFrame(smokeFrames[idx]);
Resources.resSprs[Resources.SPR_SMOKE].paint(g);
// Advances one frame per paint; after frame 4 the counter returns to -1 and the smoke stops.
smokeFrames[idx]++;
if (smokeFrames[idx] >= 5) {
smokeFrames[idx] = -1;
}
}

if (smokeBombFrames[idx] != -1) {
Resources.resSprs[Resources.SPR_SMOKE_BOMB].setPosition(gridCentersX[idx] - (smokeSpriteW2), gridCentersY[idx] - (smokeSpriteH2));
Resources.resSprs[Resources.SPR_SMOKE_BOMB].setFrame(smokeBombFrames[idx]);
Resources.resSprs[Resources.SPR_SMOKE_BOMB].paint(g);
smokeBombFrames[idx]++;
if (smokeBombFrames[idx] >= 5) {
smokeBombFrames[idx] = -1;
}
}

// Shows the cracked frame for five paints, then hands over to smoke. The smoke check comes earlier
// in this loop, so the smoke first appears on the following paint.
if (crackedWoodFrameCounter[idx] != -1) {
wood.setFrame(1);
wood.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[WOOD]), gridCentersY[idx] - (itemsCenterOffsetY[WOOD]));
wood.paint(g);
crackedWoodFrameCounter[idx]++;
if (crackedWoodFrameCounter[idx] >= 5) {
crackedWoodFrameCounter[idx] = -1;
smokeFrames[idx] = 0;
}
}
if (crackedStoneFrameCounter[idx] != -1) {
rock.setFrame(2);
rock.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[ROCK]), gridCentersY[idx] - (itemsCenterOffsetY[ROCK]));
rock.paint(g);
crackedStoneFrameCounter[idx]++;
if (crackedStoneFrameCounter[idx] >= 5) {
crackedStoneFrameCounter[idx] = -1;
smokeFrames[idx] = 0;
}
}

} else {


// The checks run in a fixed priority and only the first matching flag is drawn. Fruit uses the
// fruit_1 sprite, or fruit_2 on a blink, and takes its frame from which of the six fruit flags is
// set.
if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_FRUIT)) {
// randomly blink fruit item
Sprite tmpSprite;
if (randomBlinkNum == idx) {
tmpSprite = fruit_2;
}
else {
tmpSprite = fruit_1;
}
tmpSprite.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[FRUIT_1]), gridCentersY[idx] - (itemsCenterOffsetY[FRUIT_1]));
if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_FRUIT_1)) {
tmpSprite.setFrame(0);
}
else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_FRUIT_2)) {
tmpSprite.setFrame(1);
}
else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_FRUIT_3)) {
tmpSprite.setFrame(2);
}
else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_FRUIT_4)) {
tmpSprite.setFrame(3);
}
else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_FRUIT_5)) {
tmpSprite.setFrame(4);
}
else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_FRUIT_6)) {
tmpSprite.setFrame(5);
}
tmpSprite.paint(g);

}else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_BOMB)) {

// All bombs share one sprite, so the first bomb drawn advances the frame and resets the counter,
// and every bomb shows the same frame.
if (bombSpriteCounter > bombSpriteSpeed) {
bomb.nextFrame();
bombSpriteCounter = 0;
}
bomb.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[BOMB]), gridCentersY[idx] - (itemsCenterOffsetY[BOMB]));
bomb.paint(g);
}else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_FREEZE)) {
if (randomBlinkNum == idx) {
freeze.setFrame(1);
} else {
freeze.setFrame(0);
}
freeze.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[FREEZE]), gridCentersY[idx] - (itemsCenterOffsetY[FREEZE]));
freeze.paint(g);

} else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_WOOD)) {
wood.setFrame(0);
wood.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[WOOD]), gridCentersY[idx] - (itemsCenterOffsetY[WOOD]));
wood.paint(g);
}else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_STRONG_WOOD)) {
rock.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[ROCK]), gridCentersY[idx] - (itemsCenterOffsetY[ROCK]));
rock.setFrame(0);
rock.paint(g);

}else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_DAMAGED_STRONG_WOOD)) {
rock.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[ROCK]), gridCentersY[idx] - (itemsCenterOffsetY[ROCK]));
rock.setFrame(1);
rock.paint(g);

}else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_IRON)) {
if (randomBlinkNum == idx) {
marshmallow.setFrame(1);
} else {
marshmallow.setFrame(0);
}
// A bounce shows frame 2 for one paint; clearing bouncedItem here makes the highlight last exactly
// one frame.
if (GridController.bouncedItem == idx) {
marshmallow.setFrame(2);
GridController.bouncedItem = -1;
}
marshmallow.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[MARSHMALLOW]), gridCentersY[idx] - (itemsCenterOffsetY[MARSHMALLOW]));
marshmallow.paint(g);

} else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_GLUE)) {
honey.setFrame(0);
// Frame 1 marks the cell whose index equals GridController.honeyItem.
if (GridController.honeyItem == idx) {
honey.setFrame(1);
}
honey.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[HONEY]), gridCentersY[idx] - (itemsCenterOffsetY[HONEY]));
honey.paint(g);
}
else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_SPIKED_BALL)) {
if (randomBlinkNum == idx) {
acorn.setFrame(1);
} else {
acorn.setFrame(0);
}
acorn.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[ACORN]), gridCentersY[idx] - (itemsCenterOffsetY[ACORN]));
acorn.paint(g);


}else if (GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_BONUS_TRIPLE_SHOT)) {
if (randomBlinkNum == idx) {
triple_shot.setFrame(1);
} else {
triple_shot.setFrame(0);
}
triple_shot.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[TRIPLE_SHOT]), gridCentersY[idx] - (itemsCenterOffsetY[TRIPLE_SHOT]));
triple_shot.paint(g);

}
// Drawn after the item, so ice shows on top of whatever the cell holds.
if( GridController.flagIsPresent(GridController.grid[idx], GridItemTypes.GIT_FREEZED)){
ice.setPosition(gridCentersX[idx] - (itemsCenterOffsetX[ICE]),gridCentersY[idx] - (itemsCenterOffsetY[ICE]));
ice.setFrame(0);
ice.paint(g);
}
}
}
}
}

/**
 * Moves the sliding bar one step: up 16 pixels while showing, down while hiding. When it reaches
 * its stop it switches to still, and reaching the top also enables strength selection. Then it
 * draws the trough and the fill whenever the strength is above its offset.
 */
private final void paintPowerBar(Graphics g) {
if (!powerBarHidden) {
if (powerBarState == POWER_BAR_SHOWING) {
controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y -= POWER_BAR_ANIMATION_SPEED;
if (controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y <= MainCanvas.HEIGHT - (controlItems[ITEM_HUD_CONTROLS_POWER_BAR].height) + 2) {
controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y = MainCanvas.HEIGHT - (controlItems[ITEM_HUD_CONTROLS_POWER_BAR].height) + 2;
powerBarState = POWER_BAR_STILL;
PointerController.selectingStrength = true;
}
} else if (powerBarState == POWER_BAR_HIDING) {
controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y += POWER_BAR_ANIMATION_SPEED;
if (controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y >= MainCanvas.HEIGHT) {
controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y = MainCanvas.HEIGHT;
powerBarState = POWER_BAR_STILL;
powerBarHidden = true;
}
}
// The fill width comes from strength minus strengthOffset on a scale of 15.
if (PointerController.strength - PointerController.strengthOffset != 0) {

if (MainCanvas.touchActivated) {

// In touch mode the clip limits drawing to the arrow row while the bar slides.
g.setClip(touchControlBottomHudRect.x, touchControlBottomHudRect.y, touchControlBottomHudRect.width, touchControlBottomHudRect.height);
g.drawImage(bottomHUDbg, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].x, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y, 0);
g.drawRegion(powerBar, 0, 0, getPowerBarWidthFromStrength(PointerController.strength - PointerController.strengthOffset, 15), Resources.resImgsH[Resources.IMG_POWER_BAR], 0, (controlItems[ITEM_HUD_CONTROLS_POWER_BAR].getCenterX() - (Resources.resImgsW[Resources.IMG_POWER_BAR] >> 1)), controlItems[ITEM_HUD_CONTROLS_POWER_BAR].getBottom() - Resources.resImgsH[Resources.IMG_POWER_BAR] - powerBarOffset, 0);
} else {
g.drawImage(bottomHUDbg, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].x, controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y, 0);
g.drawRegion(powerBar, 0, 0, getPowerBarWidthFromStrength(PointerController.strength - PointerController.strengthOffset, 15), Resources.resImgsH[Resources.IMG_POWER_BAR], 0, (controlItems[ITEM_HUD_CONTROLS_POWER_BAR].getCenterX() - (Resources.resImgsW[Resources.IMG_POWER_BAR] >> 1)), controlItems[ITEM_HUD_CONTROLS_POWER_BAR].getBottom() - Resources.resImgsH[Resources.IMG_POWER_BAR] - powerBarOffset, 0);
g.drawImage(Resources.resImgs[Resources.IMG_RETURN_TO_MENU], controlItems[ITEM_OPEN_GAME_MENU].getCenterX() - (Resources.resImgsW[Resources.IMG_RETURN_TO_MENU] >> 1), controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y + (bottomHUDbgH >> 1) - (Resources.resImgsH[Resources.IMG_RETURN_TO_MENU] >> 1), 0);
}
}
}
}

/**
 * Shows the bar at its resting position at once, without the slide, and starts strength selection
 * from a reset strength.
 */
private void revealPowerBar() {
PointerController.resetStrength();
powerBarHidden = false;
selectingStrength = true;
powerBarState = POWER_BAR_STILL;
controlItems[ITEM_HUD_CONTROLS_POWER_BAR].y = MainCanvas.HEIGHT - (controlItems[ITEM_HUD_CONTROLS_POWER_BAR].height) + 2;
PointerController.selectingStrength = true;
}

/**
 * Only starts the downward slide. paintPowerBar moves the bar and marks it hidden once it is fully
 * off screen.
 */
private void hidePowerBar() {
powerBarState = POWER_BAR_HIDING;
PointerController.selectingStrength = false;
}

/**
 * Spawns eight star-image particles at one point, each with random spread added to the base
 * velocities.
 */
private void createResultStarParticles(int x, int y) {
for (int p = 0; p < 8; p++) {
Particles.createParticle(
x, y,
particlesVelX + RandomNum.getRandomInt(10) * 2,
particlesVelY + RandomNum.getRandomInt(particlesVelY),
particlesAccX + RandomNum.getRandomInt(particlesVelX) / 2,
particlesAccY,
particleSize,
particleCol,
particleLife,
Resources.resImgs[Resources.IMG_STAR]);
}
}

/**
 * The width per step is truncated, and a full-strength bar snaps to the full image width. For a
 * 100-pixel image and a maximum of 15, the step is 100 / 15 = 6: strength 7 gives 42, and strength
 * 15 gives 100 instead of 90.
 */
private int getPowerBarWidthFromStrength(int _strength, int _maxStrength) {

return (_strength == _maxStrength && ((Resources.resImgsW[Resources.IMG_POWER_BAR] / _maxStrength) * _strength) < Resources.resImgsW[Resources.IMG_POWER_BAR]) ? Resources.resImgsW[Resources.IMG_POWER_BAR] : ((Resources.resImgsW[Resources.IMG_POWER_BAR] / _maxStrength) * _strength);
}

/**
 * Pressing action 5 in play starts charging, and the power bar is revealed only if no projectile
 * is in flight.
 */
@Override
public void keyPressed(int keyCode) {

if (mode == MODE_PLAYING) {
if (Keys.isActionGeneratedByKey(5, keyCode)) {
holdingFireButton = true;
if (PointerController.projCount == 0) {
revealPowerBar();
}
}
}
}

/**
 * Once every important item is hit, marks all shots as fired, so update ends the level as soon as
 * the projectiles in flight are gone.
 */
public static void forceLevelEndIfNeeded() {
if (importantItemsShooted >= importantItemsForLevel) {
projectilesFired = projectilesForLevel;
}
}

/**
 * Rebuilds the HUD text from the remaining shots, for example "2/5" after three shots out of five.
 */
public static void refreshProjectileCountText(){
numberOfShotsCharArr = ((projectilesForLevel - projectilesFired) + "/" + projectilesForLevel).toCharArray();
}

/**
 * Releasing action 5 fires if strength selection is active, counting the shot only when fire
 * accepts it; the right soft key opens the menu. In the menu, actions 1 and 2 step the highlight
 * and action 5 triggers it. On the result table, actions 3 and 4 step and 5 triggers. Every
 * release, in any mode, clears the fire hold and resets the pointer's moving speed.
 */
@Override
public void keyReleased(int keyCode) {

if (mode == MODE_PLAYING) {
if (Keys.isActionGeneratedByKey(5, keyCode)) {
if (PointerController.selectingStrength) {
if (PointerController.fire(Projectile.TYPE_NORMAL)) {
projectilesFired++;
}
numberOfShotsCharArr = ((projectilesForLevel - projectilesFired) + "/" + projectilesForLevel).toCharArray();
PointerController.selectingStrength = false;
PointerController.resetStrength();
}
}else if (Keys.isFKRight(keyCode)) {
mode = MODE_GAME_MENU;
holdingItemIndex = ITEM_CONTINUE;
}

} else if (mode == MODE_GAME_MENU) {
// The highlight wraps within Continue..Quit (2 to 5): up from Continue goes to Quit, and down from
// Quit goes to Continue.
if (Keys.isActionGeneratedByKey(1, keyCode)) {
holdingItemIndex--;
if (holdingItemIndex < ITEM_CONTINUE) {
holdingItemIndex = ITEM_QUIT_TO_MENU;
}

} else if (Keys.isActionGeneratedByKey(2, keyCode)) {
holdingItemIndex++;
if (holdingItemIndex > ITEM_QUIT_TO_MENU) {
holdingItemIndex = ITEM_CONTINUE;
}
} else if (Keys.isActionGeneratedByKey(5, keyCode)) {
switch (holdingItemIndex) {
case ITEM_CONTINUE:
mode = MODE_PLAYING;
break;
case ITEM_RESTART:
loadDataForLevel(mc.selectedLevel);
break;
case ITEM_SOUNDS:
// Flips the sound flag and stops the music; playGameMusic starts it again only when soundsOn() reports
// true.
SoundManager.bSoundsOn = !MainCanvas.soundManager.soundsOn();
MainCanvas.soundManager.stopAll();
playGameMusic();

break;
case ITEM_QUIT_TO_MENU:
mc.setActiveScreen(MainCanvas.SCREEN_MENU, null);
break;
}
}
} else if (mode == MODE_LEVEL_END) {


// When the next level is unlocked the highlight cycles over Exit, Restart and Next (7 to 9).
// Otherwise it cycles over Exit and Restart only, so left from Exit jumps to Restart.
if (Keys.isActionGeneratedByKey(3, keyCode)) {
holdingItemIndex--;
if ((levelSucceed) && mc.getAllEarnedStars() >= MainCanvas.getStarsNeededForLevel(mc.selectedLevel + 1)) {
if (holdingItemIndex < ITEM_RESULT_EXIT) {
holdingItemIndex = ITEM_RESULT_NEXT_LEVEL;
}
} else if (holdingItemIndex < ITEM_RESULT_EXIT) {
holdingItemIndex = ITEM_RESULT_RESTART;
}
} else if (Keys.isActionGeneratedByKey(4, keyCode)) {
holdingItemIndex++;
if ((levelSucceed) && mc.getAllEarnedStars() >= MainCanvas.getStarsNeededForLevel(mc.selectedLevel + 1)) {
if (holdingItemIndex > ITEM_RESULT_NEXT_LEVEL) {
holdingItemIndex = ITEM_RESULT_EXIT;
}
} else if (holdingItemIndex > ITEM_RESULT_RESTART) {
holdingItemIndex = ITEM_RESULT_EXIT;
}
} else if (Keys.isActionGeneratedByKey(5, keyCode)) {
if (holdingItemIndex == ITEM_RESULT_EXIT) {
mc.setActiveScreen(MainCanvas.SCREEN_MENU, null);
} else if (holdingItemIndex == ITEM_RESULT_RESTART) {
loadDataForLevel(mc.selectedLevel);
} else if (holdingItemIndex == ITEM_RESULT_NEXT_LEVEL) {
// The unlock is checked again before advancing, so a stale highlight on Next cannot skip a locked
// level.
if (mc.getAllEarnedStars() >= MainCanvas.getStarsNeededForLevel(mc.selectedLevel + 1)) {
mc.selectedLevel++;
loadDataForLevel(mc.selectedLevel);
}
}
}
}
holdingFireButton = false;
PointerController.resetMovingSpeed();
}

/**
 * Records what the finger went down on. Menu and result items become holdingItemIndex, while in
 * play the press sets the aim point (unless strength is being chosen) and starts holding an arrow
 * or the fire button. Enlarged targets count as hits, and the checks run left arrow, right arrow,
 * then fire.
 */
@Override
public void pointerPressed(int x, int y) {

// Cleared first, so a press that misses every item leaves nothing armed for the release.
holdingItemIndex = -1;

if (mode == MODE_GAME_MENU) {
for (int i = ITEM_CONTINUE; i < ITEM_QUIT_TO_MENU + 1; i++) {
if (controlItems[i].contains(x, y)) {
holdingItemIndex = i;
}
}
return;
} else if (mode == MODE_LEVEL_END) {
for (int i = ITEM_RESULT_EXIT; i < ITEM_RESULT_NEXT_LEVEL + 1; i++) {
if (controlItems[i].contains(x, y)) {
holdingItemIndex = i;
}
}
} else {
if (!PointerController.selectingStrength) {
pointerX = x;
pointerY = y;
pressOnX = x;
pressOnY = y;
}

if (controlItems[ITEM_HUD_CONTROLS_LEFT_ARROW].contains(x, y) || leftArrowBiggerRect.contains(x, y)) {
holdingPointerLeftArrow = true;
} else if (controlItems[ITEM_HUD_CONTROLS_RIGHT_ARROW].contains(x, y) || rightArrowBiggerRect.contains(x, y)) {
holdingPointerRightArrow = true;
} else if (controlItems[ITEM_HUD_CONTROLS_FIRE_BUTTON].contains(x, y) || fireButtonBiggerRect.contains(x, y)) {
// Charging starts at once, but the bar is revealed only when no projectile is in flight.
holdingFireButton = true;
if (PointerController.projCount == 0) {
revealPowerBar();
}
}
}

}

/**
 * Moves the aim only inside the board and only while strength is not being chosen, so dragging
 * onto the controls leaves the aim where it was.
 */
@Override
public void pointerDragged(int x, int y) {
if (rectBoard.contains(x, y)) {

if (!PointerController.selectingStrength) {
pointerX = x;
pointerY = y;
draggedOnX = x;
draggedOnY = y;
}
}
}

/**
 * A menu or result action runs only when the release lands on the same item that was pressed.
 * After that, in any mode, a release on the open-menu target opens the menu unless the result
 * table is up. In play, a release while strength is being chosen fires and starts hiding the bar.
 * The held flags are cleared at the end.
 */
@Override
public void pointerReleased(int x, int y) {

try {
if (mode == MODE_GAME_MENU) {
if (controlItems[ITEM_CONTINUE].contains(x, y) && holdingItemIndex == ITEM_CONTINUE) {
SoundManager.playSfx("menu-click1.wav");
mode = MODE_PLAYING;
} else if (controlItems[ITEM_SOUNDS].contains(x, y) && holdingItemIndex == ITEM_SOUNDS) {
// Flips the sound flag. Turning sound on restarts the pack music and plays the click; turning it
// off stops everything.
SoundManager.bSoundsOn = !MainCanvas.soundManager.soundsOn();
if (SoundManager.bSoundsOn) {
MainCanvas.soundManager.stopAll();
playGameMusic();
SoundManager.playSfx("menu-click1.wav");
} else {
MainCanvas.soundManager.stopAll();
}
} else if (controlItems[ITEM_QUIT_TO_MENU].contains(x, y) && holdingItemIndex == ITEM_QUIT_TO_MENU) {
SoundManager.playSfx("menu-click1.wav");
mc.setActiveScreen(MainCanvas.SCREEN_MENU, null);
} else if (controlItems[ITEM_RESTART].contains(x, y) && holdingItemIndex == ITEM_RESTART) {
SoundManager.playSfx("menu-click1.wav");
loadDataForLevel(mc.selectedLevel);
}
holdingItemIndex = -1;
return;
} else if (mode == MODE_LEVEL_END) {
if (controlItems[ITEM_RESULT_EXIT].contains(x, y) && holdingItemIndex == ITEM_RESULT_EXIT) {
SoundManager.playSfx("menu-click1.wav");
mc.setActiveScreen(MainCanvas.SCREEN_MENU, null);
} else if (controlItems[ITEM_RESULT_RESTART].contains(x, y) && holdingItemIndex == ITEM_RESULT_RESTART) {
SoundManager.playSfx("menu-click1.wav");
loadDataForLevel(mc.selectedLevel);
} else if (controlItems[ITEM_RESULT_NEXT_LEVEL].contains(x, y) && holdingItemIndex == ITEM_RESULT_NEXT_LEVEL) {
SoundManager.playSfx("menu-click1.wav");
if (mc.getAllEarnedStars() >= MainCanvas.getStarsNeededForLevel(mc.selectedLevel + 1)) {
mc.selectedLevel++;
loadDataForLevel(mc.selectedLevel);
}

}
holdingItemIndex = -1;
}



// The mode switches before the fire check below, so releasing on the menu button opens the menu
// instead of firing.
if (controlItems[ITEM_OPEN_GAME_MENU].contains(x, y) || openGameMenuBiggerRect.contains(x, y)) {
if (mode != MODE_LEVEL_END) {
mode = MODE_GAME_MENU;
}
}

// A successful fire increments the count, and the text is rebuilt either way. The bar then starts
// sliding away.
if (mode == MODE_PLAYING) {
if (PointerController.selectingStrength) {
// fire projectile
if (PointerController.fire(Projectile.TYPE_NORMAL)) {
projectilesFired++;
}
numberOfShotsCharArr = ((projectilesForLevel - projectilesFired) + "/" + projectilesForLevel).toCharArray();
hidePowerBar();

}
}

holdingFireButton = false;

holdingPointerLeftArrow = false;
holdingPointerRightArrow = false;
PointerController.resetMovingSpeed();
} catch (Exception e) {
}
}
public static void tr(String _s) {
}
}
