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
        assertEquals(5, GameScreenController.screen2);
        Launcher.press(Launcher.SOFT_RIGHT);
        // record store "1" with the modes unlocked: 67 asks (screen 13), Yes starts mode 2
        DeviceScreen.writeBuffer = new byte[512];
        DeviceScreen.writePos = 20;
        DeviceScreen.writeInt(2);
        DeviceScreen.writeRecordStore(1, DeviceScreen.writeBuffer);
        GameCore.config.load();
        Launcher.select(0);
        Launcher.select(2);
        assertEquals(13, GameScreenController.screen2);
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
        assertEquals(6, GameScreenController.screen2);
        assertEquals("A", ((Stamp[][]) Launcher.field(GameCore.config, "slots"))[2][0].name);
        Launcher.settle();
        Launcher.press(Launcher.SOFT_RIGHT);
        assertEquals(0, GameScreenController.screen2);
    }
}
