package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class ItemsEnemiesTest {
    @Test
    public void formSwitchEnemyDamageAndPickups() throws Exception {
        Launcher.start();
        Launcher.toMainMenu(false);
        Launcher.select(0);
        Launcher.select(0);
        GameScreen game = Launcher.skipIntro();
        Animation player = (Animation) Launcher.field(game, "player");
        GameCore core = (GameCore) Launcher.field(game, "core");
        // key 3 switches the character's form 1 <-> 5
        Launcher.press('3');
        Launcher.frames(5);
        assertEquals(5, player.kind);
        Launcher.press('3');
        Launcher.frames(5);
        assertEquals(1, player.kind);
        // an enemy touching the player adds enemyDamage
        Cursor enemy = ((Cursor[]) Launcher.field(game, "enemies"))[0];
        enemy.buffer.set(player.bounds.x, player.bounds.y, 24, 24);
        Launcher.waitFor(() -> core.energy == Config.enemyDamage);
        // an item at the player is picked up: 0 combo and a life every lifeEvery, 1 power timer, 2 bonus, 3 health
        Projectile item = (Projectile) Launcher.field(game, "projectile");
        GameCore.comboCount = Tuning.lifeEvery - 1;
        int lives = GameCore.lives;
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
    }
}
