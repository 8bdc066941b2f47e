/*
 * Runs the start-up sequence as a state machine in the static state: an optional client logo (2),
 * another image (1), each shown for duration units of summed frame time, then a sound prompt (4),
 * then a title with a blinking prompt (3). Each change of state calls onVisibility(false) to drop
 * the previous images and then onFocus(false) to load those the new state draws. onDraw advances
 * the timed states and paints; onEvent answers the prompt keys and leaves the title.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class SplashScreen extends BaseScreen {
   private GameCore core;
   private GameCanvas display;
   private int elapsed;
   private int duration = 3600;
   public static byte state;
   private Image fadeImage;
   private Image iconImage;
   private static int blinkCounter = 0;
   private static int blinkFrames = 20;

   public SplashScreen() {
      this.display = GameCanvas.instance;
      this.screen.animated = true;
      this.screen.frameDelay = 70L;
      this.elapsed = 0;
      this.core = (GameCore)this.lock;
      // When the property is "true" the sequence starts at state 2, otherwise at 1; when it is
      // absent state keeps the value it already had.
      if (GameMIDlet.clientLogoEnable != null) {
         if (GameMIDlet.clientLogoEnable.equals("true")) {
            state = 2;
         } else {
            state = 1;
         }
      }

   }

   protected final void onEvent(int key) {
      // Key 15 disables input and posts event 3 whatever the state, before the state-specific keys
      // are checked.
      if (key == 15) {
         this.display.inputEnabled = false;
         ((DeviceScreen)this.display).postEvent(3);
      }

      switch(state) {
      case 3:
         switch(key) {
         case 21:
            setState(1, true);
            GameCore.gameMode = 1;
            this.display.repaint();
            return;
         }
         break;
      case 4:
         switch(key) {
         // Keys 27 and 29 answer the sound prompt: both set the sound flag and icon, reset elapsed
         // and move to the title; only 27 plays sound 0.
         case 27:
            GameCore.soundIcon = 10;
            GameCanvas.soundOn = true;
            this.elapsed = 0;
            state = 3;
            this.onVisibility(false);
            this.onFocus(false);
            this.display.playSound((byte)0);
            return;
         case 29:
            GameCanvas.soundOn = false;
            GameCore.soundIcon = 11;
            this.elapsed = 0;
            state = 3;
            this.onVisibility(false);
            this.onFocus(false);
         }
      }

   }

   public final void onVisibility(boolean visible) {
      if (!visible) {
         if (this.fadeImage != null) {
            this.fadeImage = null;
         }

         if (this.iconImage != null) {
            this.iconImage = null;
         }
      }

   }

   /**
    * The timer restart keeps time spent before this call out of the next frame time. On losing
    * focus it loads only the images the current state draws, reusing any already held; gaining
    * focus does nothing more.
    */
   public final void onFocus(boolean focused) {
      GameCore.timer.restart();
      if (!focused) {
         if (state == 1) {
            if (this.fadeImage == null) {
               this.fadeImage = Resources.getImage(4096);
            }

            Resources.reset();
            return;
         }

         if (state == 2) {
            if (this.fadeImage == null) {
               this.fadeImage = Resources.getImage(3072);
            }

            Resources.reset();
            return;
         }

         // State 3 needs two images; if iconImage is already held, the jump skips its load but
         // still reaches the reset below.
         label39: {
            if (state != 4) {
               if (state != 3) {
                  return;
               }

               if (this.fadeImage == null) {
                  this.fadeImage = Resources.getImage(5120);
               }

               if (this.iconImage != null) {
                  break label39;
               }

               this.iconImage = Resources.getImage(4097);
            }

            Resources.reset();
            return;
         }

         Resources.reset();
      }

   }

   public final void onDraw(Graphics graphics) {
      if (GameCanvas.sizeChanged) {
         GameCanvas.sizeChanged = false;
         GameCanvas.fullRedraw = true;
      }

      switch(state) {
      case 1:
         GameCore.timer.tick();
         // A frame longer than 1000 is not counted, so a stall does not cut the logo short; at 70
         // per frame, 3600 takes about 52 frames.
         if (GameCore.timer.getFrameTime() > 1000) {
            this.elapsed = this.elapsed;
         } else {
            this.elapsed += GameCore.timer.getFrameTime();
         }

         if (this.elapsed >= this.duration) {
            this.elapsed = 0;
            state = 4;
            this.onVisibility(false);
            this.onFocus(false);
         } else {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
            graphics.drawImage(this.fadeImage, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, 3);
         }
         break;
      case 2:
         GameCore.timer.tick();
         if (GameCore.timer.getFrameTime() > 1000) {
            this.elapsed = this.elapsed;
         } else {
            this.elapsed += GameCore.timer.getFrameTime();
         }

         if (this.elapsed >= this.duration) {
            this.elapsed = 0;
            state = 1;
            this.onVisibility(false);
            this.onFocus(false);
         } else {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
            graphics.drawImage(this.fadeImage, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, 3);
         }
         break;
      case 3:
         graphics.setColor(1050624);
         graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
         // Anchor 36 is BOTTOM|LEFT: the image is centred by subtracting half its width and rests
         // on the screen bottom; the icon sits top-right, 3 pixels down.
         graphics.drawImage(this.fadeImage, (GameCore.screenWidth >> 1) - (this.fadeImage.getWidth() >> 1), GameCore.screenHeight, 36);
         graphics.drawImage(this.iconImage, GameCore.screenWidth - this.iconImage.getWidth(), 3, 20);
         // The counter runs 0 to blinkFrames inclusive, a 21-frame cycle with the text shown on
         // counts 10 to 20.
         if (blinkCounter < blinkFrames) {
            ++blinkCounter;
         } else {
            blinkCounter = 0;
         }

         // the prompt text is shown during the second half of each blink cycle
         if (blinkCounter >= blinkFrames >> 1) {
            graphics.setColor(0);
            // The backing box starts 2 pixels left of and above the text: with 10-pixel lines on a
            // 320-high screen it spans y 278-290 and the text 280-290.
            graphics.fillRect(GameCore.screenWidth - GameCanvas.tileset.stringWidth(GameCanvas.texts.get(53)) - 12, GameCore.screenHeight - GameCanvas.tileset.stringHeight(GameCanvas.texts.get(53)) * 3 - 12, GameCanvas.tileset.stringWidth(GameCanvas.texts.get(53)) + 2, GameCanvas.tileset.stringHeight(GameCanvas.texts.get(53)) + 2);
            GameCanvas.tileset.drawText(graphics, GameCanvas.texts.get(53), GameCore.screenWidth - GameCanvas.tileset.stringWidth(GameCanvas.texts.get(53)) - 10, GameCore.screenHeight - (GameCanvas.tileset.stringHeight(GameCanvas.texts.get(53)) << 1) - 10, 36);
         }
         break;
      case 4:
         graphics.setColor(0);
         graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
         GameCanvas.tileset.setFont(GameCanvas.glyphs);
         // Shift binds after minus, so y is (screenHeight - fontHeight) / 2, centring one line;
         // anchor 17 is TOP|HCENTER.
         GameCanvas.tileset.drawText(graphics, GameCanvas.texts.get(9), GameCore.screenWidth >> 1, GameCore.screenHeight - GameCore.fontHeight >> 1, 17);
         GameCore core = this.core;
         GameCore.drawSoftKeys(2, 3, graphics);
      }

   }
}
