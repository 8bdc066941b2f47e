/*
 * Drives the whole game on one canvas. update runs each frame: it checks the screen width, turns
 * held and released keys into bits on the scene controller, and maps one queued pointer event to
 * action bits by hit-testing slot rectangles. render first steps through a staged loader, one step
 * per paint, drawing splash pages as it goes. After that it shows either the paused page or the
 * controller's paint, with a sleep that caps frame time. handleEvent handles pause, resume and
 * sound resume, and a tap or key press on the paused page resumes the game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public final class GameCanvas extends DeviceScreen {
    private SoundHost soundPlayer;
    /**
     * Copied into pickedIndex when zone row 0 is tapped on the scene 1 list screens.
     */
    public static byte soundIndex;
    /**
     * One renderer whose font is switched between glyphs and menuFont before each use. Load step 6
     * measures both heights through it.
     */
    public static TextRenderer tileset;
    public AnimationController sceneManager;
    boolean inputEnabled;
    public static boolean paused;
    /**
     * Set when a pause arrives while loading, because the controller may not exist yet.
     */
    public static boolean resumePending;
    public static Sprite[] menuFont;
    public static Sprite[] glyphs;
    public static TextTable texts;
    public static WrappedText textBox;
    private boolean loading;
    public static boolean soundOn;
    public TextPanel scroller;
    /**
     * True while the width is not 240. update uses it to post the pause and resume codes only on
     * the frame where the state flips.
     */
    private static boolean offOrientation;
    /**
     * Lets handleEvent tell a width change from an interruption, so that only an interruption
     * raises the paused page.
     */
    private static boolean orientationChanged;
    public SplashScreen stage;
    SpriteSheet splash;
    private GameFlags timerSettings;
    /**
     * Milliseconds slept after the last painted frame to stretch it to 80 ms.
     */
    private static int sleepTime = 0;
    private int lastFrameMs;

    public final void update() {
        int realW = getWidth();
        // the layout only works on a 240 pixel wide screen
        if (240 != realW) {
            // Event 1 is posted only on the first frame at the wrong width. orientationChanged is
            // set before posting so that, when handleEvent sees code 1, it skips setting paused.
            if (!offOrientation) {
                orientationChanged = true;
                postEvent(1);
            }
            offOrientation = true;
            orientationChanged = true;
        } else {
            // On returning to 240 pixels, code 2 (resume) is posted once and full-screen mode is
            // restored.
            if (offOrientation) {
                postEvent(2);
                restoreDisplay();
            }
            offOrientation = false;
            orientationChanged = false;
        }
        // No input is read while loading has not finished or while the rotate notice shows.
        if (!running || 240 != realW) {
            return;
        }
        // In screen state 21, input is skipped and the display restore runs every frame instead.
        if (GameCore.screenState != 21) {
            beginInput();
            if (isKeyDown((byte) 15)) {
                sceneManager.setBit(15);
            }
            // At most one pointer event is handled per frame. A press (type 1) or a release (type
            // 3) is hit-tested; any other type is dropped.
            if (PointerQueue.poll()) {
                PointerQueue.getLastId();
                byte state = PointerQueue.getLastType();
                switch (state) {
                case 1: // Touch Pressed
                    handleTouchPressed(this, PointerQueue.getLastX(), PointerQueue.getLastY());
                    return;
                case 3: // Touch Released
                    handleTouchReleased(this, PointerQueue.getLastX(), PointerQueue.getLastY());
                    return;
                default:
                    return;
                }
            }
        } else {
            restoreDisplay();
        }
    }

    private void restoreDisplay() {
        setFullScreenMode(true);
        // keys pressed while the rotate notice showed are dropped, so none acts when the game comes back
        clearKeyStates();
    }

    /**
     * swapKeyStates must run first so the two collected masks describe changes since the previous
     * frame.
     */
    private void beginInput() {
        swapKeyStates();
        // keys pressed since the last frame reach the screen through setBit, released ones through clearBit
        int pressed = collectKeyBits((byte) 63);
        int released = collectKeyBits((byte) -128);
        if (paused && pressed != 0) {
            // any key leaves the paused page as a touch does
            handleTouchPressed(this, lastTouchX, lastTouchY);
            return;
        }
        // Only bits 1 to 31 are forwarded, so bit 0 of either mask never reaches the controller.
        for (int vk = 1; vk < 32; vk++) {
            if ((pressed & 1 << vk) != 0) {
                sceneManager.setBit(vk);
            }
            if ((released & 1 << vk) != 0) {
                sceneManager.clearBit(vk);
            }
        }
    }

    private GameCore gameState;
    public boolean running;
    private boolean menuReady;

    /**
     * Geometry of the tappable list rows: each row spans zoneWidth across the screen, starting at
     * zoneX and at its own zoneY. Width and height are set again at load step 6, once rowHeight is
     * known.
     */
    public static int zoneX = 0;
    public static int[] zoneY;
    public static int zoneWidth = GameCore.screenWidth;
    public static int zoneHeight = GameCore.rowHeight;
    /**
     * Top-left corners of touch areas, indexed by the slot numbers below. They are filled at load
     * step 6, and entries not assigned there stay 0.
     */
    public static int[] slotX;
    public static int[] slotY;
    /**
     * Matches the slot numbers 0 to 24.
     */
    private static int slotCount = 25;
    private static byte slot0 = 0;
    private static byte slot1 = 1;
    public static byte slot2 = 2;
    public static byte slot3 = 3;
    private static byte slot4 = 4;
    private static byte slot5 = 5;
    public static byte slot6 = 6;
    private static byte slot7 = 7;
    private static byte slot8 = 8;
    private static byte slot9 = 9;
    private static byte slot10 = 10;
    private static byte slot11 = 11;
    private static byte slot12 = 12;
    private static byte slot13 = 13;
    private static byte slot14 = 14;
    private static byte slot15 = 15;
    private static byte slot16 = 16;
    public static byte slot17 = 17;
    public static byte slot18 = 18;
    public static byte slot19 = 19;
    public static byte slot20 = 20;
    private static byte slot21 = 21;
    private static byte slot22 = 22;
    private static byte slot23 = 23;
    private static byte slot24 = 24;
    /**
     * bottomSmall places slots 0 and 1 above the bottom edge. bottomLarge places slots 4 and 5,
     * and also sets slot 5's distance from the right edge.
     */
    private static int bottomSmall = 32;
    private static int bottomLarge = 110;
    private static int rightMargin = 50;
    /**
     * Size of the hit box used by isTouchInRange before padding.
     */
    public static int slotWidth = 50;
    public static int slotHeight = 50;
    public static GameCanvas instance;
    public static boolean slotPicked;
    public static boolean sizeChanged;
    public static boolean fullRedraw;
    /**
     * The last touch position, kept so that a key press on the paused page can replay it as a
     * touch.
     */
    private static int lastTouchX;
    private static int lastTouchY;
    public static int pickedIndex;

    /**
     * Loading starts at step 0, and render advances it by one step per paint.
     */
    public GameCanvas(MIDlet midlet) {
        super(midlet);
        instance = this;
        loading = true;
        resumePending = false;
        GameCore.loadStep = 0;
    }

    public final void render(Graphics g) {
        // While the width is not 240, only the rotate notice is drawn, centred on the real canvas
        // size.
        if (offOrientation || 240 != getWidth()) {
            int width = getWidth();
            int height = getHeight();
            g.setClip(0, 0, width, height);
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            g.setColor(0xffffff);
            g.setColor(255, 255, 255);
            g.drawString("Please rotate the screen", width >> 1, (height >> 1) - 10, Graphics.HCENTER | Graphics.TOP);
            g.drawString("to view this application", width >> 1, (height >> 1) + 15, Graphics.HCENTER | Graphics.TOP);
            return;
        }
        // Each paint during loading runs at most one step and then draws a splash page. The first
        // paint only loads the splash sheet and resets the step to 0, and steps 0 to 3 do nothing
        // but draw. Steps must keep this order: the slot layout in step 6 needs the fonts from
        // step 5, and step 9 uses the controller from step 4 and the settings from step 8.
        if (loading) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            // The screen size is read again on every loading paint, so layout in step 6 uses the
            // size current at that moment.
            GameCore.screenWidth = (short) getAreaWidth();
            GameCore.screenHeight = (short) getAreaHeight();
            GameCore.halfWidth = (short) (GameCore.screenWidth >> 1);
            GameCore.halfHeight = (short) (GameCore.screenHeight >> 1);
            // The controller is null before this step, which is why handleEvent checks loading
            // before calling it.
            if (GameCore.loadStep == 4) {
                inputEnabled = false;
                paused = false;
                gameState = new GameCore();
                sceneManager = new AnimationController();
                sceneManager.attach(5, gameState);
            }

            if (GameCore.loadStep == 5) {
                glyphs = Resources.loadGobs(7168);
                menuFont = Resources.loadGobs(6144);
            }

            // fontHeight comes from glyphs and rowHeight from menuFont, and menuFont stays
            // selected afterwards. The slot layout then depends on screen size; for a 240 by 320
            // area, slot 0 sits at (0, 288) and slot 1 at (190, 288).
            if (GameCore.loadStep == 6) {
                tileset = new TextRenderer();
                tileset.setFont(glyphs);
                GameCore.fontHeight = (byte) tileset.getHeight();
                tileset.setFont(menuFont);
                GameCore.rowHeight = (byte) tileset.getHeight();
                PointerQueue.setEnabled(true);
                PointerQueue.canAccept(false);
                slotX = new int[slotCount];
                slotY = new int[slotCount];
                slotX[slot2] = 0;
                slotY[slot2] = 0;
                slotX[slot3] = 0;
                slotY[slot3] = 0;
                slotX[0] = 0;
                slotY[0] = GameCore.screenHeight - bottomSmall;
                slotX[slot1] = GameCore.screenWidth - rightMargin;
                slotY[slot1] = GameCore.screenHeight - bottomSmall;
                slotX[slot4] = slotWidth;
                slotY[slot4] = GameCore.screenHeight - bottomLarge;
                slotX[slot5] = GameCore.screenWidth - bottomLarge;
                slotY[slot5] = GameCore.screenHeight - bottomLarge;
                slotX[slot19] = 0;
                slotY[slot19] = 0;
                slotX[slot20] = 0;
                slotY[slot20] = 0;
                slotX[slot21] = 0;
                slotY[slot21] = 0;
                slotX[slot22] = 0;
                slotY[slot22] = 0;
                // Slot 23 sits 80 pixels in from the right edge, and slot 24 sits centred 30
                // pixels above the bottom.
                slotX[slot23] = GameCore.screenWidth - 80;
                slotY[slot23] = 0;
                slotX[slot24] = GameCore.screenWidth / 2;
                slotY[slot24] = GameCore.screenHeight - 30;
                zoneWidth = GameCore.screenWidth;
                zoneHeight = GameCore.rowHeight;
            }

            if (GameCore.loadStep == 7) {
                textBox = new WrappedText(this);
                gameState.init();
                scroller = new TextPanel(this);
                GameCore.config.load();
            }

            // The settings built here go only to slot 0 in step 9: animated, dropped on leave,
            // with a 70 ms frame delay.
            if (GameCore.loadStep == 8) {
                initSound();
                timerSettings = new GameFlags();
                timerSettings.animated = true;
                timerSettings.dropOnLeave = true;
                timerSettings.frameDelay = 70L;
            }

            // These slot numbers are the values GameCore.sceneId takes: 0 is the splash, 1 is the
            // controller screen and 2 is the game screen, which is what the touch handler keys on.
            if (GameCore.loadStep == 9) {
                stage = new SplashScreen();
                sceneManager.setSlot(0, stage, timerSettings);
                sceneManager.setSlot(1, new GameScreenController(), null);
                sceneManager.setSlot(2, new GameScreen(), null);
            }

            // The final step starts slot 0 and clears loading, so the cleanup below runs in this
            // same paint.
            if (GameCore.loadStep == 10) {
                sceneManager.start(0, true);
                GameCore.sceneId = 0;
                menuReady = false;
                running = true;
                loading = false;
            }

            if (splash == null) {
                splash = new SpriteSheet();
                splash.loadImage(2049);
                splash.load(2048);
                GameCore.loadStep = 0;
            } else {
                GameCore.loadStep++;
            }

            if (GameCore.drawer == null) {
                GameCore.drawer = new ImageDrawer(getWidth(), getHeight());
            }

            // The splash page follows the load step, clamped to the last page. With 4 pages, steps
            // 0 to 3 show pages 0 to 3 and later steps keep showing page 3.
            if (GameCore.loadStep < splash.sections[0].pageCount) {
                splash.draw(g, GameCore.drawer, false, 0, GameCore.loadStep,
                        GameCore.screenWidth - splash.getWidth(0) >> 1,
                        GameCore.screenHeight - splash.getHeight(0) >> 1, 1);
            } else {
                splash.draw(g, GameCore.drawer, false, 0, splash.sections[0].pageCount - 1,
                        GameCore.screenWidth - splash.getWidth(0) >> 1,
                        GameCore.screenHeight - splash.getHeight(0) >> 1, 1);
            }

            if (!loading) {
                GameCore.loadStep = 0;
                if (splash != null) {
                    splash.release();
                    splash = null;
                }
            }
            return;
        }

        // Anchor 17 is HCENTER|TOP, so the text is centred horizontally and its top sits half a
        // row above the vertical centre.
        if (paused) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
            tileset.setFont(glyphs);
            tileset.drawText(g, texts.get(8),
                    GameCore.screenWidth >> 1, (GameCore.screenHeight - GameCore.rowHeight) >> 1,
                    17);
            return;
        }

        // Frames shorter than 80 ms are padded out to 80 ms; for example, a 50 ms frame sleeps 30
        // ms. A frame time of 0 or at least 80 ms does not sleep.
        if (running) {
            sceneManager.paint(g);
            lastFrameMs = GameCore.timer.getFrameTime();
            if (lastFrameMs > 0 && lastFrameMs < 80) {
                sleepTime = 80 - lastFrameMs;
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                }
            }
        }
    }

    public static void exitGame() {
        GameMIDlet.getInstance().destroyApp(false);
    }

    /**
     * Handles code 1 (pause), code 2 (resume) and code 5 (sound resume); every code is then passed
     * to the superclass.
     */
    public final void handleEvent(int index) {
        switch (index) {
        case 1: // Pause
            if (soundPlayer != null) {
                soundPlayer.stop();
                soundPlayer.setEnabled(false);
            }
            if (!orientationChanged) {
                // an interruption, unlike the rotate notice, leaves the paused page up until a key or touch
                paused = true;
            }
            // The loading check keeps this call away from the controller before load step 4 has
            // created it.
            if (!loading && !GameCore.paused) {
                sceneManager.cancel();
            }
            if (loading) {
                resumePending = true;
            }
            break;

        case 2: // Resume
            clearKeyStates();
            // While the paused page is up, resume waits: the release happens in handleTouchPressed
            // when the page is tapped or a key is pressed.
            if (!paused && !loading && GameCore.screenState != 21) {
                sceneManager.release();
            }
            break;

        default:
            break;

        case 5: // Sound Resume
            if (soundPlayer != null) {
                soundPlayer.setEnabled(true);
            }
            break;
        }
        super.handleEvent(index);
    }

    /**
     * Each track is loaded only if its channel has no data yet, so calling this again, as
     * playSound may, does not reload anything.
     */
    private void initSound() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(this, 5);
        }

        if (!soundPlayer.hasData(0)) {
            soundPlayer.load(0, 9216, 1, 1);
        }
        if (!soundPlayer.hasData(1)) {
            soundPlayer.load(1, 11264, 1, 1);
        }
        if (!soundPlayer.hasData(2)) {
            soundPlayer.load(2, 8192, 1, 1);
        }
        if (!soundPlayer.hasData(3)) {
            soundPlayer.load(3, 10240, 1, 1);
        }
        if (!soundPlayer.hasData(4)) {
            soundPlayer.load(4, 13312, 1, 1);
        }
        if (!soundPlayer.hasData(1)) {
            soundPlayer.load(1, 11264, 1, 1);
        }

        Resources.reset();
    }

    /**
     * Does nothing when sound is off. A new sound is queued only while channel 0 is not playing.
     */
    public final void playSound(byte index) {
        if (soundOn) {
            if (soundPlayer == null) {
                initSound();
            }
            if (!soundPlayer.isPlaying(0)) {
                soundPlayer.setEnabled(true);
                soundPlayer.queue(index);
            }
        }
    }

    public final void stopSound() {
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer.setEnabled(false);
        }
    }

    /**
     * Maps a press to action bits on the controller. In most blocks the first matching area wins
     * and the method returns, so where areas overlap the earlier check takes the tap. The mapping
     * is skipped while loading, paused or showing the rotate notice. The pause exit at the end
     * still runs in all of those cases.
     */
    private static void handleTouchPressed(GameCanvas canvas, int x, int y) {
        lastTouchX = x;
        lastTouchY = y;
        if (!canvas.loading && !paused && !orientationChanged) {
            // While the splash is in state 3, any tap sends bit 21 and moves the splash to state
            // 10.
            if (SplashScreen.state == 3) {
                canvas.sceneManager.setBit(21);
                SplashScreen.state = 10;
                return;
            }
            // The soft-key areas are the 50 by 50 boxes at slots 0 and 1. Each responds only while
            // its soft key is set to something other than -1.
            if (GameCore.leftSoftKey != -1 && isTouchInRange(x, y, 0, 0)) {
                canvas.sceneManager.setBit(27);
                return;
            }
            if (GameCore.rightSoftKey != -1 && isTouchInRange(x, y, slot1, 0)) {
                canvas.sceneManager.setBit(29);
                return;
            }
            if (GameCore.sceneId == 1) {
                // On these controller screens, a tap on zone row 0 records soundIndex as the pick,
                // and the slot 4 and 5 squares send bits 2 and 5.
                if (GameScreenController.currentScreen == 0 || GameScreenController.currentScreen == 5 || GameScreenController.currentScreen == 8 || GameScreenController.currentScreen == 1 || GameScreenController.currentScreen == 10) {
                    if (isTouchInside(x, y, 0)) {
                        pickedIndex = soundIndex;
                        canvas.sceneManager.setBit(27);
                        return;
                    }
                    if (isTouchInCircle(x, y, slot4, GameCore.rowHeight >> 1)) {
                        canvas.sceneManager.setBit(2);
                        return;
                    }
                    if (isTouchInCircle(x, y, slot5, GameCore.rowHeight >> 1)) {
                        canvas.sceneManager.setBit(5);
                        return;
                    }
                }
                // The 100-pixel boxes at slots 22 and 23 are tested before the wider padded areas
                // at slots 2 and 3, so taps inside those boxes never reach the padded areas.
                if (GameScreenController.currentScreen == 2 || GameScreenController.currentScreen == 3) {
                    if (isTouchInBox(x, y, slot22)) {
                        canvas.sceneManager.setBit(10);
                        return;
                    }
                    if (isTouchInBox(x, y, slot23)) {
                        canvas.sceneManager.setBit(3);
                        return;
                    }
                    if (isTouchInRange(x, y, slot2, 90)) {
                        canvas.sceneManager.setBit(1);
                        return;
                    }

                    if (isTouchInRange(x, y, slot3, 90)) {
                        canvas.sceneManager.setBit(6);
                        return;
                    }
                }
                if (GameScreenController.currentScreen == 6) {
                    if (isTouchInRange(x, y, slot19, 10)) {
                        canvas.sceneManager.setBit(2);
                        return;
                    }
                    if (isTouchInRange(x, y, slot20, 10)) {
                        canvas.sceneManager.setBit(5);
                        return;
                    }
                }
            }
            // In game state 4, the order of checks is: the 30-pixel box at slot 24, then HUD item
            // 5, then the full-width HUD strip at slot 21, and finally the three thirds-of-screen
            // buttons.
            if (GameCore.sceneId == 2) {
                if (GameCore.screenState == 4) {
                    if (isInsideRect(x, y, slotX[slot24], slotY[slot24], 30, 30)) {
                        canvas.sceneManager.setBit(17);
                        return;
                    }
                    if (isInsideRect(x, y, GameScreen.slotX[5], GameScreen.slotY[5], GameScreen.hudImage.getWidth(), GameScreen.hudImage.getHeight())) {
                        canvas.sceneManager.setBit(27);
                        GameScreen.spawnAt(5);
                        return;
                    }
                    if (isInsideRect(x, y, slotX[slot21], slotY[slot21], GameCore.screenWidth, GameScreen.hudImage.getHeight())) {
                        canvas.sceneManager.setBit(19);
                        return;
                    }
                    if (isTouchOnButton(x, y, 2)) {
                        canvas.sceneManager.setBit(2);
                        GameScreen.spawnAt(2);
                        return;
                    }
                    if (isTouchOnButton(x, y, 3)) {
                        canvas.sceneManager.setBit(5);
                        GameScreen.spawnAt(3);
                        return;
                    }
                    if (isTouchOnButton(x, y, 4)) {
                        canvas.sceneManager.setBit(21);
                        GameScreen.spawnAt(4);
                        return;
                    }
                }
                // Row i covers zoneY[i] to zoneY[i] + zoneHeight across the screen. The first row
                // hit becomes pickedIndex and sends bit 27.
                if (GameCore.screenState == 2) {
                    for (int i = 0; i < zoneY.length; i++) {
                        if (isTouchInside(x, y, i)) {
                            pickedIndex = i;
                            canvas.sceneManager.setBit(27);
                            return;
                        }
                    }
                    if (GameScreen.screenId == 2) {
                        if (isTouchInRange(x, y, slot2, 90)) {
                            canvas.sceneManager.setBit(1);
                            return;
                        }

                        if (isTouchInRange(x, y, slot3, 90)) {
                            canvas.sceneManager.setBit(6);
                            return;
                        }
                    }
                }
            }
            // These checks do not return, so a tap inside several overlapping slots sets every
            // matching bit, and lastSlot ends as the last one matched.
            if (GameCore.screenState == 18) {
                if (isTouchInRange(x, y, slot15, 0)) {
                    canvas.sceneManager.setBit(16);
                    lastSlot = slot15;
                    slotPicked = true;
                }
                if (isTouchInRange(x, y, slot6, 0)) {
                    canvas.sceneManager.setBit(17);
                    lastSlot = slot6;
                    slotPicked = true;
                }
                if (isTouchInRange(x, y, slot7, 0)) {
                    canvas.sceneManager.setBit(18);
                    lastSlot = slot7;
                    slotPicked = true;
                }
                if (isTouchInRange(x, y, slot8, 0)) {
                    canvas.sceneManager.setBit(19);
                    lastSlot = slot8;
                    slotPicked = true;
                }
                if (isTouchInRange(x, y, slot9, 0)) {
                    canvas.sceneManager.setBit(20);
                    lastSlot = slot9;
                    slotPicked = true;
                }
                if (isTouchInRange(x, y, slot10, 0)) {
                    canvas.sceneManager.setBit(21);
                    lastSlot = slot10;
                    slotPicked = true;
                }
                if (isTouchInRange(x, y, slot11, 0)) {
                    canvas.sceneManager.setBit(22);
                    lastSlot = slot11;
                    slotPicked = true;
                }
                if (isTouchInRange(x, y, slot12, 0)) {
                    canvas.sceneManager.setBit(23);
                    lastSlot = slot12;
                    slotPicked = true;
                }
                if (isTouchInRange(x, y, slot13, 0)) {
                    canvas.sceneManager.setBit(24);
                    lastSlot = slot13;
                    slotPicked = true;
                }
                if (isTouchInRange(x, y, slot14, 0)) {
                    canvas.sceneManager.setBit(25);
                    lastSlot = slot14;
                    slotPicked = true;
                }
                if (isTouchInRange(x, y, slot16, 0)) {
                    canvas.sceneManager.setBit(3);
                    lastSlot = slot16;
                    slotPicked = true;
                }
            }
        }
        // The first tap or key press on the paused page clears it, releases the controller, and
        // restarts music when the splash is in state 3 or controller screen 0 is showing.
        if (paused) {
            paused = false;
            canvas.sceneManager.release();
            if (soundOn && !paused) {
                if (canvas.sceneManager.getCurrent() == 0 && SplashScreen.state == 3) {
                    canvas.playSound((byte)0);
                }
                if (canvas.sceneManager.getCurrent() == 1 && GameScreenController.currentScreen == 0) {
                    canvas.playSound((byte)0);
                }
            }
        }
    }

    private static boolean isTouchInside(int touchX, int touchY, int index) {
        return isInsideRect(touchX, touchY, zoneX, zoneY[index], zoneWidth, zoneHeight);
    }

    /**
     * Edges are inclusive, so a box of width w spans w + 1 pixels; for example, rectX 0 with width
     * 50 accepts x from 0 to 50.
     */
    private static boolean isInsideRect(int x, int y, int rectX, int rectY, int rectWidth, int rectHeight) {
        return x >= rectX && x <= rectX + rectWidth && y >= rectY && y <= rectY + rectHeight;
    }

    private static boolean isTouchOnButton(int touchX, int touchY, int index) {
        // The button is a third of the screen wide, and its height is the screen height minus two
        // HUD image heights, measured from GameScreen's own slot table.
        return isInsideRect(touchX, touchY, GameScreen.slotX[index], GameScreen.slotY[index], GameCore.screenWidth / 3, GameCore.screenHeight - GameScreen.hudImage.getHeight() - GameScreen.hudImage.getHeight());
    }

    /**
     * The padding grows the 50 by 50 box on every side. For example, slot (190, 288) with padding
     * 10 accepts x from 180 to 250 and y from 278 to 348.
     */
    private static boolean isTouchInRange(int touchX, int touchY, int index, int padding) {
        return isInsideRect(touchX, touchY, slotX[index] - padding, slotY[index] - padding, slotWidth + (padding << 1), slotHeight + (padding << 1));
    }

    /**
     * Tests a 90 by 90 square whose corner is the slot's corner moved up and left by padding.
     */
    private static boolean isTouchInCircle(int touchX, int touchY, int index, int padding) {
        return isInsideRect(touchX, touchY, slotX[index] - padding, slotY[index] - padding, 90, 90);
    }

    private static boolean isTouchInBox(int touchX, int touchY, int index) {
        return isInsideRect(touchX, touchY, slotX[index], slotY[index], 100, 100);
    }

    /**
     * Clears the soft-key bits when the release lands on slot 0 or slot 1. In scene 1 the matched
     * bit is cleared again; if neither slot matched, hitAction is still 0 and bit 0 is cleared. In
     * game state 4, the first thirds-of-screen button hit clears its direction bit.
     */
    private static void handleTouchReleased(GameCanvas canvas, int x, int y) {
        lastTouchX = x;
        lastTouchY = y;
        int hitAction = 0;
        slotPicked = false;
        if (isTouchInRange(x, y, 0, 0)) {
            hitAction = 27;
            canvas.sceneManager.clearBit(27);
        }
        if (isTouchInRange(x, y, slot1, 0)) {
            hitAction = 29;
            canvas.sceneManager.clearBit(29);
        }
        if (GameCore.sceneId == 1) {
            canvas.sceneManager.clearBit(hitAction);
        }
        if (GameCore.sceneId == 2 && GameCore.screenState == 4) {
            if (isTouchOnButton(x, y, 0)) {
                canvas.sceneManager.clearBit(1);
                return;
            }
            if (isTouchOnButton(x, y, 1)) {
                canvas.sceneManager.clearBit(6);
                return;
            }
            if (isTouchOnButton(x, y, 2)) {
                canvas.sceneManager.clearBit(2);
                return;
            }
            if (isTouchOnButton(x, y, 3)) {
                canvas.sceneManager.clearBit(5);
                return;
            }
        }
    }

    /**
     * Slot number of the last area matched in screen state 18, set together with slotPicked.
     */
    public static byte lastSlot = 0;

}
