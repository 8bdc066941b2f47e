package unnamed;

/** The sound player as the canvas and the frame loop drive it (SoundPlayer is the one implementation). */
public interface AudioPlayer {
    boolean hasData(int slot);

    boolean isPlaying(int slot);

    void load(int slot, int resourceId, int loopCount, int priority);

    void queue(int slot);

    void setEnabled(boolean enabled);

    void stop();

    void run();

    void pause();

    void release();
}
