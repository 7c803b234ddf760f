/*
 * Drives the game's full-screen canvas. The constructor starts the loop thread, loads sounds and
 * opens the record store. The first paint then measures the clip, loads the base sprites, computes
 * layout metrics and shows the logos screen. From then on, run calls update on the active screen
 * at least 40 ms apart, while paint draws that screen, a loading indicator or a rotate prompt.
 * Input events, pause and resume, and level-star bookkeeping are all routed through here, and
 * sizes, layout values, the sound manager and the store are kept in public static fields.
 */
package sk.minotra.hungryworms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.hungryworms.fx.SoundManager;
import sk.minotra.hungryworms.graphics.GFont;
import sk.minotra.hungryworms.graphics.Rendering2D;
import sk.minotra.hungryworms.rms.RMSConnect;
import sk.minotra.hungryworms.rms.RMSHandler;
import sk.minotra.hungryworms.screen.IScreen;
import sk.minotra.hungryworms.util.Keys;
import sk.minotra.hungryworms.util.Rectangle;

/**
 * Acts as the RMSHandler for its own record store, so the save, load and setDefault methods below
 * define what that store holds.
 */
public class MainCanvas extends GameCanvas implements Runnable, RMSHandler {

    public static final int SCREEN_LANGUAGES = 0;
    public static final int SCREEN_SOUNDS = 1;
    public static final int SCREEN_SPLASH = 2;
    public static final int SCREEN_MENU = 3;
    public static final int SCREEN_GAME = 4;
    public static final int SCREEN_INSTRUCTIONS = 5;
    public static final int SCREEN_LOGOS = 6;
    public static final int SCREEN_SELECT_PACK = 7;
    public static final int SCREEN_SELECT_LEVEL = 8;
    public static final int TOTAL_SCREENS = 9;
    private static IScreen activeScreen;
    /**
     * Cache of created screens indexed by the SCREEN_ constants; entries stay alive between visits
     * except the game screen, which is rebuilt each time.
     */
    private IScreen screens[] = new IScreen[TOTAL_SCREENS];
    public int selectedPack = 0;
    public int selectedLevel = 0;
    public int[] packStars = new int[3];
    public GFont mainFont = null;
    /**
     * Zero until either the static initializer parses a preset size or the first paint reads the
     * clip; WIDTH2 and HEIGHT2 are the halves.
     */
    public static int WIDTH = 0,  HEIGHT = 0,  WIDTH2 = 0,  HEIGHT2 = 0;
    /**
     * Keep the preset size from the static initializer and are not overwritten by the first paint,
     * so they record the expected orientation for the rotation check.
     */
    public static int WIDTH_FROM_DC = 0,  HEIGHT_FROM_DC = 0;
    public static int mainTableSize = 0,  arrowBackgroundSize = 0,  mainUIOffset = 0,  mainUIOffset2 = 0,  mainUIOffset4 = 0,  emptySpaceOnSides4 = 0;
    public static boolean touchActivated = false;
    /**
     * main thread
     */
    public static final int runLen = 40;
    /**
     * The run loop keeps going only while it is the thread stored here, so assigning a new thread
     * ends the previous loop.
     */
    private static volatile Thread mainThread;
    public static SoundManager soundManager;
    /**
     * RMS
     */
    public static RMSConnect mainRms = null;
    /**
     * other public objects
     */
    public static Rectangle selectItemWithLoading = null;
    public static boolean loading = false;
    /**
     * OTHER
     */
    private boolean bScreenSizeAdjusted;
    /**
     * interupptions detection
     */
    private boolean interuptionIn;

    static {
        // Parsed below as "<width>x<height>"; if parsing throws, the catch leaves every size at
        // zero and the first paint supplies the real size.
        String fullCanvasSize = "%InlogicFullScreenSize%";
        System.out.println("fullCanvasSize: " + fullCanvasSize);
        try {
            WIDTH = WIDTH_FROM_DC = Integer.valueOf(fullCanvasSize.substring(0, fullCanvasSize.indexOf("x")));
            HEIGHT = HEIGHT_FROM_DC = Integer.valueOf(fullCanvasSize.substring(fullCanvasSize.indexOf("x") + 1));
            WIDTH2 = WIDTH >> 1;
            HEIGHT2 = HEIGHT >> 1;
            initUIdetails();
        } catch (Exception e) {
            System.out.println(Thread.currentThread() + ": WARNING! InlogicFullScreenSize is not set! (screen autodetect)");
        }
        // Set outside the try so it is available whether or not the size parse succeeded.
        smallFont = Font.getFont(0, 0, Font.SIZE_SMALL);
    }

    public MainCanvas() {
        // Passing false keeps normal key events flowing to keyPressed and keyReleased.
        super(false);
        // The loop thread starts here, before sounds and saved data are loaded; until the first
        // paint it only requests repaints.
        initCanvas();
        Keys.canvas = this;
        soundManager = new SoundManager();
        soundManager.loadPlayList(Sounds.GAME_SOUND_FILES);
        SoundManager.loadSounds(new String[]{"bonus1.wav", "hvezdicka1.wav", "level-done1.wav", "level-failed1.wav",
                    "level-locked1.wav", "med1.wav", "med2.wav", "menu-click1.wav", "odpal-nabijeni1.wav",
                    "odraz1.wav", "odraz-drevo1.wav", "odraz-kamen1.wav", "ovoce1.wav", "perfect1.wav",
                    "rozpad-drevo1.wav", "rozpad-kamen1.wav", "vybuch1.wav", "zalud1.wav",
                    "zmrazene1.wav", "zmrazene2.wav", "zmrazovac1.wav"
                });
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            tr("Thread sleep exception: " + e);
        }
        // Stars are zeroed before the store is opened so that an existing record, once loaded,
        // overwrites them.
        for (int i = 0; i < starsForLevel.length; i++) {
            starsForLevel[i] = 0;
        }
        //load from RMS
        mainRms = new RMSConnect("mainRms", this);
        // A missing store is created from setDefault's layout; an existing one is read back into
        // the sound flag and starsForLevel.
        if (!mainRms.exist()) {
            mainRms.create();
        } else {
            mainRms.load();
        }
        repaint();
    }

    public void startGame() {
        // Replaces mainThread, which makes any loop already running exit and leaves this new
        // thread as the only one updating.
        mainThread = new Thread(this);
        mainThread.start();
    }

    /**
     * Splits the width into a central table and two side strips. For example, WIDTH 480 gives a
     * table of 288, a side half of 96, an arrow background of 67, emptySpaceOnSides4 of 48,
     * mainUIOffset 96-48-33=15, then 7 and 3. Other widths use a 4/6 table and a 9/10 arrow, so
     * 240 gives 160, 36, 20 and an offset of 2.
     */
    private static void initUIdetails() {
        if (WIDTH == 600 || WIDTH == 480 || WIDTH == 360) {
            mainTableSize = WIDTH * 3 / 5;


            arrowBackgroundSize = ((WIDTH - mainTableSize) >> 1) * 7 / 10;


            emptySpaceOnSides4 = (WIDTH - mainTableSize) >> 2;

            mainUIOffset = ((WIDTH - mainTableSize) >> 1) - emptySpaceOnSides4 - (arrowBackgroundSize >> 1);

        } else {
            mainTableSize = WIDTH * 4 / 6;


            arrowBackgroundSize = ((WIDTH - mainTableSize) >> 1) * 9 / 10;


            emptySpaceOnSides4 = (WIDTH - mainTableSize) >> 2;

            mainUIOffset = ((WIDTH - mainTableSize) >> 1) - emptySpaceOnSides4 - (arrowBackgroundSize >> 1);
        }
        mainUIOffset2 = mainUIOffset >> 1;
        mainUIOffset4 = mainUIOffset2 >> 1;
    }

    public static void mlog(String mlog) {
        System.out.println("\t[MLOG]" + mlog);
    }

    private void initCanvas() {
        super.setFullScreenMode(true);
        mainThread = new Thread(this);
        mainThread.start();
        interuptionIn = false;
        paintIn = false;
        paintPaused = false;
        bScreenSizeAdjusted = false;
        lLastRun = 0;
    }

    /**
     * Returns null for an index with no case, such as SCREEN_SPLASH or SCREEN_SOUNDS; initData is
     * not used here.
     */
    private IScreen createScreen(int screenToCreate, Object initData) {
        IScreen newScreen = null;
        switch (screenToCreate) {
            case SCREEN_LANGUAGES:
                newScreen = new ScreenLanguages(this);
                break;
            case SCREEN_SOUNDS:
                newScreen = new ScreenSounds(this);
                break;
            case SCREEN_MENU:
                newScreen = new ScreenMainMenu(this);
                break;
            case SCREEN_GAME:
                newScreen = new ScreenGame(this);
                break;
            case SCREEN_LOGOS:
                newScreen = new ScreenLogos(this);
                break;
            case SCREEN_SELECT_PACK:
                newScreen = new ScreenSelectPack(this);
                break;
            case SCREEN_SELECT_LEVEL:
                newScreen = new ScreenSelectLevel(this);
                break;
            case SCREEN_INSTRUCTIONS:
                newScreen = new ScreenInstructions(this);
                break;
        }
        return newScreen;
    }

    /**
     * Switches screens while painting is paused. The new screen is built or reused, painting is
     * paused, and the method waits for any paint in progress. Then the old screen gets afterHide
     * before the new one gets beforeShow. The loading flag stays up while the game screen is
     * rebuilt, so paint shows the dots meanwhile.
     */
    public void setActiveScreen(int screenToShow, Object initData) {
        boolean outofmemory = false;
        Keys.resetAllPressedKeysAndActions();
        if (screenToShow == SCREEN_GAME) {
            loading = true;
        }
        try {
            if (screens[screenToShow] == null) {
                screens[screenToShow] = createScreen(screenToShow, initData);
            } else if (screenToShow == SCREEN_GAME) {
                screens[screenToShow] = null;
                screens[screenToShow] = createScreen(screenToShow, initData);
            }
        } catch (OutOfMemoryError e) {
            outofmemory = true;
        }
        // On out-of-memory, every cached screen is dropped and creation is retried once; a second
        // failure is not caught.
        if (outofmemory) {
            for (int i = 0; i < screens.length; i++) {
                screens[i] = null;
            }
            screens[screenToShow] = createScreen(screenToShow, initData);
        }
        paintPaused = true;
        if (activeScreen != null) {
            // Busy-waits until the paint thread clears paintIn, because paintPaused alone does not
            // stop a paint that has already begun.
            while (paintIn) {
                System.out.println("wait");
            }
            activeScreen.afterHide();
            activeScreen = null;

        }
        screens[screenToShow].beforeShow();
        activeScreen = screens[screenToShow];
        paintPaused = false;
        if (screenToShow == SCREEN_GAME) {
            loading = false;
        }
        repaint();
    }
    private int loadingCounter = 0;

    /**
     * Cycles loadingCounter through 0, 1, 2, 0 and so on, which picks the highlighted dot.
     */
    public void refreshLoading() {
        loadingCounter++;
        if (loadingCounter > 2) {
            loadingCounter = 0;
        }
    }

    /**
     * Repaints only the loading rectangle and flushes it at once, so a caller can animate the dots
     * during long work; selectItemWithLoading must be set first.
     */
    public void repaintLoading() {
        refreshLoading();
        repaint(selectItemWithLoading.x, selectItemWithLoading.y, selectItemWithLoading.width, selectItemWithLoading.height);
        serviceRepaints();

    }

    /**
     * Draws the skinned box and three adjacent dots centred horizontally; with a dot width of 10
     * and a centre x of 100, the dots sit at x 85, 95 and 105. The dot at loadingCounter uses
     * frame 1 and the others frame 0.
     */
    public void paintLoading(Graphics graphics) {
        Rendering2D.paintImageFromSkin3HV(graphics, Resources.resSprs[Resources.SPR_WINDOW_SKIN], selectItemWithLoading);
        for (int i = 0; i < 3; i++) {
            if (i == loadingCounter) {
                Resources.resSprs[Resources.SPR_LOADING_DOTS].setFrame(1);
            } else {
                Resources.resSprs[Resources.SPR_LOADING_DOTS].setFrame(0);
            }
            switch (i) {
                case 0:


                    Resources.resSprs[Resources.SPR_LOADING_DOTS].setPosition(selectItemWithLoading.getCenterX() - (Resources.resSprsW[Resources.SPR_LOADING_DOTS] >> 1) - Resources.resSprsW[Resources.SPR_LOADING_DOTS], selectItemWithLoading.getCenterY());
                    break;
                case 1:
                    Resources.resSprs[Resources.SPR_LOADING_DOTS].setPosition(selectItemWithLoading.getCenterX() - (Resources.resSprsW[Resources.SPR_LOADING_DOTS] >> 1), selectItemWithLoading.getCenterY());

                    break;
                case 2:
                    Resources.resSprs[Resources.SPR_LOADING_DOTS].setPosition(selectItemWithLoading.getCenterX() + (Resources.resSprsW[Resources.SPR_LOADING_DOTS] >> 1), selectItemWithLoading.getCenterY());

                    break;
            }
            Resources.resSprs[Resources.SPR_LOADING_DOTS].paint(graphics);
        }
    }

    public void hideNotify() {
        // The flag makes pausing happen once per interruption and lets showNotify resume only
        // after a matching hide.
        if (!interuptionIn) {
            interuptionIn = true;
            soundManager.pauseAll();
            ScreenGame.pauseGame();
        }
    }

    public void showNotify() {
        if (interuptionIn) {
            interuptionIn = false;
            if (activeScreen != null) {

                // Only the menu and the game screen restart their music; the game track is chosen
                // by selectedPack 0 to 2, and other packs or screens stay silent.
                if (activeScreen == screens[SCREEN_MENU]) {
                    if (soundManager.soundsOn()) {
                        soundManager.play(Sounds.SOUND_MENU, -1);
                    }
                } else if (activeScreen == screens[SCREEN_GAME]) {
                    if (soundManager.soundsOn()) {
                        if (selectedPack == 0) {
                            soundManager.play(Sounds.SOUND_GAME_1, -1);
                        } else if (selectedPack == 1) {
                            soundManager.play(Sounds.SOUND_GAME_2, -1);
                        } else if (selectedPack == 2) {
                            soundManager.play(Sounds.SOUND_GAME_3, -1);
                        }
                    }
                }
            }
        }
    }
    public long lLastRun;

    public void run() {
        // Spins without sleeping until runLen ms have passed since lLastRun. Before the first
        // paint, lLastRun stays 0, so every pass just asks for a repaint.
        while (Thread.currentThread() == mainThread) {
            if (System.currentTimeMillis() - lLastRun < runLen) {
                continue;
            }
            if (!bScreenSizeAdjusted) {
                repaint();
            } else {
                if (activeScreen != null) {
                    // The elapsed time passed to update is the time since the previous update, 40
                    // ms or more.
                    activeScreen.update(System.currentTimeMillis() - lLastRun);
                }
                lLastRun = System.currentTimeMillis();
            }
        }
    }

    public void paintScreen(Graphics graphics) {
        // Orientation differs from the preset, for example a preset of 240x320 with a current size
        // of 320x240. If no preset was parsed, both preset values are 0 and this never holds.
        if (((WIDTH_FROM_DC < HEIGHT_FROM_DC && WIDTH > HEIGHT) || (WIDTH_FROM_DC > HEIGHT_FROM_DC && WIDTH < HEIGHT))) {
            paintResRotation(graphics);
        } else {
            // paintIn is set before paintPaused is read, so setActiveScreen either sees this
            // paint in progress and waits, or this paint sees the switch and skips the screen.
            paintIn = true;
            if (activeScreen != null && !paintPaused) {
                activeScreen.paint(graphics);
            }
            paintIn = false;

        }
    }

    /**
     * Not read in this class.
     */
    String res = "";
    private volatile boolean paintIn;
    private volatile boolean paintPaused;

    public void paint(Graphics graphics) {
        // Loading takes precedence over everything else, including the first-paint setup.
        if (loading) {
            paintLoading(graphics);
            return;
        }
        if (paintPaused) {
            return;
        }
        // Runs on the first paint only. The clip size becomes the real screen size, which
        // overrides any preset, and the window skins and loading dots are loaded here because
        // paintLoading needs them before any screen exists.
        if (!bScreenSizeAdjusted) {
            // The clip size of the first paint is taken as the screen size.
            HEIGHT = graphics.getClipHeight();
            WIDTH = graphics.getClipWidth();
            WIDTH2 = WIDTH >> 1;
            HEIGHT2 = HEIGHT >> 1;

            Resources.initGraphicsDirs(WIDTH, HEIGHT);
            Resources.loadGFonts(new int[] { Resources.GFONT_MAIN });
            mainFont = Resources.resGFonts[Resources.GFONT_MAIN];
            Resources.loadSprite(Resources.SPR_WINDOW_SKIN);
            Resources.loadSprite(Resources.SPR_WINDOW_SKIN_HIGHLIGHTED);
            Resources.loadSprite(Resources.SPR_LOADING_DOTS);
            bScreenSizeAdjusted = true;
            initUIdetails();
            // Switching here starts the screen sequence, and bScreenSizeAdjusted is already true
            // so that run begins calling update.
            setActiveScreen(SCREEN_LOGOS, null);
        }
        if (((WIDTH_FROM_DC < HEIGHT_FROM_DC && WIDTH > HEIGHT) || (WIDTH_FROM_DC > HEIGHT_FROM_DC && WIDTH < HEIGHT))) {
            paintResRotation(graphics);
        } else {
            // paintScreen repeats the rotation check, so the same rule covers direct callers.
            paintScreen(graphics);
        }
    }

    private void paintResRotation(Graphics graphics) {
        graphics.setClip(0, 0, WIDTH, HEIGHT);
        graphics.setColor(0x0);
        graphics.fillRect(0, 0, WIDTH, HEIGHT);
        // The first call only loads the image, so the prompt appears from the following paint on,
        // over a black fill.
        if (Resources.resImgs[Resources.IMG_ROTATE] == null) {
            Resources.loadImage(Resources.IMG_ROTATE);
        } else {
            graphics.drawImage(Resources.resImgs[Resources.IMG_ROTATE], WIDTH / 2, HEIGHT / 2, 96);
        }
    }

    protected void keyPressed(int keyCode) {
        // Keys records the press before the screen handles it, so the screen can already query it.
        Keys.keyPressed(keyCode);
        if (activeScreen != null) {
            activeScreen.keyPressed(keyCode);
        }
    }

    private void onKeyReleased(int keyCode) {
        if (activeScreen != null) {
            // The screen handles the release before Keys records it.
            activeScreen.keyReleased(keyCode);

        }
        Keys.keyReleased(keyCode);
    }

    protected void keyReleased(int keyCode) {
        onKeyReleased(keyCode);
    }

    /**
     * touches
     */
    protected void pointerPressed(int x, int y) {
        // Set on the first touch and never cleared in this class.
        touchActivated = true;
        if (activeScreen != null) {
            activeScreen.pointerPressed(x, y);
        }
    }

    protected void pointerDragged(int x, int y) {
        if (activeScreen != null) {
            activeScreen.pointerDragged(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        if (activeScreen != null) {
            activeScreen.pointerReleased(x, y);
        }
    }

    //-----------------------------------------------------------------------------------//


    /**
     * STARS
     */
    /*
     * level 0 needs 0 stars, level 1 needs 1, every further level needs 2 * level - 1
     */
    public static int getStarsNeededForLevel(int level) {
        int starsNeeded;
        if (level == 0) {
            starsNeeded = 0;
        } else if (level == 1) {
            starsNeeded = 1;
        } else {
            starsNeeded = level * 2 - 1;
        }
        return starsNeeded;
    }
    /**
     * Holds 60 entries, one per level: three packs of 20, matching packStars and the modulo in
     * getSelectedLevelLocal.
     */
    public byte starsForLevel[] = new byte[60];
    public boolean allowedLevels[] = new boolean[60];

    /**
     * Sums the stars of all 60 levels, with the bytes widened to int before adding.
     */
    public int getAllEarnedStars() {
        int val = 0;
        for (int i = 0; i < starsForLevel.length; i++) {
            val += starsForLevel[i];
        }
        return val;
    }

    public int getSelectedLevelLocal() {
        // With pack 2 and selectedLevel 25, this gives a local level of 5 and a global level of
        // 2*20+5=45.
        return selectedLevel % 20;
    }

    public int getSelectedLevelGlobal() {
        return selectedPack * 20 + getSelectedLevelLocal();
    }

    /**
     * RMS save/load
     */
    public void save(DataOutputStream dos, String rmsName) throws IOException {
        tr("saving");
        // Record layout: one boolean (sound on/off), then one byte per level. save, load and
        // setDefault must keep this order and count.
        dos.writeBoolean(SoundManager.bSoundsOn);
        for (int i = 0; i < starsForLevel.length; i++) {
            tr("saving: " + starsForLevel[i]);
            dos.writeByte(starsForLevel[i]);
        }
    }

    public void load(DataInputStream dis, String rmsName) throws IOException {
        tr("loading");
        // Reads in the same order that save writes, and a short record throws IOException.
        SoundManager.bSoundsOn = dis.readBoolean();
        for (int i = 0; i < starsForLevel.length; i++) {
            starsForLevel[i] = dis.readByte();
        }
    }

    public void setDefault(DataOutputStream dos, String rmsName) throws IOException {
        tr("creating");
        // Writes sound on and 60 zero bytes, the same length as save's output, so a fresh record
        // loads cleanly.
        dos.writeBoolean(true);
        for (int i = 0; i < starsForLevel.length; i++) {
            dos.writeByte(0);
        }
    }

    public static Font smallFont;

    //-----------------------------------------------------------------------------------//
    /**
     * debug-related
     */
    public static void tr(String trstr) {
    }

    //-----------------------------------------------------------------------------------//
}
