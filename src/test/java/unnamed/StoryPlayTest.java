package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

public class StoryPlayTest {
    /** The HUD and the progress meter as the game draws them. */
    private static BufferedImage hud(GameScreen game) throws Exception {
        J2SEMutableImage image = new J2SEMutableImage(240, 320);
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, 240, 320);
        for (String name : new String[] {"drawHud", "drawProgressMeter"}) {
            Method draw = GameScreen.class.getDeclaredMethod(name, Graphics.class);
            draw.setAccessible(true);
            draw.invoke(game, new J2SEDisplayGraphics(awt, image));
        }
        return (BufferedImage) image.getImage();
    }

    /** Pixels of the colour rgb in the area x, y, w, h. */
    private static int count(BufferedImage image, int x, int y, int w, int h, int rgb) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                n += (image.getRGB(i, j) & 0xFFFFFF) == rgb ? 1 : 0;
            }
        }
        return n;
    }

    /** Every platform and enemy lies within the 240-pixel width. */
    private static void assertOnScreen(GameScreen game) throws Exception {
        for (StageSprite[] row : (StageSprite[][]) Launcher.field(game, "stageTiles")) {
            for (StageSprite tile : row) {
                assertTrue(tile == null || !tile.inPlay || tile.posX >= 0 && tile.posX + tile.image.getWidth() <= 240);
            }
        }
        for (Enemy enemy : (Enemy[]) Launcher.field(game, "enemies")) {
            assertTrue(enemy.buffer.x + enemy.buffer.width <= 240);
        }
    }

    @Test
    public void introLeapsFallsAndGameOverRetry() throws Exception {
        Launcher.start();
        Launcher.toMainMenu(false);
        Launcher.select(0);
        Launcher.select(0);
        assertEquals(7, GameCore.screenState);
        GameScreen game = Launcher.skipIntro();
        Animation player = (Animation) Launcher.field(game, "player");
        // a sideways leap onto the next row's platform moves the player one column and fills the meter a step
        int x = player.offset.x;
        Launcher.press(Launcher.RIGHT);
        Launcher.frames(12);
        assertEquals(48, player.offset.x - x);
        assertTrue((Integer) Launcher.field(game, "progress") > 0);
        // the HUD's lives and combo (white glyphs), the left of the health bar and the meter's fill show
        BufferedImage shown = hud(game);
        assertTrue(count(shown, 0, 0, 80, 32, 0xFFFFFF) > 0);
        assertEquals(0xFF0000, shown.getRGB(70, 10) & 0xFFFFFF);
        assertTrue(count(shown, 4, 40, 12, 240, 3394146) > 0);
        // a leap back onto a one-platform row below a two-platform row; an empty health bar respawns on it
        Field row = GameScreen.class.getDeclaredField("hitRow"), column = GameScreen.class.getDeclaredField("hitColumn");
        Method respawn = GameScreen.class.getDeclaredMethod("respawn");
        row.setAccessible(true);
        column.setAccessible(true);
        respawn.setAccessible(true);
        StageSprite[][] tiles = (StageSprite[][]) Launcher.field(game, "stageTiles");
        Launcher.press(Launcher.LEFT);
        Launcher.frames(12);
        assertEquals(1, tiles[row.getInt(game)].length);
        assertEquals(2, tiles[row.getInt(game) + 1].length);
        int lives = GameCore.lives;
        ((GameCore) Launcher.field(game, "core")).energy = Config.maxDamage;
        Launcher.waitFor(() -> GameCore.lives < lives && (Boolean) Launcher.field(game, "onGround"));
        assertSame(Launcher.canvas, Display.getDisplay(GameMIDlet.getInstance()).getCurrent());
        assertEquals(x, player.offset.x);
        // after a landing on a row's second platform, a respawn and another at once read row 0's platform
        row.setInt(game, 4);
        column.setInt(game, 1);
        respawn.invoke(game);
        respawn.invoke(game);
        // standing on an anchored platform after a landing in another row reads this row's column
        Launcher.waitFor(() -> (Boolean) Launcher.field(game, "onGround") && player.state <= 1);
        StageSprite tile = tiles[row.getInt(game)][column.getInt(game)];
        tile.finished = tile.paused = true;
        column.setInt(game, tiles[row.getInt(game)].length);
        Launcher.frames(3);
        assertSame(Launcher.canvas, Display.getDisplay(GameMIDlet.getInstance()).getCurrent());
        // leaping on until every life is lost brings the game-over prompt
        while (GameCore.screenState == 4) {
            assertOnScreen(game);
            Launcher.press(Launcher.FIRE);
            Launcher.frames(12);
        }
        assertTrue(GameCore.lives < lives);
        assertEquals(27, GameCore.screenState);
        Launcher.press(Launcher.SOFT_LEFT);
        Launcher.waitFor(() -> GameCore.screenState == 4);
        assertEquals(Config.startLives, GameCore.lives);
        assertNotEquals(0, GameCore.lives);
    }
}
