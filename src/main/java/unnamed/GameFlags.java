package unnamed;

public final class GameFlags {
    public long frameDelay = 10L;
    public boolean soundOn = false;
    public boolean vibrateOn = true;
    public boolean showHints = true;
    public boolean paused = false;
    public boolean visible = true;
}
