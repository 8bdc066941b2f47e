package unnamed;

/** The sound player (SoundPlayer is the one implementation): the canvas drives it as a SoundHost, the frame loop as a GameLogic. */
public interface AudioPlayer extends SoundHost, GameLogic {
}
