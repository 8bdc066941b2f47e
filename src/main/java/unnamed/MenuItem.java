/*
 * One menu entry; reset marks it unused with text id and target page -1 and zeroes its layout
 * values.
 */
package unnamed;

public final class MenuItem {
   public String label = null;
   public int textId;
   public int target;
   public int anchor;
   public int length;

   public MenuItem(MenuScreen menu) {
      this.reset();
   }

   public final void reset() {
      this.textId = -1;
      this.target = -1;
      this.anchor = 0;
      this.length = 0;
   }
}
