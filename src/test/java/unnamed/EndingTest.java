package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndingTest {
    @Test
    public void endingUnlocksModesOneAndTwo() throws Exception {
        Launcher.start();
        Launcher.toNameEntryAfterEnding();
        assertEquals(1, DeviceScreen.readRecordStore(1)[23]);
        // leave the name entry, then Play: Endless (item 1) and Challenge (item 2) open their prompts
        Launcher.press(Launcher.SOFT_RIGHT);
        Launcher.waitFor(() -> Launcher.canvas.sceneManager.getCurrent() == 1);
        Launcher.select(0);
        assertEquals(5, GameScreenController.screen2);
        Launcher.select(1);
        assertEquals(12, GameScreenController.screen2);
        Launcher.press(Launcher.SOFT_RIGHT);
        Launcher.frames(25);
        assertEquals(5, GameScreenController.screen2);
        Launcher.select(1); // the cursor stayed on item 1
        assertEquals(13, GameScreenController.screen2);
    }
}
