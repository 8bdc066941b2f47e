package unnamed;

/** The sound player as the frame loop drives it: once a frame, before a platform request, and at shutdown. */
public interface GameLogic {
    void run();

    void pause();

    void release();
}
