package unnamed;

public final class Tuning {
    public static int offsetX = 10;

    public static int offsetY = 10;
}
