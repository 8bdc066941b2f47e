/*
 * Plain data holder for a page count, overall size and per-page rows.
 */
package unnamed;

public final class Layout
{
	public int pageCount;
	public int width;
	public int height;
	public Row[] pages;
}
