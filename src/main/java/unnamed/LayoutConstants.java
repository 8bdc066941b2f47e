package unnamed;

/** Layout and speed constants of the play field. */
public final class LayoutConstants {
    /** world scroll per frame while the field moves: SPEED_FAST on lane kind 2 levels and in mode 2, SPEED_SLOW on the others */
    public static int SPEED_SLOW = 15;
    public static int SPEED_FAST = 2;
    /** y shift of the first rows of platforms */
    public static int verticalOffset = 0;
    public static int hitEffectSize = 16;
    /** frames of the rope animation, and the frames between two of them */
    public static int ropeFrameCount = 13;
    public static int ropeInterval = 2;
    /** refill value of the saved lives and shield (the start lives) */
    public static int maxValue = 3;
    /** background strips per level */
    public static int LANE_COUNT = 20;
    /** words in the blocked-name list, resource 1025 */
    public static int blockedWordCount = 4;
}
