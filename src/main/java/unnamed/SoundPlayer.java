/*
 * Plays one sound at a time from five slots, each holding a resource's bytes, MIME type, loop
 * count and priority. load fills a slot, queue makes it pendingIndex if its priority is high
 * enough, and the synchronized run turns the pending slot into the single shared Player and starts
 * it. stop, release and pause close that Player; release and pause also drop slot data. Playback
 * happens only while not paused and the host's soundEnabled, refreshed through syncSettings on
 * every check, is true.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements AudioPlayer, Runnable {
   private DeviceScreen host;
   private int trackCount;
   private volatile boolean paused;
   private int pendingIndex;
   private int currentIndex;
   private byte[][] data;
   private int[] loops;
   private int[] priorities;
   private String[] mimeTypes;
   private int volume = 100;
   private Player player;
   /**
    * Slot whose bytes the current Player was built from, -1 when none; currentIndex is the slot
    * last started.
    */
   private int playingIndex;

   public final synchronized void pause() {
      if (!this.paused) {
         this.paused = true;
         this.release(-1);
      }

   }

   private boolean isEnabled() {
      this.host.syncSettings();
      if (!this.paused && this.host.soundEnabled) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Compares with the combined paused and soundEnabled state, so a real change stops playback
    * before the host flag is written and synced.
    */
   public final void setEnabled(boolean enabled) {
      if (this.isEnabled() != enabled) {
         this.stop();
         this.host.soundEnabled = enabled;
         this.host.syncSettings();
      }

   }

   public final synchronized void run() {
      if (this.isEnabled()) {
         // Copied first because stop() below resets pendingIndex to -1; stop also closes the
         // Player, so whenever a slot was started a fresh Player gets built.
         int index = this.pendingIndex;
         if (index >= 0) {
            int state;
            if (this.currentIndex >= 0) {
               this.stop();
            }

            if (this.playingIndex != index && this.player != null) {
               this.player.close();
               this.player = null;
               this.playingIndex = -1;
            }

            // Cleared before creation, so a failed createPlayer drops the request instead of
            // retrying it on the next run.
            this.pendingIndex = -1;
            if (this.player == null || this.player.getState() == 0) {
               try {
                  this.player = null;
                  byte[] bytes = this.data[index];
                  String mimeType = this.mimeTypes[index];
                  this.player = Manager.createPlayer(new ByteArrayInputStream(bytes), mimeType);
                  this.playingIndex = index;
               } catch (Throwable e) {
                  return;
               }
            } else {
               try {
                  this.player.setMediaTime(0L);
               } catch (Throwable e) {
               }
            }

            try {
               this.player.setLoopCount(this.loops[index]);
            } catch (Throwable e) {
            }

            try {
               this.player.realize();
            } catch (Throwable e) {
            }

            // Volume is set only once the Player is realized, its state neither CLOSED (0) nor
            // UNREALIZED (100); 100 is the top of the volume scale.
            if ((state = this.player.getState()) != 0 && state != 100) {
               VolumeControl control = (VolumeControl)((Controllable)this.player).getControl("VolumeControl");
               if (control != null) {
                  control.setLevel(this.volume);
               }
            }

            try {
               this.player.start();
               this.currentIndex = index;
            } catch (Throwable e) {
            }
         }
      }
   }

   public final synchronized void load(int slot, int resourceId, int loopCount, int priority) {
      if (!this.paused) {
         if (this.hasData(slot)) {
            this.release(slot);
         }

         byte[] bytes = Resources.getBytes(resourceId);
         byte type = Resources.getType(resourceId);
         String[] types = this.mimeTypes;
         byte kind = type;
         // Resource types 1, 2, 3 and 8 map to WAV, MPEG, AMR and tone sequence; any other type is
         // treated as MIDI.
         types[slot] = type == 1 ? "audio/x-wav" : (kind == 2 ? "audio/mpeg" : (kind == 3 ? "audio/amr" : (kind == 8 ? "audio/x-tone-seq" : "audio/midi")));
         this.data[slot] = bytes;
         this.loops[slot] = loopCount;
         this.priorities[slot] = priority;
      }

   }

   public final void release() {
      this.release(-1);
   }

   /**
    * -1 releases every slot in turn; a single slot stops and closes the Player only when it is
    * current or pending, then forgets its bytes.
    */
   private synchronized void release(int slot) {
      if (slot == -1) {
         for(int i = 0; i < this.trackCount; ++i) {
            this.release(i);
         }

      } else {
         if (this.currentIndex == slot || this.pendingIndex == slot) {
            this.stop();
            if (this.player != null) {
               this.player.close();
               this.player = null;
               this.playingIndex = -1;
            }
         }

         this.data[slot] = null;
      }
   }

   public final void queue(int slot) {
      // Accepted when nothing is pending or the pending priority is not higher, and then only if
      // no Player is STARTED or this priority is at least the started slot's. With priority 5
      // playing, a priority-3 slot is ignored; another priority 5 replaces it.
      if (this.isEnabled() && this.hasData(slot) && (this.pendingIndex < 0 || this.priorities[this.pendingIndex] <= this.priorities[slot])) {
         Player current = this.player;
         if (this.currentIndex < 0 || current == null || current.getState() != 400 || this.priorities[slot] >= this.priorities[this.currentIndex]) {
            this.pendingIndex = slot;
         }
      }

   }

   public final synchronized void stop() {
      if (this.currentIndex >= 0) {
         try {
            // Player.stop() is called only in STARTED (400); the Player is closed in every case
            // afterwards.
            if (this.player.getState() == 400) {
               this.player.stop();
            }
         } catch (Throwable e) {
         }
      }

      if (this.player != null) {
         this.player.close();
         this.player = null;
         this.playingIndex = -1;
      }

      this.pendingIndex = -1;
      this.currentIndex = -1;
   }

   public final boolean hasData(int slot) {
      if (this.data[slot] != null) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * -1 asks whether any slot is playing; otherwise the slot must own the Player and the Player
    * must be STARTED.
    */
   public final synchronized boolean isPlaying(int slot) {
      if (slot != -1) {
         return !this.paused && this.playingIndex == slot && this.player != null && this.player.getState() == 400;
      } else {
         for(int i = 0; i < this.trackCount; ++i) {
            if (this.isPlaying(i)) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Fixed at five slots; registers itself as the host's logic.
    */
   public SoundPlayer(DeviceScreen host, int channels) {
      this.host = host;
      this.pendingIndex = -1;
      this.currentIndex = -1;
      this.trackCount = 5;
      this.data = new byte[5][];
      this.mimeTypes = new String[5];
      this.loops = new int[5];
      this.priorities = new int[5];
      this.playingIndex = -1;
      host.logic = this;
   }
}
