package unnamed;

public final class PlayerState {
   public byte mode;
   public byte flags;
   public byte kind;
   public int x;
   public int y;
   public int width;
   public int height;
   public int count;

   public PlayerState(MenuScreen menu) {
      this.reset();
   }

   public final void reset() {
      this.mode = 0;
      this.flags = 0;
      this.kind = -1;
      this.x = -1;
      this.y = -1;
      this.width = -1;
      this.height = -1;
      this.count = 0;
   }
}
