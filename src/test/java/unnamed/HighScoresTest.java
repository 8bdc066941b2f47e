/*
 * Saves one score table per mode and opens High Scores (screen 6) to check which table menu page 6
 * draws. Right and '6' step forward through Endless, Challenge and Story, and Left steps back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoresTest {
    private static void shows(String text) throws Exception {
        // Polls, because the drawn text only changes on a later frame; drawn separates jumps with
        // spaces, which gives "Name Score CAT 500".
        Launcher.waitFor(() -> Launcher.drawn(g -> GameCore.config.paintMenu(g, 6)).contains(text));
    }

    @Test
    public void eachModeShowsItsSavedTable() throws Exception {
        Launcher.start();
        // Rows are given in store order: Story, Endless, then an empty Challenge table, which
        // shows "No scores yet".
        Launcher.saveScores(new String[] {"ANN", "1200", "BOB", "800"}, new String[] {"CAT", "500"}, new String[0]);
        Launcher.toMainMenu(false);
        Launcher.select(1);
        assertEquals(6, GameScreenController.currentScreen);
        shows("Endless Name Score CAT 500");
        Launcher.press(Launcher.RIGHT);
        shows("Challenge Name Score No scores yet");
        Launcher.press('6');
        // From Challenge, the next table wraps round to Story.
        shows("Story Name Score ANN 1200 BOB 800");
        Launcher.press(Launcher.LEFT);
        shows("Challenge");
    }
}
