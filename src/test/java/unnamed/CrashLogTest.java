/*
 * Forces a crash in a frame by nulling the scene manager, checks the "FATAL ERROR" box, and adds a
 * second log entry. It then relaunches the MIDlet and checks that the new canvas shows the log
 * with the newest entry first and empties store -7. The game stays stopped until '#' closes the
 * log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import main.GameMIDlet;

public class CrashLogTest {
    @Test
    public void aCrashIsLoggedAndTheNextLaunchShowsTheLogNewestFirstThenTheGame() throws Exception {
        Launcher.start();
        // an exception in a frame: the fatal-error box and one entry in record store -7
        Launcher.canvas.sceneManager = null;
        Launcher.waitFor(() -> Display.getDisplay(GameMIDlet.getInstance()).getCurrent() instanceof TextBox);
        assertEquals("FATAL ERROR", ((TextBox) Display.getDisplay(GameMIDlet.getInstance()).getCurrent()).getTitle());
        // appendLog is private, so it is reached by reflection and called on the crashed canvas.
        Method append = DeviceScreen.class.getDeclaredMethod("appendLog", String.class);
        append.setAccessible(true);
        append.invoke(Launcher.canvas, "second entry");
        // the next launch shows the stored log before the game and empties the store
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // A relaunch creates a new canvas, so this waits until GameCanvas.instance differs from
        // the old one.
        Launcher.waitFor(() -> GameCanvas.instance != Launcher.canvas);
        Field text = DeviceScreen.class.getDeclaredField("text");
        text.setAccessible(true);
        // A non-null text field means the new canvas is showing the stored log.
        Launcher.waitFor(() -> text.get(GameCanvas.instance) != null);
        String log = (String) text.get(GameCanvas.instance);
        // Entries are numbered in the order stored and shown newest first, so the added entry is 2
        // and the crash is 1.
        assertTrue(log, log.startsWith("2: second entry\n1: "));
        // The crash entry names the painting method and the exception.
        assertTrue(log, log.contains("During paintGameView(), error:") && log.contains("NullPointerException"));
        assertEquals(0, DeviceScreen.readRecordStore(-7).length);
        Launcher.frames(5);
        // While the log is shown, the game does not start even after several frames.
        assertFalse(GameCanvas.instance.running);
        // '#' closes the log and the game starts
        Launcher.canvas = GameCanvas.instance;
        Launcher.press('#');
        Launcher.waitFor(() -> Launcher.canvas.running);
    }
}
