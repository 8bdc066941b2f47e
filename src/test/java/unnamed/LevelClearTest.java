/*
 * Plays the first story level to its results table with key 1 and checks the clear, health and
 * item bonuses and the bank. It then presses Next and reads the save that this writes into record
 * store 1. Next it zeroes the game's statics and restarts the MIDlet in the same emulator, so only
 * the record store carries over. It then checks that choosing Story again resumes level index 1
 * with the saved bank, lives and combo. Every step reads and writes static fields shared across
 * GameCore, GameCanvas and DeviceScreen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class LevelClearTest {
    /**
     * Unboxes the reflective read as Integer, so it only suits int fields; any other field type
     * fails with a ClassCastException.
     */
    private static int field(Object owner, String name) throws Exception {
        return (Integer) Launcher.field(owner, name);
    }

    /**
     * From the main menu with sound off, picks the first item twice: Play, then Story.
     */
    private static void playStory() throws Exception {
        Launcher.toMainMenu(false);
        Launcher.select(0);
        Launcher.select(0);
    }

    @Test
    public void clearSaveRestartAndContinue() throws Exception {
        Launcher.start();
        GameCore.debugMode = true;
        GameCore.bank = 300; // an earlier Endless game's total: a new story starts at 0
        playStory();
        Launcher.skipIntro();
        // key 1 fills the meter: the results table of level 1
        Launcher.press('1');
        Launcher.waitFor(() -> GameCore.screenState == 11);
        GameScreen game = Launcher.game();
        assertEquals(1000, field(game, "clearBonus"));
        // The health bonus is the bar's width plus 100 per life left; for example, a width of 60
        // with 3 lives gives 360.
        assertEquals(field(game, "healthWidth") + 100 * GameCore.lives, field(game, "healthBonus"));
        long total = 1000 + field(game, "healthBonus") + field(game, "itemBonus");
        // A bank equal to this round's total, not 300 more, shows that starting the story dropped
        // the earlier bank.
        assertEquals(total, GameCore.roundScore);
        assertEquals(total, GameCore.bank);
        // Kept before Next so they can be compared with the saved record and with the values
        // restored after the restart.
        int lives = GameCore.lives, combo = GameCore.comboCount;
        // Next: level 2 starts and the progress is in record store "1"
        Launcher.press(Launcher.SOFT_LEFT);
        assertEquals(4, GameCore.screenState);
        assertEquals(1, GameCore.levelIndex);
        // DeviceScreen reads through a static buffer and cursor, so the cursor is reset to 0
        // before the record is parsed.
        DeviceScreen.readBuffer = DeviceScreen.readRecordStore(1);
        DeviceScreen.readPos = 0;
        // The record begins with the level index to resume (1), then the bank and round score, an
        // int not checked here, lives and combo.
        assertEquals(1, DeviceScreen.readInt());
        assertEquals(total, DeviceScreen.readLong());
        assertEquals(total, DeviceScreen.readLong());
        DeviceScreen.readInt();
        assertEquals(lives, DeviceScreen.readInt());
        assertEquals(combo, DeviceScreen.readInt());
        // a new program run: its statics start at zero, the record store stays
        GameCore.levelIndex = GameCore.cutsceneIndex = GameCore.screenState = GameCore.lives = GameCore.comboCount = 0;
        GameCore.savedLives = GameCore.savedCombo = 0;
        GameCore.bank = 0;
        GameScreenController.currentScreen = 0;
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // The restart builds a new GameCanvas; Launcher.canvas is rebound so later key presses
        // reach it.
        Launcher.waitFor(() -> GameCanvas.instance != Launcher.canvas);
        Launcher.canvas = GameCanvas.instance;
        playStory();
        // With a save present, Story stops at state 32 instead of the intro, and the left soft key
        // continues from the save.
        assertEquals(32, GameCore.screenState);
        Launcher.press(Launcher.SOFT_LEFT);
        // Waiting for loading to clear lets the restored values settle before they are checked.
        Launcher.waitFor(() -> GameCore.screenState == 4 && !GameCore.loading);
        assertEquals(1, GameCore.levelIndex);
        assertEquals(total, GameCore.bank);
        assertEquals(lives, GameCore.lives);
        assertEquals(combo, GameCore.comboCount);
        assertEquals(3, GameCore.cutsceneIndex);
    }
}
