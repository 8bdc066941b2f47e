package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import main.GameMIDlet;

import org.junit.Test;

public class GameMenuTest {
    @Test
    public void menuResumesAndQuitsAndAPausedGameComesBackInIt() throws Exception {
        Launcher.start();
        Launcher.toMainMenu(false);
        Launcher.select(0);
        Launcher.select(0);
        for (int i = 0; i < 3; i++) {
            Launcher.press(Launcher.SOFT_LEFT);
        }
        Launcher.waitFor(() -> GameCore.screenState == 4);
        // the left soft key opens the menu; Resume continues the same game
        Launcher.press(Launcher.SOFT_LEFT);
        assertEquals(2, GameCore.screenState);
        assertEquals(0, GameScreen.screenId);
        Launcher.press(Launcher.SOFT_LEFT);
        assertEquals(4, GameCore.screenState);
        assertEquals(2, GameCore.sceneId);
        // the device pauses and resumes the MIDlet: the paused page waits for a key, then the game is in the menu
        GameMIDlet.getInstance().pauseApp();
        Launcher.frames(5);
        GameMIDlet.getInstance().startApp();
        Launcher.frames(15);
        assertTrue(GameCanvas.paused);
        Launcher.press(Launcher.FIRE);
        assertFalse(GameCanvas.paused);
        assertEquals(2, GameCore.screenState);
        // the canvas hidden and shown again without pauseApp shows the paused page too
        Launcher.canvas.hideNotify();
        Launcher.frames(5);
        Launcher.canvas.showNotify();
        Launcher.frames(15);
        assertTrue(GameCanvas.paused);
        Launcher.press(Launcher.FIRE);
        assertFalse(GameCanvas.paused);
        // Main Menu asks; Yes returns to the main menu
        for (int i = 0; i < 3; i++) {
            Launcher.press(Launcher.DOWN);
        }
        Launcher.press(Launcher.SOFT_LEFT);
        assertEquals(3, GameScreen.screenId);
        Launcher.press(Launcher.SOFT_LEFT);
        Launcher.frames(5);
        assertEquals(1, Launcher.canvas.sceneManager.getCurrent());
        assertEquals(0, GameScreenController.currentScreen);
    }
}
