/*
 * Runnable that has the owner's canvas loadAll for the running MIDlet, printing any exception
 * rather than rethrowing.
 */
package unnamed;

import main.GameMIDlet;

final class LoaderTask implements Runnable {
   private GameScreenController owner;

   LoaderTask(GameScreenController owner) {
      this.owner = owner;
   }

   public final void run() {
      try {
         this.owner.canvas.loadAll(GameMIDlet.getInstance());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
