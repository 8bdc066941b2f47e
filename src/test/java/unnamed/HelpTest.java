/*
 * Opens Help (main menu item 4, screen 2) and checks scrolling: sixteen Down presses move the text
 * from its first lines to its later ones, and sixteen '2' presses bring it back. The key sequence
 * *#*# turns debug mode on and #*#* turns it off. After the right soft key, the item one step
 * right opens screen 3, which shows the About text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {
    /**
     * Reads the text the scroller draws with its top at 50, as MenuScreen.draw paints pages 2 and
     * 3.
     */
    private static String shown() {
        return Launcher.drawn(g -> Launcher.canvas.scroller.paint(g, 50, true));
    }

    @Test
    public void helpScrollsAndTakesTheCheatCodeAboutShowsItsText() throws Exception {
        Launcher.start();
        Launcher.toMainMenu(false);
        Launcher.select(4);
        assertEquals(2, GameScreenController.currentScreen);
        Launcher.waitFor(() -> shown().contains("reach the end of each level."));
        // The last lines are not on screen before scrolling.
        assertFalse(shown().contains("High Scores table."));
        for (int i = 0; i < 16; i++) {
            Launcher.press(Launcher.DOWN);
        }
        Launcher.waitFor(() -> shown().contains("High Scores table."));
        assertFalse(shown().contains("reach the end of each level."));
        for (int i = 0; i < 16; i++) {
            Launcher.press('2');
        }
        Launcher.waitFor(() -> shown().contains("reach the end of each level."));
        for (char key : "*#*#".toCharArray()) {
            Launcher.press(key);
        }
        assertTrue(GameCore.debugMode);
        // Waits until the menu takes keys again before the next code is entered.
        Launcher.settle();
        for (char key : "#*#*".toCharArray()) {
            Launcher.press(key);
        }
        assertFalse(GameCore.debugMode);
        Launcher.settle();
        Launcher.press(Launcher.SOFT_RIGHT);
        Launcher.frames(25);
        Launcher.select(1);
        assertEquals(3, GameScreenController.currentScreen);
        Launcher.waitFor(() -> shown().contains("A platform jumping game."));
    }
}
