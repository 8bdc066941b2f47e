package unnamed;

/** The sound player as the canvas drives it: loading the tracks, queueing one, switching sound on and off. */
public interface SoundHost {
    boolean hasData(int slot);

    boolean isPlaying(int slot);

    void load(int slot, int resourceId, int loopCount, int priority);

    void queue(int slot);

    void setEnabled(boolean enabled);

    void stop();
}
