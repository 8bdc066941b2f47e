/*
 * Keeps, per level index, two rows of scrolling segments (front and back) and the strip image
 * whose height spaces them. Construction builds the rows, then load positions the current level
 * and picks the image for GameCore.levelIndex; resetLanePositions lays that level's segments out
 * one image height apart in GameCore.direction, and scrollForward or scrollBackward shift them by
 * a per-mode speed each call. All of these read shared GameCore state, so levelIndex, direction,
 * gameMode and laneKind must be set before they run, and on levels 8 to 11 only the front row
 * moves.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Lanes {
    /**
     * Indexed [level][segment]; the constructors replace every 50-wide row with one of length
     * size.
     */
    Range[][] frontLanes = new Range[20][50];
    /**
     * Same layout as frontLanes; on levels 8 to 11 its segments are neither respaced nor scrolled.
     */
    Range[][] backLanes = new Range[20][50];
    /**
     * Replaced in the constructors by one Range per LayoutConstants.LANE_COUNT.
     */
    private Range[] items = new Range[20];

    Image image;
    public int phase = 0;
    short size = 2;
    /**
     * Pixel height of the level image, used as the gap between neighbouring segments.
     */
    public int height;
    /**
     * Running scroll total, changed once per segment on each scroll call and wrapped to 16 bits by
     * the cast.
     */
    private short offset;

    public Lanes() {
        for (int lane = 0; lane < 20; lane++) {
            this.frontLanes[lane] = new Range[this.size];
            for (int i = 0; i < this.size; i++) {
                this.frontLanes[lane][i] = new Range(this);
            }
            this.backLanes[lane] = new Range[this.size];
            for (int i = 0; i < this.size; i++) {
                this.backLanes[lane][i] = new Range(this);
            }
        }
        this.items = new Range[LayoutConstants.LANE_COUNT];
        for (int lane = 0; lane < LayoutConstants.LANE_COUNT; lane++) {
            this.items[lane] = new Range(this);
        }
        load();
    }

    /**
     * Builds rows of the given length; resetLanePositions writes segment 1 on every call, so size
     * must be at least 2.
     */
    public Lanes(short size) {
        for (int lane = 0; lane < 20; lane++) {
            this.frontLanes[lane] = new Range[size];
            for (int i = 0; i < size; i++) {
                this.frontLanes[lane][i] = new Range(this);
            }
            this.backLanes[lane] = new Range[size];
            for (int i = 0; i < size; i++) {
                this.backLanes[lane][i] = new Range(this);
            }
        }

        this.items = new Range[LayoutConstants.LANE_COUNT];
        for (int lane = 0; lane < LayoutConstants.LANE_COUNT; lane++)
            this.items[lane] = new Range(this);
        // Assigned after the rows were built from the parameter but before load, so the
        // repositioning loops use the new count.
        this.size = size;

        load();
    }

    /**
     * Only the row for GameCore.levelIndex is touched; segment 0 is anchored at 0 and the rest are
     * spaced by height, e.g. height 40, size 3 and direction 0 give y values 0, -40, -80.
     */
    public final void resetLanePositions() {
        int lane = GameCore.levelIndex;
        this.frontLanes[lane][0].y = 0;
        this.frontLanes[lane][0].start = 0;
        this.frontLanes[lane][1].start = 0;
        this.backLanes[lane][0].y = 0;
        this.backLanes[lane][0].start = 0;
        this.backLanes[lane][1].start = 0;

        // Direction 0 stacks segments at negative y, direction 1 at positive y; any other value
        // leaves segments past 0 where they were.
        switch (GameCore.direction) {
            case 0:
                // On levels 8 to 11 the back row keeps its old positions beyond segment 0.
                if ((GameCore.levelIndex >= 8) && (GameCore.levelIndex <= 11)) {


                    for (int i = 1; i < this.size; i++) {
                        this.frontLanes[GameCore.levelIndex][i].y = (0 - this.height * i);
                    }
                    return;
                }


                for (int i = 1; i < this.size; i++) {
                    this.frontLanes[GameCore.levelIndex][i].y = (0 - this.height * i);
                    this.backLanes[GameCore.levelIndex][i].y = (0 - this.height * i);
                }

                break;
            case 1:
                if ((GameCore.levelIndex >= 8) && (GameCore.levelIndex <= 11)) {


                    for (int i = 1; i < this.size; i++) {
                        this.frontLanes[GameCore.levelIndex][i].y = (0 + this.height * i);
                    }

                    return;
                }


                for (int i = 1; i < this.size; i++) {
                    this.frontLanes[GameCore.levelIndex][i].y = (0 + this.height * i);
                    this.backLanes[GameCore.levelIndex][i].y = (0 + this.height * i);
                }

                break;
        }
    }

    private void load() {
        resetLanePositions();

        // Levels 8 to 11, the ones whose back row stays still, get their own strip image; the
        // other levels share two.
        switch (GameCore.levelIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
                this.image = Resources.getImage(58368);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
            case 13:
            case 14:
            case 15:
                this.image = Resources.getImage(59392);
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                this.image = Resources.getImage(60416);
                break;
        }

        this.height = this.image.getHeight();
        this.image.getWidth();

        getWidth();
    }

    /**
     * Total span of the row: size times height, e.g. 2 segments of height 40 give 80; a size of
     * zero or less falls back to one height.
     */
    public final int getWidth() {
        int w = 0;
        if (this.size > 0) {
            w = this.size * this.height;
        } else {
            w = this.height;
        }
        return w;
    }

    /**
     * Moves each segment of the current level toward positive y by the mode's speed; scrollForward
     * is the mirror image.
     */
    public final void scrollBackward() {
        // Nothing scrolls while the game is inactive or in screen states 32, 27, 2 or 29.
        if ((!GameCore.active) || (GameCore.screenState == 32) || (GameCore.screenState == 27) || (GameCore.screenState == 2) || (GameCore.screenState == 29)) {
            return;
        }

        for (int i = 0; i < this.size; i++) {
            // Modes 0 and 1 move fast only when laneKind is 2 and slow otherwise, mode 2 always
            // moves fast, and mode 3 or any other value moves nothing.
            switch (GameCore.gameMode) {
                case 0:
                case 1:
                    if (GameCore.laneKind == 2) {
                        if ((GameCore.levelIndex >= 8) && (GameCore.levelIndex <= 11)) {
                            this.frontLanes[GameCore.levelIndex][i].y += LayoutConstants.SPEED_FAST;
                        } else {
                            this.frontLanes[GameCore.levelIndex][i].y += LayoutConstants.SPEED_FAST;
                            this.backLanes[GameCore.levelIndex][i].y += LayoutConstants.SPEED_FAST;
                        }

                        // Added inside the segment loop, so one call with size 2 moves offset by
                        // twice the speed.
                        this.offset = ((short) (this.offset + LayoutConstants.SPEED_FAST));
                    } else {
                        if ((GameCore.levelIndex >= 8) && (GameCore.levelIndex <= 11)) {
                            this.frontLanes[GameCore.levelIndex][i].y += LayoutConstants.SPEED_SLOW;
                        } else {
                            this.frontLanes[GameCore.levelIndex][i].y += LayoutConstants.SPEED_SLOW;
                            this.backLanes[GameCore.levelIndex][i].y += LayoutConstants.SPEED_SLOW;
                        }

                        this.offset = ((short) (this.offset + LayoutConstants.SPEED_SLOW));
                    }

                    break;
                case 2:
                    if ((GameCore.levelIndex >= 8) && (GameCore.levelIndex <= 11)) {
                        this.frontLanes[GameCore.levelIndex][i].y += LayoutConstants.SPEED_FAST;
                    } else {
                        this.frontLanes[GameCore.levelIndex][i].y += LayoutConstants.SPEED_FAST;
                        this.backLanes[GameCore.levelIndex][i].y += LayoutConstants.SPEED_FAST;
                    }

                    this.offset = ((short) (this.offset + LayoutConstants.SPEED_FAST));

                    break;
                case 3:
            }
        }
    }

    /**
     * Same rules as scrollBackward but subtracts the speed, moving segments toward negative y.
     */
    public final void scrollForward() {
        if ((!GameCore.active) || (GameCore.screenState == 32) || (GameCore.screenState == 27) || (GameCore.screenState == 2) || (GameCore.screenState == 29)) {
            return;
        }

        for (int i = 0; i < this.size; i++) {
            switch (GameCore.gameMode) {
                case 0:
                case 1:
                    if (GameCore.laneKind == 2) {
                        if ((GameCore.levelIndex >= 8) && (GameCore.levelIndex <= 11)) {
                            this.frontLanes[GameCore.levelIndex][i].y -= LayoutConstants.SPEED_FAST;
                        } else {
                            this.frontLanes[GameCore.levelIndex][i].y -= LayoutConstants.SPEED_FAST;
                            this.backLanes[GameCore.levelIndex][i].y -= LayoutConstants.SPEED_FAST;
                        }

                        this.offset = ((short) (this.offset - LayoutConstants.SPEED_FAST));
                    } else {
                        if ((GameCore.levelIndex >= 8) && (GameCore.levelIndex <= 11)) {
                            this.frontLanes[GameCore.levelIndex][i].y -= LayoutConstants.SPEED_SLOW;
                        } else {
                            this.frontLanes[GameCore.levelIndex][i].y -= LayoutConstants.SPEED_SLOW;
                            this.backLanes[GameCore.levelIndex][i].y -= LayoutConstants.SPEED_SLOW;
                        }
                        this.offset = ((short) (this.offset - LayoutConstants.SPEED_SLOW));
                    }

                    break;
                case 2:
                    if ((GameCore.levelIndex >= 8) && (GameCore.levelIndex <= 11)) {
                        this.frontLanes[GameCore.levelIndex][i].y -= LayoutConstants.SPEED_FAST;
                    } else {
                        this.frontLanes[GameCore.levelIndex][i].y -= LayoutConstants.SPEED_FAST;
                        this.backLanes[GameCore.levelIndex][i].y -= LayoutConstants.SPEED_FAST;
                    }

                    this.offset = ((short) (this.offset - LayoutConstants.SPEED_FAST));

                    break;
                case 3:
            }
        }
    }
}
