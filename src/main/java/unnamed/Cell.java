package unnamed;

/** One atlas region of a sprite sheet: its size and its top-left corner in the image. */
final class Cell {
    short width;
    short height;
    short y;
    short x;

    Cell(short width, short height, short y, short x) {
        this.width = width;
        this.height = height;
        this.y = y;
        this.x = x;
    }
}
