/*
 * Seeds the score table, reaches name entry after the ending, and types names by multi-tap. A
 * blocked name is refused, and clear removes a letter. The accepted name is saved into the table
 * in score order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class NameEntryTest {
    /** Types keys one after another; a space is a pause that lets the multi-tap letter settle. */
    private static void type(String keys) throws Exception {
        for (char key : keys.toCharArray()) {
            if (key == ' ') {
                Launcher.frames(12);
            } else {
                Launcher.press(key);
            }
        }
        Launcher.frames(12);
    }

    @Test
    public void blockedNameIsRefusedGoodNameIsPlacedAndSaved() throws Exception {
        Launcher.start();
        // Names and scores alternate; the new score lies between 1000000 and 1, so the new name
        // should land between ANN and BOB.
        Launcher.saveScores(new String[] {"ANN", "1000000", "BOB", "1"}, new String[0], new String[0]);
        Launcher.toNameEntryAfterEnding();
        long score = GameCore.bank;
        // DAMN is on the blocked list: text 60 (state 26), then back to an empty entry
        type("3 2 6 66");
        assertEquals("DAMN", GameCore.config.getComposing());
        Launcher.press(Launcher.SOFT_LEFT);
        assertEquals(26, GameCore.screenState);
        Launcher.press(Launcher.SOFT_LEFT);
        assertEquals(18, GameCore.screenState);
        type("222 3");
        assertEquals("CD", GameCore.config.getComposing());
        type("4"); // G, then clear takes it back off
        Launcher.press(Launcher.CLEAR);
        // An empty string only waits, so the clear takes effect before the name is read.
        type("");
        assertEquals("CD", GameCore.config.getComposing());
        Launcher.press(Launcher.FIRE);
        Launcher.waitFor(() -> Launcher.canvas.sceneManager.getCurrent() == 1);
        assertEquals(6, GameScreenController.currentScreen);
        Launcher.settle();
        Launcher.press(Launcher.SOFT_RIGHT);
        assertEquals(0, GameScreenController.currentScreen);
        // After the 56 bytes that come before the table, each entry is a UTF name followed by a
        // long score.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(DeviceScreen.readRecordStore(1)));
        in.skipBytes(56);
        assertEquals("ANN", in.readUTF());
        assertEquals(1000000, in.readLong());
        assertEquals("CD", in.readUTF());
        assertEquals(score, in.readLong());
        assertEquals("BOB", in.readUTF());
        assertEquals(1, in.readLong());
    }
}
