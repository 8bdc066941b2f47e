package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class GameModesTest {
    @Test
    public void lockedPlayThenModeTwoAutoScrollsAndScoresInItsTable() throws Exception {
        Launcher.start();
        Launcher.toMainMenu(false);
        // empty record store: Play's items 66 and 67 lead nowhere
        Launcher.select(0);
        Launcher.select(1);
        Launcher.select(1);
        assertEquals(5, GameScreenController.currentScreen);
        Launcher.press(Launcher.SOFT_RIGHT);
        // record store "1" with the modes unlocked and a story saved at level index 11 (1400 points), total 4224,
        // 2 lives; the story's total is still in play: 67 asks (screen 13), Yes starts mode 2 at total 0
        DeviceScreen.writeBuffer = new byte[512];
        DeviceScreen.writePos = 0;
        DeviceScreen.writeInt(11);
        DeviceScreen.writeLong(1400);
        DeviceScreen.writeLong(4224);
        DeviceScreen.writeInt(2);
        DeviceScreen.writeInt(2);
        DeviceScreen.writeRecordStore(1, DeviceScreen.writeBuffer);
        GameCore.config.load();
        GameCore.bank = 4224;
        Launcher.select(0);
        Launcher.select(2);
        assertEquals(13, GameScreenController.currentScreen);
        Launcher.press(Launcher.SOFT_LEFT);
        Launcher.waitFor(() -> GameCore.screenState == 4 && !GameCore.loading);
        assertEquals(2, GameCore.gameMode);
        // without a key the platforms scroll and the player drifts with them
        BaseScreen game = Launcher.game();
        Animation player = (Animation) Launcher.field(game, "player");
        StageSprite row = ((StageSprite[][]) Launcher.field(game, "stageTiles"))[1][0];
        int y = player.offset.y, rowY = row.posY;
        Launcher.frames(4);
        assertTrue(row.posY != rowY);
        assertEquals(row.posY - rowY, player.offset.y - y);
        // it falls until game over; No leads to name entry, and the name lands in mode 2's table
        while (GameCore.screenState == 4) {
            Launcher.frames(10);
        }
        Launcher.press(Launcher.SOFT_RIGHT);
        assertEquals(18, GameCore.screenState);
        Launcher.press('2');
        Launcher.frames(15);
        Launcher.press(Launcher.SOFT_LEFT);
        assertEquals(6, GameScreenController.currentScreen);
        Stamp entry = ((Stamp[][]) Launcher.field(GameCore.config, "slots"))[2][0];
        assertEquals("A", entry.name);
        assertEquals(GameCore.roundScore, entry.score);
        Launcher.settle();
        Launcher.press(Launcher.SOFT_RIGHT);
        assertEquals(0, GameScreenController.currentScreen);
        // the saved story is left alone: Story asks to continue it at its level, total and lives
        Launcher.select(0);
        Launcher.select(0);
        assertEquals(32, GameCore.screenState);
        assertEquals(11, GameCore.levelIndex);
        Launcher.press(Launcher.SOFT_LEFT);
        assertEquals(4224, GameCore.bank);
        assertEquals(2, GameCore.lives);
        // the level scrolls by itself with two enemies: the player's hit box keeps with the player
        GameCore.debugMode = true;
        Launcher.waitFor(() -> GameCore.screenState == 4 && !GameCore.loading);
        player = (Animation) Launcher.field(game, "player");
        assertEquals(2, ((Enemy[]) Launcher.field(game, "enemies")).length);
        int gap = player.bounds.y - player.offset.y;
        Launcher.frames(6);
        assertTrue(Math.abs(player.bounds.y - player.offset.y - gap) <= Config.autoScroll);
        // the mode's game over is not the story's: clearing the level adds its score to the saved total
        Launcher.press('1');
        Launcher.waitFor(() -> GameCore.screenState == 11);
        assertEquals(4224 + GameCore.totalScore, GameCore.bank);
    }
}
