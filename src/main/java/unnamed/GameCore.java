/*
 * Holds the game's shared state and drawing helpers; nearly every field is static and is read and
 * written by other classes, SplashScreen and TextPanel among them. The constructor loads the
 * soft-key icons into statics once; init() then builds the timer, config, text table, enemy,
 * layout and viewport, so screenWidth and screenHeight must be set first. drawSoftKeys paints the
 * bottom bar, choosing icons by label text, and records the ids shown. drawTiled mirrors an image
 * strip by strip, giving the right soft-key bar and the right half of the backdrop. Other helpers
 * test overlap, draw boxes, pick random numbers and give jump intervals.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCore {
   public static boolean enabled = false;
   public static byte screenMode;
   public static byte fontHeight;
   public static byte subState;
   public static byte gameMode;
   public static byte inputMode;
   public static byte pauseState = 0;
   public static short screenWidth;
   public static short screenHeight;
   public static short halfWidth;
   public static short halfHeight;
   public static short offsetY = 0;
   public static int soundIcon;
   public static long startTime;
   public static long lastTime;
   public static long pauseTime;
   public static boolean paused;
   public static boolean keyPressed;
   public static boolean keyReleased;
   public static boolean repaintNeeded;
   public static int frameCount;
   public static boolean loaded;
   /**
    * Two arrow frames side by side, up in the left half and down in the right; TextPanel clips to
    * one half to show either. Loaded by the first init().
    */
   public static Image arrows;
   private static FastRandom random = new FastRandom();
   public static FrameTimer timer;
   private GameCanvas display;
   public static Enemy enemy;
   public Layout layout;
   public static String[] lines;
   public static boolean busy = false;
   /**
    * Text ids last passed to drawSoftKeys, stored even when -1 or when no text exists for them.
    */
   public static int leftSoftKey;
   public static int rightSoftKey;
   public static int selected;
   public static ImageDrawer viewport;
   public static boolean touchEnabled;
   public static int counter;
   /**
    * Soft-key icons are static, so the first GameCore constructor loads them and later instances
    * reuse them; exitIcon is instead loaded when an Exit label is first drawn.
    */
   private static Image backIcon;
   private static Image selectIcon;
   private static Image noIcon;
   public static Image titleImage;
   public static Image menuIcon;
   private static Image nextIcon;
   public static Image logoImage;
   private static Image retryIcon;
   public static Image exitIcon;
   public static Image softKeyBar;
   public static Image frameImage;
   public static Image panelImage;
   public static int menuIndex;
   public int position;
   public static int levelIndex;
   public boolean visible;
   public static boolean active;
   public int tick;
   public static boolean vibrate;
   public static int volume;
   public static boolean lightOn;
   private Rect region;
   private Rect dirtyRegion;
   public static int pointerX;
   public static int pointerY;
   public static int dragX;
   public static int dragY;
   public static int pressTime;
   public int itemCount;
   public int itemIndex;
   public int scrollY = 0;
   public static boolean scrolled;
   /**
    * Loaded on the first drawBackground call; if loading gives null it stays null and the next
    * call tries again.
    */
   public static Image background;
   public Tuning tuning;
   public static int screenState;
   public int page;
   private int jumpInterval;
   public static Image iconOn;
   public static Image iconOff;
   public Tuning altTuning;
   public static Image starImage;
   public static Image lockedImage;
   public static Image checkImage;
   public static Image boxImage;
   public static Tuning defaultTuning;
   public int phase;
   public static boolean rotated;
   public static boolean expanded;
   public static int requestCount = 0;
   public static long requestTime = 0L;
   public static int touchStartX = 0;
   public static int touchStartY = 0;
   public static boolean dragging;
   public static int dragDistance = 0;
   /**
    * drawTiled mode that mirrors row by row; mode 0 mirrors column by column.
    */
   private static int verticalMode = 1;
   public static byte sceneId;
   public static byte rowHeight;
   public static boolean hitWindow;
   public static boolean azimuth;
   public static boolean loading;
   public static boolean keepLevel;
   public static boolean keepKind;
   public static boolean timerRunning;
   public static boolean hitFlag;
   public static boolean debugMode;
   public static boolean wordBlocked;
   public static boolean flagTrigger;
   public static boolean effectActive;
   public static boolean continueFlag;
   public static boolean spawnLocked;
   public static boolean specialFlag;
   public static boolean promptActive;
   public static int direction;
   public static int laneKind;
   public static int lives;
   public static int hits;
   public static int comboCount;
   public static int loadStep;
   public static int loadCounter;
   public static int cutsceneIndex;
   public static int endingStep;
   public static int effectFrame;
   public static int subLevel;
   public static int unlockedLevels;
   public static int savedLevel;
   public static int savedCheckpoint;
   public static int savedLives;
   public static int savedCombo;
   public static int savedDir;
   public static int savedShield;
   public static int savedPowerUp;
   public static int savedWeapon;
   public static int challengeSetting;
   public static int selectedMode;
   public static int spawnCounter;
   public static int lastDrawnScreen;
   public static int levelGroup;
   public static int levelNumber;
   public static int trackPosition;
   public static int pendingKey;
   public static long bank;
   public static long roundScore;
   public static long totalScore;
   public static long savedScore;
   public static long savedBonus;
   public static long savedTime;
   public static long elapsedTime;
   public static long playTime;
   public static ImageDrawer drawer;
   public static Config config;
   public static SpriteSheet countdownAnim;
   public static Image overlayImage;
   public static Image modeImageOne;
   public static Image modeImageTwo;
   public static Image icon0;
   public static Image icon1;
   public static Image icon2;
   public static Image icon3;
   public static Image cachedImage;
   public static Object pendingResource;
   public static String[] blockedWords;
   public SpriteSheet loadingAnim;
   public SpriteSheet bgSheet;
   public SlotPool slotPool;
   public int energy;
   public int powerTimer;
   public int bonusPoints;
   public int jumpCount;
   public int arrowTimer;
   public int modePage;
   public boolean arrowUpActive;
   public boolean arrowDownActive;

   /**
    * Needs GameCanvas.instance to exist already; each icon loads only while its static is null.
    */
   public GameCore() {
      this.display = GameCanvas.instance;
      this.dirtyRegion = new Rect();
      new Rect();
      this.region = new Rect();
      if (backIcon == null) {
         backIcon = Resources.getImage(30720);
      }

      if (selectIcon == null) {
         selectIcon = Resources.getImage(30726);
      }

      if (noIcon == null) {
         noIcon = Resources.getImage(30724);
      }

      if (menuIcon == null) {
         menuIcon = Resources.getImage(30722);
      }

      if (nextIcon == null) {
         nextIcon = Resources.getImage(30723);
      }

      if (retryIcon == null) {
         retryIcon = Resources.getImage(30725);
      }

      if (softKeyBar == null) {
         softKeyBar = Resources.getImage(24576);
      }

   }

   public final void setPhase(int phase) {
      this.phase = phase;
   }

   /**
    * Replaces timer, config and layout on every call, but creates enemy, arrows and viewport only
    * while they are null, so a second init keeps those. Config receives both the display and this
    * core.
    */
   public final void init() {
      timer = new FrameTimer();
      config = new Config(this.display, this);
      // The text table is opened and activated before anything else here, and drawSoftKeys later
      // looks labels up in it.
      GameCanvas.texts = Resources.openResource(1026);
      ((DeviceScreen)this.display).activateTexts(1026);
      if (enemy == null) {
         enemy = new Enemy();
      }

      this.layout = new Layout();
      if (arrows == null) {
         arrows = Resources.getImage(16384);
      }

      new ShortReader();
      // Sized from screenWidth and screenHeight as they stand at the first init; later size
      // changes do not resize it.
      if (viewport == null) {
         viewport = new ImageDrawer(screenWidth, screenHeight);
      }

      Resources.reset();
   }

   /**
    * Three fills, each inset 2 pixels on every side from the one before, leave two 2-pixel bands
    * around a black interior: width 20 gives fills 20, 16 and 12 wide. A width or height of 8 or
    * less leaves no interior.
    */
   public static void drawBox(Graphics graphics, int x, int y, int width, int height) {
      graphics.setColor(1796868);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(3532802);
      graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
      graphics.setColor(0);
      graphics.fillRect(x + 4, y + 4, width - 8, height - 8);
   }

   /**
    * Both arguments are text ids; -1, or an id with no text, leaves that side blank. Icons are
    * chosen by comparing the label with fixed English words, so any other label, a translated one
    * included, is drawn as text. The ids are stored at the end whatever was drawn.
    */
   public static void drawSoftKeys(int leftKey, int rightKey, Graphics graphics) {
      GameCanvas.tileset.setFont(GameCanvas.glyphs);
      // Top of the label text: one glyph-line height plus 5 pixels above the screen bottom.
      int textY = screenHeight - GameCanvas.tileset.stringHeight("A") - 5;
      String label;
      if (leftKey != -1 && GameCanvas.texts.get(leftKey) != null) {
         label = GameCanvas.texts.get(leftKey);
         graphics.drawImage(softKeyBar, 0, screenHeight - softKeyBar.getHeight(), 20);
         // Select, Yes, Save and Submit all share selectIcon, centred on
         // ScreenMetrics.softKeyCenter and vertically within the bar.
         if (!label.equals("Select") && !label.equals("Yes") && !label.equals("Save") && !label.equals("Submit")) {
            if (label.equals("Next")) {
               graphics.drawImage(nextIcon, ScreenMetrics.softKeyCenter - (nextIcon.getWidth() >> 1), screenHeight - softKeyBar.getHeight() + ((softKeyBar.getHeight() >> 1) - (nextIcon.getHeight() >> 1)), 20);
            } else {
               GameCanvas.tileset.drawText(graphics, label, 12, textY, 20);
            }
         } else {
            graphics.drawImage(selectIcon, ScreenMetrics.softKeyCenter - (selectIcon.getWidth() >> 1), screenHeight - softKeyBar.getHeight() + ((softKeyBar.getHeight() >> 1) - (selectIcon.getHeight() >> 1)), 20);
         }

         graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      if (rightKey != -1 && GameCanvas.texts.get(rightKey) != null) {
         label = GameCanvas.texts.get(rightKey);
         // The right bar is the same image mirrored column by column, flush with the bottom-right
         // corner.
         drawTiled(graphics, softKeyBar, screenWidth - softKeyBar.getWidth(), screenHeight - softKeyBar.getHeight(), softKeyBar.getWidth(), softKeyBar.getHeight(), 0, 0, 0);
         if (label.equals("Back")) {
            // Icon x works out to screenWidth - softKeyCenter - half the icon width, the mirror of
            // the left placement: width 240, softKeyCenter 20 and a 16-pixel icon give x 212,
            // centre 220.
            graphics.drawImage(backIcon, screenWidth - (ScreenMetrics.softKeyCenter << 1) + (ScreenMetrics.softKeyCenter - (backIcon.getWidth() >> 1)), screenHeight - softKeyBar.getHeight() + ((softKeyBar.getHeight() >> 1) - (backIcon.getHeight() >> 1)), 20);
         } else if (label.equals("No")) {
            graphics.drawImage(noIcon, screenWidth - (ScreenMetrics.softKeyCenter << 1) + (ScreenMetrics.softKeyCenter - (noIcon.getWidth() >> 1)), screenHeight - softKeyBar.getHeight() + ((softKeyBar.getHeight() >> 1) - (noIcon.getHeight() >> 1)), 20);
         } else if (label.equals("Retry")) {
            graphics.drawImage(retryIcon, screenWidth - (ScreenMetrics.softKeyCenter << 1) + (ScreenMetrics.softKeyCenter - (retryIcon.getWidth() >> 1)), screenHeight - softKeyBar.getHeight() + ((softKeyBar.getHeight() >> 1) - (retryIcon.getHeight() >> 1)), 20);
         } else if (label.equals("Exit")) {
            if (exitIcon == null) {
               exitIcon = Resources.getImage(30721);
            }

            graphics.drawImage(exitIcon, screenWidth - (ScreenMetrics.softKeyCenter << 1) + (ScreenMetrics.softKeyCenter - (exitIcon.getWidth() >> 1)), screenHeight - softKeyBar.getHeight() + ((softKeyBar.getHeight() >> 1) - (exitIcon.getHeight() >> 1)), 20);
         } else if (label.equals("Menu")) {
            graphics.drawImage(menuIcon, screenWidth - (ScreenMetrics.softKeyCenter << 1) + (ScreenMetrics.softKeyCenter - (menuIcon.getWidth() >> 1)), screenHeight - softKeyBar.getHeight() + ((softKeyBar.getHeight() >> 1) - (menuIcon.getHeight() >> 1)), 20);
         } else if (label.equals("Next")) {
            graphics.drawImage(nextIcon, screenWidth - (ScreenMetrics.softKeyCenter << 1) + (ScreenMetrics.softKeyCenter - (nextIcon.getWidth() >> 1)), screenHeight - softKeyBar.getHeight() + ((softKeyBar.getHeight() >> 1) - (nextIcon.getHeight() >> 1)), 20);
         } else {
            // Anchor 24 is TOP|RIGHT, so the text ends 12 pixels from the right edge, matching the
            // left label's x of 12.
            GameCanvas.tileset.drawText(graphics, label, screenWidth - 2 - 10, textY, 24);
         }

         graphics.setClip(0, 0, screenWidth, screenHeight);
      }

      leftSoftKey = leftKey;
      rightSoftKey = rightKey;
   }

   /**
    * Strict comparisons mean rectangles that only share an edge do not intersect: x 0 width 10
    * against x 10 gives 10 > 10, false.
    */
   public static boolean intersects(Rect first, Rect second) {
      return first.x + first.width > second.x && first.x < second.x + second.width && first.y + first.height > second.y && first.y < second.y + second.height;
   }

   /**
    * Result lies in min..max inclusive because |n % span| is below span: min 3, max 5 gives span
    * 3, remainders 0..2, results 3..5.
    */
   public static int randomInt(int min, int max) {
      return min + Math.abs(random.nextInt() % (max - min + 1));
   }

   /**
    * Returns 0 or 1 from the parity of one random value: value % 2 is -1, 0 or 1, and abs folds -1
    * into 1.
    */
   public static int randomBit(int min, int max) {
      int value = random.nextInt();
      int bit;
      bit = value % 2;
      return Math.abs(bit);
   }

   /**
    * Fills the screen with one colour, then draws the image with its right edge at halfWidth and
    * its mirror from halfWidth rightwards, both centred vertically, so the screen shows a
    * symmetric picture.
    */
   public static void drawBackground(Graphics graphics) {
      if (background == null) {
         background = Resources.getImage(57344);
      }

      if (background != null) {
         int x = halfWidth - background.getWidth();
         int y = halfHeight - (background.getHeight() >> 1);
         graphics.setColor(397058);
         graphics.fillRect(0, 0, screenWidth, screenHeight);
         graphics.drawImage(background, x, y, 20);
         drawTiled(graphics, background, halfWidth, y, background.getWidth(), background.getHeight(), 0, 0, 0);
      }

   }

   /**
    * Pads the area by 10 pixels up and left and widens it by 30, leaving the bottom edge where it
    * was: (50, 60, 20, 20) becomes (40, 50, 50, 30), right edge 70 moving to 90.
    */
   public final void markDirty(Rect area) {
      this.dirtyRegion.set(area.x - 10, area.y - 10, area.width + 30, area.height + 10);
   }

   public final void setRegion(Rect area) {
      this.region.set(area.x, area.y, area.width, area.height);
   }

   /**
    * Returns the stored Rect itself, so a caller changing it changes the region.
    */
   public final Rect getRegion() {
      return this.region;
   }

   public final Rect getDirtyRegion() {
      return this.dirtyRegion;
   }

   /**
    * Levels 2 and 6 give 7, 10 and 14 give 5, 18 gives 4; any other level returns whatever the
    * last setting call left, or 0 if none did. After level 10, asking at level 3 still returns 5.
    */
   public final int getJumpInterval() {
      switch(levelIndex) {
      case 2:
      case 6:
         this.jumpInterval = 7;
         break;
      case 10:
      case 14:
         this.jumpInterval = 5;
         break;
      case 18:
         this.jumpInterval = 4;
      }

      return this.jumpInterval;
   }

   // Draws the image flipped: column by column when mode is 0, row by row in vertical mode.
   public static void drawTiled(Graphics graphics, Image image, int x, int y, int width, int height, int unusedX, int unusedY, int mode) {
      int source;
      int step;
      // Screen column x+step shows image column source = width-1-step: with width 3, steps 0, 1, 2
      // show image columns 2, 1, 0.
      if (mode == 0) {
         source = width - 1;

         for(step = 0; step < width; ++step) {
            graphics.setClip(x + step, y, 1, height);
            graphics.drawImage(image, x + step - source, y, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            --source;
         }
      } else if (mode == verticalMode) {
         source = height - 1;

         for(step = 0; step < height; ++step) {
            graphics.setClip(x, y + step, width, 1);
            graphics.drawImage(image, x, y + step - source, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            --source;
         }
      }

   }
}
