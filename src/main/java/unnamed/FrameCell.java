/*
 * Plain data for one placed cell: its corner, cell id, flip flag and group.
 */
package unnamed;

public final class FrameCell
{
	int minX;
	int minY;
	int cellId;
	boolean flipped;
	byte group;
}
