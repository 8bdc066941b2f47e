package unnamed;

public final class PlayerState {
   public byte selected;
   public byte flags;
   public byte kind;
   public int titleId;
   public int nextPage;
   public int backPage;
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
      this.nextPage = -1;
      this.backPage = -1;
      this.height = -1;
      this.count = 0;
   }
}
