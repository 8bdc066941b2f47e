/*
 * Models a moving object with a position, a type value and a live flag. The constructor marks it
 * alive and resets GameCore's spawn lock and counter. moveDown and moveUp shift y by a speed
 * chosen from the game mode and lane kind, and mark the object dead, dropping its image, once it
 * leaves the screen.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Projectile {
    boolean alive;
    short x;
    short y;
    short type;
    short speedOffset;
    Image image;
    int frameCount = 3;
    int margin;
    boolean moving;
    int frame = 0;

    public Projectile(GameCore game) {
        this.type = 2;
        GameCore.spawnLocked = false;
        activate(true);
    }

    final void setPosition(short newX, short newY) {
        this.x = newX;
        this.y = newY;
    }

    /**
     * The first argument is stored as the type, and speedOffset is not touched.
     */
    final void setMoving(short off, boolean moving) {
        this.type = off;
        this.moving = moving;
    }

    /**
     * Always marks the object alive whatever the argument holds, and restarts GameCore's spawn
     * counter.
     */
    final void activate(boolean onOff) {
        this.alive = true;
        GameCore.spawnCounter = 0;
    }

    final void moveDown() {
        switch (GameCore.gameMode) {
            default:
                break;
            case 0:
            case 1:
                // Modes 0 and 1 move at the slow speed unless the lane kind is 2, in which case
                // control falls through to the fast speed used by mode 2. Any other mode does not
                // move.
                if (GameCore.laneKind != 2) {
                    this.y = (short) (this.y + LayoutConstants.SPEED_SLOW);
                    break;
                }
            case 2:
                this.y = (short) (this.y + LayoutConstants.SPEED_FAST);
                break;
        }
        // Leaving past the bottom edge kills the object and drops its image.
        if (this.y > GameCore.screenHeight) {
            this.alive = false;
            this.image = null;
        }
    }

    final void moveUp() {
        switch (GameCore.gameMode) {
            default:
                break;
            case 0:
            case 1:
                // Modes 0 and 1 move at the fast speed only when the lane kind is 2 and
                // GameCore.active is set; otherwise they move slowly.
                if (GameCore.laneKind == 2 && GameCore.active) {
                    this.y = (short) (this.y - LayoutConstants.SPEED_FAST);
                    break;
                }
                this.y = (short) (this.y - LayoutConstants.SPEED_SLOW);
                break;
            case 2:
                this.y = (short) (this.y - LayoutConstants.SPEED_FAST);
                break;
        }
        // Crossing above the top edge kills the object and drops its image.
        if (this.y < 0) {
            this.alive = false;
            this.image = null;
        }
    }
}
