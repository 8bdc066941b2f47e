/*
 * Mutable int rectangle; set assigns position and size together and reset zeroes all four.
 */
package unnamed;

public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void reset() {
        set(0, 0, 0, 0);
    }
}
