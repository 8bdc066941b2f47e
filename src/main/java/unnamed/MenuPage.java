/*
 * Settings and cursor of one menu page; reset marks the title, next and back pages and both soft
 * keys as none (-1) and zeroes the selection and item count.
 */
package unnamed;

public final class MenuPage {
   /**
    * Index of the highlighted item, kept between 0 and count - 1 by MenuScreen.moveUp and
    * moveDown.
    */
   public byte selected;
   public byte flags;
   public byte rightKey;
   public int titleId;
   public int nextPage;
   public int backPage;
   public int leftKey;
   public int count;

   public MenuPage(MenuScreen menu) {
      this.reset();
   }

   public final void reset() {
      this.selected = 0;
      this.flags = 0;
      this.rightKey = -1;
      this.titleId = -1;
      this.nextPage = -1;
      this.backPage = -1;
      this.leftKey = -1;
      this.count = 0;
   }
}
