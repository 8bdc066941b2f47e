package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class StoryPlayTest {
    @Test
    public void introLeapsFallsAndGameOverRetry() throws Exception {
        Launcher.start();
        Launcher.toMainMenu(false);
        Launcher.select(0);
        Launcher.select(0);
        assertEquals(7, GameCore.screenState);
        GameScreen game = Launcher.skipIntro();
        Animation player = (Animation) Launcher.field(game, "player");
        // a sideways leap moves the player one column and fills the progress meter a step
        int x = player.offset.x;
        Launcher.press(player.offset.x > 100 ? Launcher.LEFT : Launcher.RIGHT);
        Launcher.frames(12);
        assertEquals(80, Math.abs(player.offset.x - x));
        assertTrue((Integer) Launcher.field(game, "progress") > 0);
        // leaping on until every life is lost brings the game-over prompt
        int lives = GameCore.lives;
        while (GameCore.screenState == 4) {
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
