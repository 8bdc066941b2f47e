package unnamed;

public final class Selection {
   public String label = null;
   public int textId;
   public int target;
   public int anchor;
   public int length;

   public Selection(MenuScreen menu) {
      this.reset();
   }

   public final void reset() {
      this.textId = -1;
      this.target = -1;
      this.anchor = 0;
      this.length = 0;
   }
}
