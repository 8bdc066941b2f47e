package unnamed;

public final class Animation extends ScreenSlot {
    SpriteSheet frames;
    int startFrame;
    int endFrame;

    public Animation() {
        if (GameCore.difficulty == 0) {
            this.priority = 1;
            this.kind = 1;
        } else if (GameCore.difficulty == 1) {
            this.priority = 3;
            this.kind = 1;
        } else if (GameCore.difficulty == 2) {
            this.priority = 2;
            this.kind = 1;
        }
    }

    public Animation(int mode) {
        this.priority = mode;
        buildFrames();
        reset();
    }

    public final void buildFrames() {
        if (this.priority == 1) {
            this.frames = new SpriteSheet();
            this.frames.load(31744);
            this.frames.loadImage(31745);
            return;
        }
        if (this.priority == 3) {
            this.frames = new SpriteSheet();
            this.frames.load(33792);
            this.frames.loadImage(33793);
            return;
        }
        if (this.priority == 2) {
            this.frames = new SpriteSheet();
            this.frames.load(35840);
            this.frames.loadImage(35841);
            return;
        }
        if (this.priority == 5) {
            this.frames = new SpriteSheet();
            this.frames.load(32768);
            this.frames.loadImage(32769);
            return;
        }
        if (this.priority == 4) {
            this.frames = new SpriteSheet();
            this.frames.load(36864);
            this.frames.loadImage(36865);
            return;
        }
        if (this.priority == 6) {
            this.frames = new SpriteSheet();
            this.frames.load(37888);
            this.frames.loadImage(37889);
        }
    }

    public final void reset() {
        this.active = false;
        this.index = 0;
        this.visible = true;
    }
}
