package unnamed;

/** Spacing of the name-entry rows. */
public final class Spacing {
    public static int padding = 2;
}
