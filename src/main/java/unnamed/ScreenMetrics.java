package unnamed;

/** Soft-key bar metrics. */
public final class ScreenMetrics {
    /** x centre of a soft-key icon on its half of the bar */
    public static int softKeyCenter = 30;
}
