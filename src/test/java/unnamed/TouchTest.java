package unnamed;

import static org.junit.Assert.assertEquals;


import org.junit.Test;

public class TouchTest {
    /** A tap where the screen shows its target: pointer press, frames, release, frames. */
    private static void touch(int x, int y) throws Exception {
        Launcher.canvas.pointerPressed(x, y);
        Launcher.frames(2);
        Launcher.canvas.pointerReleased(x, y);
        Launcher.frames(4);
    }

    @Test
    public void titleMenuStoryLeapPauseAndKeypadByTouch() throws Exception {
        Launcher.start();
        Launcher.waitFor(() -> SplashScreen.state == 4);
        touch(230, 310); // right soft key: sound off
        Launcher.waitFor(() -> SplashScreen.state == 3);
        touch(120, 160); // title
        Launcher.waitFor(() -> Launcher.canvas.sceneManager.getCurrent() == 1);
        Launcher.settle();
        touch(120, 168); // the menu row: Play
        Launcher.frames(25);
        assertEquals(5, GameScreenController.currentScreen);
        touch(120, 168); // Story
        Launcher.frames(25);
        assertEquals(7, GameCore.screenState);
        while (GameCore.screenState == 7) {
            touch(10, 310); // left soft key through the intro
        }
        Launcher.waitFor(() -> GameCore.screenState == 4);
        Launcher.frames(5);
        Animation player = (Animation) Launcher.field(Launcher.game(), "player");
        int x = player.offset.x;
        touch(230, 160); // the right third leaps right, onto the next row's platform
        Launcher.frames(12);
        assertEquals(48, player.offset.x - x);
        touch(10, 310); // the menu icon opens the pause menu
        assertEquals(2, GameCore.screenState);
        // resume, leap on to the game-over prompt, No leads to name entry, and a keypad key types
        touch(120, 100); // Resume
        while (GameCore.screenState == 4) {
            touch(120, 160);
            Launcher.frames(12);
        }
        touch(230, 310);
        Launcher.frames(10);
        assertEquals(18, GameCore.screenState);
        touch(90, 160); // key 2
        assertEquals("A", GameCore.config.getComposing());
    }
}
