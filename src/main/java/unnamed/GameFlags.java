/*
 * Carries per-screen settings: a frame delay in milliseconds and switches for animation, switch
 * notification, timer resume, dropping on leave and reset on enter. GameCanvas builds one with a
 * 70 ms delay for the splash slot.
 */
package unnamed;

public final class GameFlags {
    public long frameDelay = 10L;
    public boolean animated = false;
    public boolean notifySwitch = true;
    public boolean resumeTimer = true;
    public boolean dropOnLeave = false;
    public boolean resetOnEnter = true;
}
