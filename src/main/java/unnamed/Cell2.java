/*
 * Mutable column and row pair, both starting at zero.
 */
package unnamed;

public final class Cell2 {
	
	public int column;
	public int row;
	
	public Cell2() {
		column = 0;
		row = 0;
	}
}
