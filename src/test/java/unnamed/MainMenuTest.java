/*
 * Drives the main menu with sound on: the highlight moves right and back, High Scores opens and
 * Back returns. Back on the menu then opens the exit prompt; No closes it and Yes ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.GameMIDlet;

public class MainMenuTest {
    @Test
    public void soundOnTitleMenuItemsBackAndExit() throws Exception {
        Launcher.start();
        Launcher.toMainMenu(true);
        assertTrue(GameCanvas.soundOn);
        assertEquals(0, GameScreenController.currentScreen);
        // Each sideways key moves pickedIndex by one item.
        Launcher.press(Launcher.RIGHT);
        assertEquals(1, GameCanvas.pickedIndex);
        Launcher.press(Launcher.LEFT);
        assertEquals(0, GameCanvas.pickedIndex);
        // High Scores opens screen 6 and Back returns
        Launcher.select(1);
        assertEquals(6, GameScreenController.currentScreen);
        Launcher.press(Launcher.SOFT_RIGHT);
        // The 25 frames let the screen change finish before currentScreen is checked.
        Launcher.frames(25);
        assertEquals(0, GameScreenController.currentScreen);
        // Back on the main menu asks to exit; No returns, Yes closes the MIDlet
        Launcher.press(Launcher.SOFT_RIGHT);
        Launcher.frames(25);
        // Screen 4 is the exit prompt.
        assertEquals(4, GameScreenController.currentScreen);
        Launcher.press(Launcher.SOFT_RIGHT);
        Launcher.frames(25);
        assertEquals(0, GameScreenController.currentScreen);
        Launcher.press(Launcher.SOFT_RIGHT);
        Launcher.frames(25);
        Launcher.press(Launcher.SOFT_LEFT);
        // Passes only once the emulator's current MIDlet is no longer the game's instance, which
        // shows it closed.
        Launcher.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.getInstance());
    }
}
