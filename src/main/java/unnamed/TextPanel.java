/*
 * A scrolling text box: setText turns <br> into line breaks, wraps the text to the panel width and
 * notes whether it has more lines than visibleLines; scroll moves it one line at a time; paint
 * clips to the visible lines, draws the text shifted by scrollOffset with the arrows allowed, and
 * records the arrows' touch areas in GameCanvas slot arrays. paint needs setText first, since the
 * renderer is created there.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel {
   /**
    * 20 pixels each side on screens at least 240 wide, else 10; 240 wide gives a 200-pixel text
    * width.
    */
   private int padding;
   private int visibleLines = 8;
   private Rect bounds;
   private WrappedText textRenderer;
   private int lineHeight = 0;
   private int scrollOffset = 0;
   private GameCanvas display;
   /**
    * scrollingUp marks that an up scroll is possible and the up arrow shows; scrolling does the
    * same for down.
    */
   private boolean scrollingUp;
   private boolean scrolling;
   private boolean overflows = false;
   private boolean held;
   // a TextPanel made without a display is only an effect's state: shown, frame and kind
   boolean visible;
   int value;
   int type;

   TextPanel() {
   }

   public TextPanel(GameCanvas display) {
      this.display = display;
      this.bounds = new Rect();
      new Rect();
      if (GameCore.screenWidth >= 240) {
         this.padding = 20;
      } else {
         this.padding = 10;
      }

      this.bounds.width = GameCore.screenWidth - 2 * this.padding;
      this.resetScroll();
      this.held = false;
   }

   private void resetScroll() {
      this.scrollOffset = 0;
      this.overflows = false;
      this.held = false;
   }

   public final void paint(Graphics graphics, int y, boolean focused) {
      int visibleHeight = this.lineHeight * this.visibleLines;
      int arrowOffset = GameCore.fontHeight * this.visibleLines + 6;
      int left = GameCore.screenWidth - this.bounds.width >> 1;
      GameCanvas.tileset.setFont(GameCanvas.glyphs);
      graphics.setClip(left, y, this.bounds.width, GameCanvas.tileset.getHeight() * this.visibleLines);
      this.textRenderer.draw(graphics, (GameCore.screenWidth >> 1) - (this.bounds.width >> 1), y + this.scrollOffset, 4);
      if (this.scrollingUp) {
         // Arrow x is (screenWidth - half the arrows image) / 2, centring one frame; the up arrow
         // sits two image heights above y, the down one below the visible lines.
         drawArrow(graphics, GameCore.screenWidth - (GameCore.arrows.getWidth() >> 1) >> 1, y - (GameCore.arrows.getHeight() << 1), true);
      }

      if (this.scrolling) {
         drawArrow(graphics, GameCore.screenWidth - (GameCore.arrows.getWidth() >> 1) >> 1, y + arrowOffset, false);
      }

      // touch areas of the scroll arrows
      GameCanvas.slotX[GameCanvas.slot2] = (GameCore.screenWidth - (GameCore.arrows.getWidth() >> 2) >> 1) - (GameCanvas.slotWidth >> 1);
      GameCanvas.slotY[GameCanvas.slot2] = y - (GameCore.arrows.getHeight() << 1) - (GameCanvas.slotHeight >> 1);
      GameCanvas.slotX[GameCanvas.slot3] = (GameCore.screenWidth - (GameCore.arrows.getWidth() >> 2) >> 1) - (GameCanvas.slotWidth >> 1);
      GameCanvas.slotY[GameCanvas.slot3] = y + visibleHeight - (GameCore.arrows.getHeight() >> 1) - GameCanvas.slotHeight;
   }

   /**
    * The first call creates the renderer; later calls reset the scroll and the renderer, so new
    * text starts at the top.
    */
   public final void setText(String text, int lines, boolean focused) {
      this.bounds.width = GameCore.screenWidth - 2 * this.padding;
      this.visibleLines = lines;
      if (this.textRenderer == null) {
         this.textRenderer = new WrappedText(this.display);
      } else {
         this.resetScroll();
         this.textRenderer.reset();
      }

      GameCanvas.tileset.setFont(GameCanvas.glyphs);
      this.lineHeight = GameCanvas.tileset.getHeight();
      StringBuffer buffer;
      TextTable.replaceAll(buffer = new StringBuffer(text), "<br>", "\n");
      this.textRenderer.wrap(GameCanvas.tileset, buffer.toString(), this.bounds.width);
      // Both sides share the line height, so this is lineCount > lines: 12 wrapped lines with 8
      // shown overflow and enable only the down arrow.
      if (GameCanvas.tileset.getHeight() * this.textRenderer.lineCount() > GameCanvas.tileset.getHeight() * this.visibleLines) {
         this.overflows = true;
         this.scrollingUp = false;
         this.scrolling = true;
      } else {
         this.overflows = false;
         this.scrollingUp = false;
         this.scrolling = false;
      }

   }

   /**
    * Each step moves one line; up stops at offset 0 and down stops once the offset reaches
    * -lineHeight × (lineCount - visibleLines): with 12-pixel lines, 12 lines and 8 shown, four
    * down steps reach -48 and turn down off.
    */
   public final void scroll(boolean up) {
      if (!this.overflows) {
         return;
      }

      if (up) {
         if (this.scrollingUp) {
            this.scrollOffset += this.lineHeight;
            if (this.scrollOffset >= 0) {
               this.scrollOffset = 0;
               this.scrolling = true;
               this.scrollingUp = false;
            } else {
               this.scrollingUp = true;
               this.scrolling = true;
            }
         }
      } else {
         int step = this.lineHeight;
         if (this.scrolling) {
            this.scrollOffset -= this.lineHeight;
            if (this.scrollOffset <= -(step * (this.textRenderer.lineCount() - this.visibleLines))) {
               this.scrolling = false;
               this.scrollingUp = true;
            } else {
               this.scrollingUp = true;
               this.scrolling = true;
            }
         }
      }

   }

   /**
    * Clips to half the arrows image: the up frame is drawn at x, the down frame shifted left by
    * half the width so its right half falls in the clip.
    */
   private static void drawArrow(Graphics graphics, int x, int y, boolean up) {
      graphics.setClip(x, y, GameCore.arrows.getWidth() >> 1, GameCore.arrows.getHeight());
      if (up) {
         graphics.drawImage(GameCore.arrows, x, y, 20);
      } else {
         graphics.drawImage(GameCore.arrows, x - (GameCore.arrows.getWidth() >> 1), y, 20);
      }

   }
}
