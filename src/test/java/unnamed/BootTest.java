/*
 * Boots the game headless and waits for scene 0 and splash state 4, then checks that record store
 * -7, the crash log, is empty.
 */
package unnamed;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BootTest {
    @Test
    public void bootShowsTheLogosThenTheSoundQuestionWithoutACrash() throws Exception {
        Launcher.start();
        Launcher.waitFor(() -> Launcher.canvas.sceneManager.getCurrent() == 0);
        Launcher.waitFor(() -> SplashScreen.state == 4);
        byte[] log = DeviceScreen.readRecordStore(-7);
        // Asserting null on the decoded log prints any logged crash text as the failure message.
        assertNull(log == null || log.length == 0 ? null : new String(log));
    }
}
