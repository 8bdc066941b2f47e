/*
 * Saves one score, opens Options from the main menu and toggles sound twice, checking the flag and
 * the icon each time. It then checks that Reset Data's No keeps the saved record and Yes empties
 * it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {
    /**
     * ISO-8859-1 maps each byte to one char, so contains() searches the raw record bytes.
     */
    private static String record() {
        return new String(DeviceScreen.readRecordStore(1), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test
    public void soundSwitchesOffAndOnAndResetDataClearsTheRecord() throws Exception {
        Launcher.start();
        Launcher.saveScores(new String[] {"ANN", "1200"}, new String[0], new String[0]);
        Launcher.toMainMenu(true);
        Launcher.select(3);
        assertEquals(1, GameScreenController.currentScreen);
        // The left soft key toggles sound, and soundIcon follows it: 11 when off, 10 when on.
        Launcher.press(Launcher.SOFT_LEFT);
        assertFalse(GameCanvas.soundOn);
        assertEquals(11, GameCore.soundIcon);
        Launcher.press(Launcher.SOFT_LEFT);
        assertTrue(GameCanvas.soundOn);
        assertEquals(10, GameCore.soundIcon);
        // Reset Data asks; No keeps the record, Yes clears and writes it
        Launcher.select(1);
        assertEquals(11, GameScreenController.currentScreen);
        Launcher.press(Launcher.SOFT_RIGHT);
        Launcher.frames(25);
        // No returns to the Options screen (1).
        assertEquals(1, GameScreenController.currentScreen);
        assertTrue(record().contains("ANN"));
        Launcher.select(0);
        Launcher.press(Launcher.SOFT_LEFT);
        assertEquals(1, GameScreenController.currentScreen);
        // After Yes the record is written again without the score, and the config reports nothing
        // saved.
        assertFalse(record().contains("ANN"));
        assertFalse(GameCore.config.hasSaved());
    }
}
