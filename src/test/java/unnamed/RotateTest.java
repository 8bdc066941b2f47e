package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

public class RotateTest {
    @Test
    public void aWideScreenShowsTheNoticeAndTurningBackResumesTheGame() throws Exception {
        Launcher.start("--resizableDevice", "320", "240");
        Launcher.frames(10);
        assertEquals(320, Launcher.canvas.getWidth());
        assertTrue(noticeShown());
        assertFalse(Launcher.canvas.running);
        resize(240, 320);
        Launcher.waitFor(() -> Launcher.canvas.running);
        // turning while the game runs pauses it behind the notice; turning back resumes it
        resize(320, 240);
        Launcher.waitFor(RotateTest::noticeShown);
        resize(240, 320);
        Launcher.waitFor(() -> SplashScreen.state == 4);
        Launcher.toMainMenu(true);
        // a key pressed while the notice shows is not acted on when the screen turns back
        Launcher.select(0);
        Launcher.select(0);
        Animation player = (Animation) Launcher.field(Launcher.skipIntro(), "player");
        int x = player.offset.x;
        resize(320, 240);
        Launcher.waitFor(RotateTest::noticeShown);
        Launcher.press(x > 100 ? Launcher.LEFT : Launcher.RIGHT);
        resize(240, 320);
        // the game comes back behind its pause menu; after Resume the player stands where it stood
        Launcher.waitFor(() -> GameCore.screenState == 2);
        Launcher.press(Launcher.SOFT_LEFT);
        Launcher.frames(12);
        assertEquals(4, GameCore.screenState);
        assertEquals(x, player.offset.x);
    }

    private static void resize(int w, int h) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, w, h));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    /** The notice: white text on black (a fresh buffer is all white). */
    private static boolean noticeShown() throws Exception {
        Field f = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredField("offscreenBuffer");
        f.setAccessible(true);
        Image screen = (Image) f.get(Launcher.canvas);
        int[] rgb = new int[screen.getWidth() * screen.getHeight()];
        screen.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        int count = 0;
        for (int c : rgb) {
            count += (c & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
        }
        return rgb[0] == 0xFF000000 && count > 0;
    }
}
