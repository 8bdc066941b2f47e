package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class EndingTest {
    @Test
    public void endingUnlocksModesOneAndTwo() throws Exception {
        Launcher.start();
        Launcher.toNameEntryAfterEnding();
        // the finished story's run is reset in record store "1" (level, scores), its unlock level stays
        byte[] record = DeviceScreen.readRecordStore(1);
        assertArrayEquals(new byte[20], Arrays.copyOf(record, 20));
        assertEquals(1, record[23]);
        // leave the name entry, then Play: Endless (item 1) and Challenge (item 2) open their prompts
        Launcher.press(Launcher.SOFT_RIGHT);
        Launcher.waitFor(() -> Launcher.canvas.sceneManager.getCurrent() == 1);
        Launcher.select(0);
        assertEquals(5, GameScreenController.currentScreen);
        Launcher.select(1);
        assertEquals(12, GameScreenController.currentScreen);
        Launcher.press(Launcher.SOFT_RIGHT);
        Launcher.frames(25);
        assertEquals(5, GameScreenController.currentScreen);
        Launcher.select(1); // the cursor stayed on item 1
        assertEquals(13, GameScreenController.currentScreen);
        // Story starts from the intro at total 0, with no continue question
        Launcher.press(Launcher.SOFT_RIGHT);
        Launcher.select(1); // from item 2 on to item 0
        assertEquals(7, GameCore.screenState);
        assertEquals(0, GameCore.bank);
    }
}
