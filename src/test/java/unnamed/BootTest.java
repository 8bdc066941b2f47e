package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BootTest {
    @Test
    public void bootReachesTheSplashScreen() throws Exception {
        Launcher.start();
        for (int i = 0; i < 40; i++) {
            System.out.println("splash state " + SplashScreen.state + " scene " + Launcher.canvas.sceneManager.getCurrent());
            Launcher.frames(3);
        }
        assertEquals(0, Launcher.canvas.sceneManager.getCurrent());
    }
}
