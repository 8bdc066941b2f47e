/*
 * Holds one sprite-sheet-backed slot whose sheet is chosen by a kind number. The no-argument
 * constructor only sets priority and kind from GameCore.gameMode and loads nothing. The
 * one-argument constructor sets both from its argument and then calls buildFrames and reset. The
 * loaded sheet depends on kind at the moment buildFrames runs, so kind must be set before calling
 * it.
 */
package unnamed;

public final class Animation extends ScreenSlot {
    SpriteSheet sheet;
    int state;
    int dir;
    int blink;
    // the player is drawn
    boolean shown = true;
    int startFrame;
    int endFrame;

    public Animation() {
        // kind is 1 in every branch, and only priority differs by mode. A gameMode outside 0..2
        // leaves both at their inherited values.
        if (GameCore.gameMode == 0) {
            this.priority = 1;
            this.kind = 1;
        } else if (GameCore.gameMode == 1) {
            this.priority = 3;
            this.kind = 1;
        } else if (GameCore.gameMode == 2) {
            this.priority = 2;
            this.kind = 1;
        }
    }

    public Animation(int mode) {
        this.priority = mode;
        // The cast keeps only the low byte of mode, while priority keeps the full int. buildFrames
        // then overwrites priority with this byte value.
        this.kind = (byte) mode;
        buildFrames();
        reset();
    }

    public final void buildFrames() {
        // the frames are those of the kind the player has now
        this.priority = this.kind;
        // Each branch loads a data id and an image id that is the data id plus one. A kind outside
        // 1..6 leaves sheet unchanged, which is null on a new object.
        if (this.priority == 1) {
            this.sheet = new SpriteSheet();
            this.sheet.load(31744);
            this.sheet.loadImage(31745);
            return;
        }
        if (this.priority == 3) {
            this.sheet = new SpriteSheet();
            this.sheet.load(33792);
            this.sheet.loadImage(33793);
            return;
        }
        if (this.priority == 2) {
            this.sheet = new SpriteSheet();
            this.sheet.load(35840);
            this.sheet.loadImage(35841);
            return;
        }
        if (this.priority == 5) {
            this.sheet = new SpriteSheet();
            this.sheet.load(32768);
            this.sheet.loadImage(32769);
            return;
        }
        if (this.priority == 4) {
            this.sheet = new SpriteSheet();
            this.sheet.load(36864);
            this.sheet.loadImage(36865);
            return;
        }
        if (this.priority == 6) {
            this.sheet = new SpriteSheet();
            this.sheet.load(37888);
            this.sheet.loadImage(37889);
        }
    }

    /**
     * Clears the inherited frame counter and active flag and makes the slot visible, so a rebuilt
     * slot starts from its first frame.
     */
    public final void reset() {
        this.active = false;
        this.frame = 0;
        this.visible = true;
    }
}
