/*
 * Starts the game with a jad that has link properties, so the main menu's fourth item opens screen
 * 14. Its left soft key makes the platform request, which is caught through the host's message
 * listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class UpsellTest {
    /**
     * Volatile because the listener writes it while the test polls it.
     */
    static volatile String request;

    @Test
    public void theLinkItemHandsItsUrlToTheHost() throws Exception {
        // the headless host reports each platformRequest as an info message
        Message.addListener((type, title, text, e) -> request = text);
        Launcher.start("--propertiesjad", "src/test/resources/upsell.jad");
        Launcher.toMainMenu(false);
        Launcher.select(3);
        assertEquals(14, GameScreenController.currentScreen);
        Launcher.press(Launcher.SOFT_LEFT);
        Launcher.waitFor(() -> request != null);
        assertEquals("MIDlet requests that the device handle the following URL: http://localhost/more-games", request);
    }
}
