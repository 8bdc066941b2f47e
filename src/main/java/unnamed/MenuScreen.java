/*
 * Holds and draws the menu pages. setSizes must run first to allocate the pages and the one item
 * array that all pages share. build then setItems fill that array for the page being shown, so
 * only one page's items are valid at a time. build also allocates GameCanvas.zoneY, which setItems
 * fills. Moves, selection and drawing read a page's MenuPage and publish its selection through
 * GameCanvas.pickedIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
   /**
    * x of the box text, and the gap between the box top and boxY.
    */
   public static int margin = 10;
   public static int boxHeight;
   public static int boxY;
   public MenuPage[] pages;
   public MenuItem[] items;
   public int[] itemOrder;
   public Rect[] itemPos;
   /**
    * Only y is used: the top at which pages 2 and 3 paint the scroller.
    */
   public Rect textPos = new Rect();
   public int visibleCount;
   public int layout;
   public int offset;
   public int inputTicks;
   public int upArrowOffset;
   public int downArrowOffset;
   public int cursorFrame;
   public Image cursorImage;
   public Image largeFont, smallFont, scrollUpImage, scrollDownImage, frameTopImage, frameBottomImage;
   public Image backgroundImage, logoImage, titleImage, frameImage, arrowUpImage, arrowDownImage;
   public GameCanvas canvas;

   public MenuScreen(GameCore core) {
      this.canvas = GameCanvas.instance;
      this.textPos.y = 50;
   }

   public final void setSizes(int maxItems, int pageCount) {
      this.pages = new MenuPage[pageCount];
      for (int i = 0; i < pageCount; i++) {
         this.pages[i] = new MenuPage(this);
      }

      this.items = new MenuItem[maxItems];
      this.itemOrder = new int[maxItems];
      this.itemPos = new Rect[maxItems];
      for (int i = 0; i < maxItems; i++) {
         this.items[i] = new MenuItem(this);
         this.itemPos[i] = new Rect();
      }
   }

   public final void setItemCount(int count) {
      this.visibleCount = count;
   }

   public final void build(int page, int[] textIds, int[] targets, int titleId, int unused, int count, int nextPage, int backPage, int leftKey, int rightKey) {
      MenuPage state = this.pages[page];
      state.titleId = titleId;
      state.count = count;
      state.nextPage = nextPage;
      state.backPage = backPage;
      state.leftKey = leftKey;
      state.rightKey = (byte) rightKey;
      for (int i = 0; i < this.items.length; i++) {
         // Slots past count get target -1, so no stale target from another page survives.
         this.items[i].target = i < count ? targets[i] : -1;
      }

      // Sized to this page's item count; setItems writes it, so setItems must follow build.
      GameCanvas.zoneY = new int[count];
      // The page keeps its own selection, so rebuilding it shows the item last chosen.
      GameCanvas.pickedIndex = state.selected;
   }

   public final void setItems(int page, int[] textIds, int count) {
      int pitch = GameCanvas.zoneHeight << 1;
      for (int i = 0; i < this.items.length; i++) {
         this.items[i].textId = i < count ? textIds[i] : -1;
         this.itemOrder[i] = i < count ? i : -1;
         // Centres the list with a pitch of two zone heights: screen 320, zoneHeight 20, 3 items
         // gives pitch 40, top (320 - 120) / 2 = 100, so items at 100, 140 and 180.
         this.itemPos[i].y = (GameCore.screenHeight - count * pitch >> 1) + i * pitch;
         if (i < count) {
            GameCanvas.zoneY[i] = this.itemPos[i].y;
         }
      }
   }

   public final void moveUp(int page) {
      MenuPage state = this.pages[page];
      if (state.count > 0) {
         // Adding count before the remainder keeps it non-negative: 3 items, selected 0 wraps to
         // 2.
         state.selected = (byte)((state.selected + state.count - 1) % state.count);
      }

      GameCanvas.pickedIndex = state.selected;
   }

   public final void moveDown(int page) {
      MenuPage state = this.pages[page];
      if (state.count > 0) {
         // 3 items, selected 2 wraps to 0; with no items the selection stays.
         state.selected = (byte)((state.selected + 1) % state.count);
      }

      GameCanvas.pickedIndex = state.selected;
   }

   public final boolean canGoBack(int page) {
      return this.pages[page].backPage != -1;
   }

   public final int backTarget(int page) {
      return this.pages[page].backPage;
   }

   public final boolean canSelect(int page) {
      return this.selectTarget(page) != -1;
   }

   public final int selectTarget(int page) {
      MenuPage state = this.pages[page];
      // A page with items goes to the chosen item's target; a page without items goes to its
      // nextPage. A result of -1 means nothing to open, which canSelect tests.
      return state.count > 0 ? this.items[state.selected].target : state.nextPage;
   }

   public final void load() {
      this.cursorImage = Resources.getImage(23552);
      // The font is kept in a GameCanvas static and loaded only on first use; unload does not drop
      // it.
      if (GameCanvas.menuFont == null) {
         GameCanvas.menuFont = Resources.loadGobs(6144);
      }
   }

   public final void unload() {
      this.cursorImage = null;
   }

   public final void draw(Graphics g, int page) {
      MenuPage state = this.pages[page];
      GameCanvas.pickedIndex = GameCanvas.soundIndex = state.selected;
      GameCore.drawBackground(g);
      this.drawBackdrop(g);
      if (state.titleId != -1) {
         GameCanvas.tileset.setFont(GameCanvas.menuFont);
         // Anchor 17 is Graphics.HCENTER | TOP, so the title is centred 8 pixels from the top.
         GameCanvas.tileset.drawText(g, GameCanvas.texts.get(state.titleId), GameCore.screenWidth >> 1, 8, 17);
      }

      GameCanvas.tileset.setFont(GameCanvas.glyphs);
      // Pages 2 and 3 show scrolling text, whatever their item count.
      if (page == 2 || page == 3) {
         this.canvas.scroller.paint(g, this.textPos.y, true);
         // Restores the full-screen clip, so the soft keys drawn afterwards are not cut to the
         // scroller's area.
         g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
      } else if (state.count == 0) {
         GameCore.drawBox(g, 0, boxY - margin, GameCore.screenWidth, boxHeight);
         // Starts the text a quarter of the free height down: box 200 high, 12-pixel lines, 5
         // lines gives y = boxY + (200 - 60) / 4 = boxY + 35.
         GameCanvas.textBox.draw(g, margin, boxY + (boxHeight - GameCanvas.tileset.stringHeight("A") * GameCanvas.textBox.lineCount() >> 2), 17);
      } else {
         GameCanvas.tileset.setFont(GameCanvas.menuFont);
         // Only the selected item is drawn, centred on half the screen height; the arrows show
         // that there are others.
         GameCanvas.zoneY[0] = GameCore.screenHeight >> 1;
         GameCanvas.tileset.drawText(g, GameCanvas.texts.get(this.items[state.selected].textId), GameCore.screenWidth >> 1, GameCanvas.zoneY[0], 17);
         this.drawArrows(g, state.count, state.selected);
      }

      GameCore.drawSoftKeys(state.leftKey, state.rightKey, g);
   }

   public final void drawBackdrop(Graphics g) {
      g.drawImage(this.frameTopImage, GameCore.screenWidth >> 1, 0, 17);
      // Anchor 33 is HCENTER | BOTTOM, which pins the bottom frame to the screen's lower edge.
      g.drawImage(this.frameBottomImage, GameCore.screenWidth >> 1, GameCore.screenHeight, 33);
   }

   public final void drawArrows(Graphics g, int count, int index) {
      // Anchor 20 is TOP | LEFT; the arrows sit at canvas slots 4 and 5, each moved right by its
      // own offset.
      g.drawImage(this.scrollUpImage, GameCanvas.slotX[4] + this.upArrowOffset, GameCanvas.slotY[4], 20);
      g.drawImage(this.scrollDownImage, GameCanvas.slotX[5] + this.downArrowOffset, GameCanvas.slotY[5], 20);
   }
}
