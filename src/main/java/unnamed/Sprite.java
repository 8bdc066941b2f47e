package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One sprite (or font glyph) of a .GOB array: a region of a shared atlas image.
 */
public class Sprite {

	public short offsetX;
	public short offsetY;
	public short width;
	public short height;
	public short originX;
	public short originY;
	public short frameIndex;
	public short frameCount;
	public short flags;
	public short srcX;
	public short srcY;

	Image image;


	Sprite() {
	}

	/**
	 * Binds every sprite of a gob to its atlas image.
	 * @param highBits resource id of the atlas PNG
	 */
	static void loadImages(Sprite[] sprites, char highBits, byte[] coords) {
		final Image atlas = Resources.getImage(highBits);
		for (int i = 0; i < sprites.length; i++)
			sprites[i].image = atlas;
	}

	/**
	 * Copies the 10 gob field values (the array is shared between calls).
	 */
	final void readFields(short[] v) {
		offsetX = v[0];
		offsetY = v[1];
		width = v[2];
		height = v[3];
		srcX = v[4];
		srcY = v[5];
		originX = v[6];
		originY = v[7];
		frameIndex = v[8];
		frameCount = v[9];
	}

	public Sprite copy() {
		return new AlphaImage(this);
	}

	public void setFrame(int frameIndex) {
	}

	public void paint(Graphics g, int x, int y, int anchor) {
		g.drawRegion(image, srcX, srcY, width, height, 0, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
	}

	static void copyAll(Sprite[] sprites) {
		for (int i = 0; i < sprites.length; i++)
			sprites[i] = sprites[i].copy();
	}

	public final Sprite copyWithAlpha(int alpha) {
		final Sprite result = new AlphaImage(this);
		result.setFrame(alpha);
		return result;
	}
}
