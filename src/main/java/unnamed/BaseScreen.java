/*
 * Acts as the base for screens, with empty hooks that subclasses override for events, updates,
 * visibility, focus and drawing. Each instance gets its own GameFlags, and all screens share one
 * static controller used by setState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BaseScreen {
    protected GameFlags screen;
    static AnimationController sceneManager;
    public static Object lock;
    boolean active = true;
    int frame = 0;

    public BaseScreen() {
        this.screen = new GameFlags();
    }

    protected void onEvent(int event) {
    }

    protected void onUpdate() {
    }

    protected void onVisibility(boolean visible) {
    }

    protected void onFocus(boolean focused) {
    }

    protected void onDraw(Graphics g) {
    }

    /**
     * Forwards to the shared controller, always passing true whatever saveState holds.
     * GameCore.sceneId is updated even when no controller is set yet.
     */
    public static void setState(int screenId, boolean saveState) {
        if (sceneManager != null) {
            sceneManager.setState(screenId, true);
        }
        GameCore.sceneId = (byte) screenId;
    }
}
