package unnamed;

import java.awt.Graphics2D;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/** Starts the MIDlet headless in the test's JVM and drives it as a user does, through the canvas. */
public final class Launcher {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

    public static GameCanvas canvas;

    /** Starts main.GameMIDlet at 240 x 320 (later options override) with game.jad and memory record stores, and waits for the first screen. */
    public static void start(String... options) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String[] base = {"--resizableDevice", "240", "320", "--propertiesjad", "game.jad", "--rms", "memory", "--appclassloader", "system"};
        String[] args = new String[base.length + options.length + 1];
        System.arraycopy(base, 0, args, 0, base.length);
        System.arraycopy(options, 0, args, base.length, options.length);
        args[args.length - 1] = "main.GameMIDlet";
        Headless.main(args);
        waitFor(() -> GameCanvas.instance != null && (GameCanvas.instance.running || GameCanvas.instance.getWidth() != 240));
        canvas = GameCanvas.instance;
    }

    /** Waits until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Answers the sound question (left soft key: on, right: off) and passes the title to the main menu. */
    public static void toMainMenu(boolean sound) throws Exception {
        waitFor(() -> SplashScreen.state == 4);
        press(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitFor(() -> SplashScreen.state == 3);
        press('5');
        waitFor(() -> canvas.sceneManager.getCurrent() == 1);
        settle();
    }

    /** Opens a menu item of the current menu page: moves right to it and selects with the left soft key. */
    public static void select(int moves) throws Exception {
        settle();
        for (int i = 0; i < moves; i++) {
            press(RIGHT);
        }
        press(SOFT_LEFT);
        frames(25);
    }

    /** Waits until the menu has settled: it ignores keys for its first 20 frames. */
    public static void settle() throws Exception {
        BaseScreen menus = ((BaseScreen[]) field(canvas.sceneManager, "slots"))[1];
        waitFor(() -> field(menus, "menu") != null && ((MenuScreen) field(menus, "menu")).inputTicks >= 20);
    }

    /** From the splash, with the debug keys on: a story game, level 1 completed ('1', Next, so the total score is
     *  above 0), '#' to the ending, Next to the name entry. */
    public static void toNameEntryAfterEnding() throws Exception {
        toMainMenu(false);
        GameCore.debugMode = true;
        select(0);
        select(0);
        for (int i = 0; i < 3; i++) {
            press(SOFT_LEFT);
            frames(10);
        }
        waitFor(() -> GameCore.screenState == 4 && !GameCore.loading);
        press('1');
        waitFor(() -> GameCore.screenState == 11);
        frames(10);
        press(SOFT_LEFT);
        waitFor(() -> GameCore.screenState == 4 && !GameCore.loading);
        press('#');
        waitFor(() -> GameCore.screenState == 30);
        frames(10);
        press(SOFT_LEFT);
        waitFor(() -> GameCore.screenState == 18);
    }

    /** Presses Next through the intro pages, waits for play and returns the game screen. */
    public static GameScreen skipIntro() throws Exception {
        while (GameCore.screenState == 7) {
            press(SOFT_LEFT);
        }
        waitFor(() -> GameCore.screenState == 4);
        frames(5);
        return game();
    }

    /** The game screen, slot 2 of the scene manager. */
    public static GameScreen game() throws Exception {
        return (GameScreen) ((BaseScreen[]) field(canvas.sceneManager, "slots"))[2];
    }

    /** Reads a private field of the game, such as GameScreen's player. */
    public static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Lets some frames run. */
    public static void frames(int count) throws Exception {
        Thread.sleep(count * 80L);
    }

    /** Presses and releases a device key, with frames in between and after. */
    public static void press(int keyCode) throws Exception {
        canvas.keyPressed(keyCode);
        frames(2);
        canvas.keyReleased(keyCode);
        frames(2);
    }

    /** Writes record store "1" as Config.save lays it out (progress fields zero, then per mode ten name and score
     *  pairs; each row is given as name, score, name, score...) and loads it into Config. */
    public static void saveScores(String[]... rows) {
        DeviceScreen.writeBuffer = new byte[512];
        DeviceScreen.writePos = 56;
        for (String[] row : rows) {
            for (int i = 0; i < 20; i += 2) {
                DeviceScreen.writeString(i < row.length ? row[i] : "");
                DeviceScreen.writeLong(i < row.length ? Long.parseLong(row[i + 1]) : 0);
            }
        }
        DeviceScreen.writeRecordStore(1, DeviceScreen.writeBuffer);
        GameCore.config.load();
    }

    /** The text that painter draws with the game's glyph fonts, read from the glyph cells it draws (glyph i of the
     *  atlas is character 32 + i, 16 a row); a space wherever the drawing jumps. */
    public static String drawn(Consumer<Graphics> painter) {
        J2SEMutableImage image = new J2SEMutableImage(240, 320);
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, 240, 320);
        StringBuilder text = new StringBuilder();
        painter.accept(new J2SEDisplayGraphics(awt, image) {
            int nextX, lastY;

            public void drawRegion(Image img, int sx, int sy, int w, int h, int t, int x, int y, int a) {
                if (y != lastY || x < nextX - w || x > nextX + w) {
                    text.append(' ');
                }
                text.append((char) (32 + sy / h * 16 + sx / w));
                nextX = x + w;
                lastY = y;
            }
        });
        return text.toString();
    }
}
