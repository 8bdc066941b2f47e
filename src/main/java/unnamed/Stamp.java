package unnamed;

public final class Stamp {
    public String name = "";
    public long score = 0L;
    /** frames that a menu arrow stays lit after its key */
    public static int blinkTime = 3;
    /** challengeSetting that a new game of modes 0 and 2 starts with */
    public static int defaultChallengeSetting = 0;

    public final void clear() {
        this.name = null;
        this.score = 0L;
    }
}
