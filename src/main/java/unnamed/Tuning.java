package unnamed;

public final class Tuning {
    public static int offsetX = 10;

    public static int offsetY = 10;

    /** collectibles for an extra life, and the points of a bonus item */
    public static int lifeEvery = 10;

    public static int bonusValue = 100;
}
