/*
 * Plain data holder for a cell count, a width and FrameCell entries.
 */
package unnamed;

public final class Row
{
	int cellCount;
	public int width;
	FrameCell[] cells;
}
