/*
 * Loads a sprite sheet resource and draws its frames. load reads cell groups, which are source
 * rectangles, and then sections of pages; each page lists placed cells that point into a group by
 * group index and cell id. loadImage supplies the image that draw cuts those rectangles from. draw
 * and getFrameBounds place cells by the same rule, mirroring a cell across the page width when
 * flipped. Call loadImage and load before draw; after release, draw returns at once and the size
 * getters report 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteSheet {
    private ShortReader reader = new ShortReader();

    /**
     * Group count from the first byte of the data; sizes groups and drives the group loop in load.
     */
    private byte sectionCountByte;
    /**
     * Section count; release walks this many sections, and getWidth and getHeight return 0 while
     * it is 0.
     */
    private int sectionCount;

    /**
     * Source rectangles indexed as [group][cellId]; draw and getFrameBounds read width, height, x
     * and y from here.
     */
    private Cell[][] groups;
    public Layout[] sections;

    /**
     * Image holders indexed by a cell's group in draw; loadImage creates only index 0.
     */
    private ImageHolder[] entries;
    /**
     * Replaced by a new Rect on every getFrameBounds call, so a Rect returned earlier is not
     * changed by a later call.
     */
    private Rect bounds = new Rect();

    public SpriteSheet() {
        new Rect();
    }

    /**
     * The palette bytes for setIndex are handed to DeviceScreen.setData and also passed to
     * Resources.loadImage, whose result becomes the image of the single holder.
     */
    public final void loadImage(int setIndex) {
        entries = new ImageHolder[1];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new ImageHolder();
        }

        byte[] bytes;

        ImageHolder entry = entries[0];
        int setId = setIndex;

        entry.image = null;
        DeviceScreen.setData((bytes = Resources.getPalette(setId)));
        entry.image = Resources.loadImage(setId, bytes);

        if (entry.image != null) {
            entry.image.getWidth();
            entry.image.getHeight();
        }
    }

    /**
     * Drops cells, pages, sections, groups and image holders and zeroes sectionCount, so load and
     * loadImage must run again before drawing.
     */
    public final void release() {
        SpriteSheet set = this;
        int sCount = set.sectionCount;
        if (set.sections != null) {
            for (int sectionIdx = 0; sectionIdx < sCount; sectionIdx++) {
                int pageCount = set.sections[sectionIdx].pageCount;
                for (int tupleId = 0; tupleId < pageCount; tupleId++) {
                    if (set.sections[sectionIdx].pages[tupleId].cells != null) {
                        set.sections[sectionIdx].pages[tupleId].cells = null;
                    }
                }

                set.sections[sectionIdx].pageCount = 0;
                if (set.sections[sectionIdx].pages != null) {
                    set.sections[sectionIdx].pages = null;
                }
            }

            set.sections = null;
        }

        if (set.groups != null) {
            for (int i = 0; i < set.groups.length; i++) {
                if (set.groups[i] != null) {
                    set.groups[i] = null;
                }
            }

            set.groups = null;
        }

        set.sectionCount = 0;
        SpriteSheet data2 = this;
        for (byte idx = 0; data2.entries != null && idx < data2.entries.length; idx++) {
            if (data2.entries[idx] != null) {
                ImageHolder entry;
                (entry = data2.entries[idx]).image = null;
                data2.entries[idx] = null;
            }
        }

        if (data2.entries != null) {
            data2.entries = null;
        }
    }

    /**
     * Both size getters read section 0 only and return 0 before load or after release.
     */
    public final int getHeight(int set) {
        int height = 0;
        if (sectionCount > 0) {
            height = sections[0].height;
        }

        return height;
    }

    public final int getWidth(int set) {
        int width = 0;
        if (sectionCount > 0) {
            width = sections[0].width;
        }

        return width;
    }

    /**
     * Reads in data order: a group count byte and the groups, a short section count, then per
     * section its page count, width and height, per page its cell count, width and three more
     * shorts, and per cell minX, minY, cellId, a flip boolean and a group byte.
     */
    public final void load(int set) {
        Resources.getSize(set);

        sectionCountByte = DeviceScreen.readByte();
        groups = new Cell[sectionCountByte][];
        for (int i = 0; i < sectionCountByte; i++) {
            short pageCount = reader.readShort();
            groups[i] = new Cell[pageCount];
            short[] cells = new short[4];
            // Reads pageCount >> 3 records of four shorts, e.g. a count of 16 yields 2 rectangles,
            // so a cell's cellId must stay below that number for draw to find it.
            for (int j = 0; j < pageCount >> 3; j++) {
                for (int k = 0; k < 4; k++) {
                    cells[k] = reader.readShort();
                }
                groups[i][j] = new Cell(cells[0], cells[1], cells[2], cells[3]);
            }
        }

        short sectionCount = reader.readShort();
        this.sectionCount = sectionCount;
        this.sections = new Layout[sectionCount];
        for (int i = 0; i < sectionCount; i++) {
            short pageCount = reader.readShort();
            short pageSize = reader.readShort();
            short pageIndex = reader.readShort();

            sections[i] = new Layout();
            sections[i].pageCount = pageCount;
            sections[i].width = pageSize;
            sections[i].height = pageIndex;
            sections[i].pages = new Row[pageCount];
            for (int j = 0; j < pageCount; j++) {
                short cellCount = reader.readShort();
                short frameWidth = reader.readShort();
                // These three page shorts are read and discarded so the cell records that follow
                // line up.
                reader.readShort();
                reader.readShort();
                reader.readShort();

                sections[i].pages[j] = new Row();
                sections[i].pages[j].cellCount = cellCount;
                sections[i].pages[j].width = frameWidth;
                sections[i].pages[j].cells = new FrameCell[cellCount];
                for (int k = 0; k < cellCount; k++) {
                    sections[i].pages[j].cells[k] = new FrameCell();
                    sections[i].pages[j].cells[k].minX = reader.readShort();
                    sections[i].pages[j].cells[k].minY = reader.readShort();
                    sections[i].pages[j].cells[k].cellId = reader.readShort();
                    sections[i].pages[j].cells[k].flipped = DeviceScreen.readBoolean();
                    sections[i].pages[j].cells[k].group = DeviceScreen.readByte();
                }
            }
        }
    }

    /**
     * Draws every cell of page index in section set at posX, posY; flagX mirrors the whole page
     * and each cell's own flipped flag inverts that choice.
     */
    public final void draw(Graphics g, ImageDrawer ig, boolean flagX, int set, int index,
            int posX, int posY, int type) {
        if (this.sections == null) {
            return;
        }
        // Only a negative set and a too-large index return early; set must also be below the
        // section count and the sheet must be loaded.
        if (set < 0 || index >= sections[set].pageCount) {
            return;
        }

        int cellCount = sections[set].pages[index].cellCount;
        for (int i = 0; i < cellCount; i++) {
            Row row = sections[set].pages[index];
            int minX = row.cells[i].minX;
            int drawY = row.cells[i].minY + posY;
            int cellId = row.cells[i].cellId;
            int model = row.cells[i].group;
            int frameWidth = row.width;
            short cellWidth = groups[model][cellId].width;
            short cellHeight = groups[model][cellId].height;
            short srcY = groups[model][cellId].y;
            short srcX = groups[model][cellId].x;

            int drawX;
            boolean flip = flagX;
            // Example: page width 40, cell minX 5 and width 10 at posX 100 draw at 125 mirrored
            // and at 105 otherwise, so the cell keeps its distance from the opposite edge.
            if (flagX) {
                // mirror the cell inside the frame width
                drawX = posX + (frameWidth - minX - cellWidth);
            } else {
                drawX = minX + posX;
            }
            // The effective flip is flagX exclusive-or the cell flag: a flipped cell on a mirrored
            // page is drawn unflipped.
            if (row.cells[i].flipped) {
                flip = !flagX;
            }

            // The cell's group picks the image, so entries needs an element at that index.
            ImageHolder pBox = this.entries[model + 0];
            // The last drawRegion argument is 0 for an unflipped cell and 2 for a flipped one.
            if (!flip) {
                ImageDrawer.drawRegion(g, pBox, drawX, drawY, srcX, srcY, cellWidth, cellHeight, 0);
            } else {
                ImageDrawer.drawRegion(g, pBox, drawX, drawY, srcX, srcY, cellWidth, cellHeight, 2);
            }
        }
    }

    /**
     * Returns a cell's rectangle relative to the page origin, mirrored by the same rule as draw
     * when flip is set; out-of-range indices return the fresh Rect as constructed.
     */
    public final Rect getFrameBounds(int set, int index, int cellIndex, boolean flip) {
        bounds = new Rect();
        // Only upper bounds are checked; negative indices go straight to the arrays.
        if (set < this.sectionCount
                && index < sections[set].pageCount
                && cellIndex < sections[set].pages[index].cellCount) {
            int frameWidth = sections[set].pages[index].width;

            int cellId = sections[set].pages[index].cells[cellIndex].cellId;
            int model = sections[set].pages[index].cells[cellIndex].group;

            if (flip) {
                bounds.x = frameWidth
                        - sections[set].pages[index].cells[cellIndex].minX
                        - groups[model][cellId].width;
            } else {
                bounds.x = sections[set].pages[index].cells[cellIndex].minX;
            }

            bounds.y = sections[set].pages[index].cells[cellIndex].minY;
            bounds.width = groups[model][cellId].width;
            bounds.height = groups[model][cellId].height;

        }

        return bounds;
    }
}
