/*
 * Draws part of an image after clamping the source rectangle to the image bounds. Any exception
 * from the draw is caught and the coordinates are printed instead. The constructor takes the
 * screen size but keeps nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageDrawer {
    public ImageDrawer(int screenWidth, int screenHeight) {
    }

    public static void drawRegion(Graphics g, ImageHolder src, int x, int y,
                                  int imgX, int imgY, int w, int h, int reg) {
        // Negative source offsets become 0. The width and height are then cut at the image edge;
        // for example, imgX 100 with w 50 on a 120-pixel image draws 20 pixels.
        if (imgX < 0) {
            imgX = 0;
        }
        if (imgY < 0) {
            imgY = 0;
        }
        if (imgX + w > src.image.getWidth()) {
            w = src.image.getWidth() - imgX;
        }
        if (imgY + h > src.image.getHeight()) {
            h = src.image.getHeight() - imgY;
        }
        // A failed draw, such as one with a region of zero or negative size, is logged and skipped
        // so that painting carries on.
        try {
            g.drawRegion(src.image, imgX, imgY, w, h, reg, x, y, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            System.out.println(
                    new StringBuffer("imgX : ").append(imgX).append(" imgY: ")
                            .append(imgY).append("  screenX  : ").append(x).append("  screenY: ")
                            .append(y).toString());
        }
    }
}
