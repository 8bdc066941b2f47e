package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SoundOffTest {
    @Test
    public void soundOffAnswerReachesTheMenuWithSoundOff() throws Exception {
        Launcher.start();
        Launcher.toMainMenu(false);
        assertFalse(GameCanvas.soundOn);
        assertEquals(11, GameCore.soundIcon);
        assertEquals(1, Launcher.canvas.sceneManager.getCurrent());
        // game.jad has no link properties: the main menu has no link item, so its fourth item is Options
        Launcher.select(3);
        assertEquals(1, GameScreenController.currentScreen);
    }
}
