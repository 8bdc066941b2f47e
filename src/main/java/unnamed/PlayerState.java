package unnamed;

public final class PlayerState {
   public byte selected;
   public byte flags;
   public byte kind;
   public int titleId;
   public int y;
   public int width;
   public int height;
   public int count;

   public PlayerState(MenuScreen menu) {
      this.reset();
   }

   public final void reset() {
      this.selected = 0;
      this.flags = 0;
      this.kind = -1;
      this.titleId = -1;
      this.y = -1;
      this.width = -1;
      this.height = -1;
      this.count = 0;
   }
}
