package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class ItemsEnemiesTest {
    private static boolean leaping(GameScreen game) throws Exception {
        return (Boolean) Launcher.field(game, "leapLeft") || (Boolean) Launcher.field(game, "leapRight") || (Boolean) Launcher.field(game, "leapUp");
    }

    /** Waits until the player stands still again, on a platform or respawned after a fall. */
    private static void stand(GameScreen game, Animation player) throws Exception {
        Launcher.frames(3);
        Launcher.waitFor(() -> !leaping(game) && player.state <= 1 && player.frame == 0
            && !((TextPanel) Launcher.field(game, "hitState")).visible && GameCore.screenState == 4);
    }

    /** In the player's present form, Left, Right and Up leap one column left, one right and straight up. */
    private static void assertLeaps(GameScreen game, Animation player) throws Exception {
        int[] keys = {Launcher.LEFT, Launcher.RIGHT, Launcher.UP}, moves = {-48, 48, 0};
        for (int i = 0; i < keys.length; i++) {
            int x;
            do { // a key that meets the start of a fall is not taken: stand again and press again
                stand(game, player);
                x = player.offset.x;
                Launcher.canvas.keyPressed(keys[i]);
                for (int t = 0; t < 20 && !leaping(game); t++) {
                    Thread.sleep(10);
                }
                Launcher.canvas.keyReleased(keys[i]);
            } while (!leaping(game));
            Launcher.waitFor(() -> !leaping(game));
            assertEquals(moves[i], player.offset.x - x);
        }
        stand(game, player);
    }

    @Test
    public void trapsFormsEnemiesAndPickups() throws Exception {
        Launcher.start();
        Launcher.toMainMenu(false);
        GameCore.debugMode = true;
        Launcher.select(0);
        Launcher.select(0);
        GameScreen game = Launcher.skipIntro();
        Animation player = (Animation) Launcher.field(game, "player");
        GameCore core = (GameCore) Launcher.field(game, "core");
        Enemy[] enemies = (Enemy[]) Launcher.field(game, "enemies");
        StageSprite[][] tiles = (StageSprite[][]) Launcher.field(game, "stageTiles");
        GameCore.lives = 20;
        // a trap platform (state 1) under the player hurts once its rope has swung; the enemies are far off and
        // the level's first item is out of play, so no leap picks it up
        for (Enemy enemy : enemies) {
            enemy.buffer.y = -10000;
        }
        ((Projectile) Launcher.field(game, "projectile")).alive = false;
        StageSprite tile = tiles[(Integer) Launcher.field(game, "hitRow")][(Integer) Launcher.field(game, "hitColumn")];
        short state = tile.state;
        tile.state = 1;
        tile.visible = true;
        Launcher.waitFor(() -> core.energy >= Config.trapDamage);
        tile.state = state;
        core.energy = 0;
        assertLeaps(game, player);
        // key 3 switches the character's form 1 <-> 5, and form 5 leaps its own way
        Launcher.press('3');
        Launcher.frames(5);
        assertEquals(5, player.kind);
        assertLeaps(game, player);
        Launcher.press('3');
        Launcher.frames(5);
        assertEquals(1, player.kind);
        // an enemy touching the player adds enemyDamage
        Enemy enemy = enemies[0];
        core.energy = 0;
        enemy.buffer.set(player.bounds.x, player.bounds.y, 24, 24);
        Launcher.waitFor(() -> core.energy == Config.enemyDamage);
        // an item at the player is picked up: 0 combo and a life every lifeEvery, 1 power timer, 2 bonus, 3 health
        Projectile item = (Projectile) Launcher.field(game, "projectile");
        GameCore.comboCount = Tuning.lifeEvery - 1;
        int lives = GameCore.lives;
        item.image = GameCore.icon1; // a spawned item has its image; one that scrolled off lost it
        for (short kind = 0; kind < 4; kind++) {
            item.type = kind;
            item.moving = false;
            item.setPosition((short) player.pos.x, (short) player.pos.y);
            item.alive = true;
            Launcher.waitFor(() -> !item.alive);
        }
        assertEquals(Tuning.lifeEvery, GameCore.comboCount);
        assertEquals(lives + 1, GameCore.lives);
        assertTrue(GameCore.timerRunning && core.powerTimer > 0);
        assertEquals(6, player.kind);
        assertEquals(Tuning.bonusValue, core.bonusPoints);
        assertEquals(0, core.energy);
        // the powered form leaps its own way, and an enemy does not hurt it
        assertLeaps(game, player);
        TextPanel trail = (TextPanel) Launcher.field(game, "trailState");
        Launcher.waitFor(() -> !trail.visible);
        enemy.buffer.set(player.bounds.x, player.bounds.y, 24, 24);
        Launcher.waitFor(() -> trail.visible);
        assertEquals(0, core.energy);
        // when its timer ends the form reverts
        core.powerTimer = 1;
        Launcher.waitFor(() -> player.kind == 1 && !GameCore.timerRunning);
        // a power-up on the row above, reached during an upward leap, takes hold once the leap lands
        stand(game, player);
        Field itemRow = GameScreen.class.getDeclaredField("itemRow");
        itemRow.setAccessible(true);
        for (int i = 0; i < Config.laneCount; i++) {
            if (tiles[i][0].visible && tiles[i][0].posY <= player.offset.y + player.offset.height - Config.laneStep) {
                itemRow.setInt(game, i);
            }
        }
        item.type = 1;
        item.image = GameCore.icon1;
        item.setPosition((short) player.pos.x, (short) (player.pos.y - Config.laneStep));
        item.alive = true;
        Launcher.press(Launcher.UP);
        Launcher.waitFor(() -> player.kind == 6);
        // a level that ends first ends the form too: the next level starts in form 1
        Launcher.press('1');
        Launcher.waitFor(() -> GameCore.screenState == 11);
        Launcher.frames(10);
        Launcher.press(Launcher.SOFT_LEFT);
        Launcher.waitFor(() -> GameCore.screenState == 4 && ((Animation) Launcher.field(game, "player")).kind == 1 && !GameCore.timerRunning);
    }
}
