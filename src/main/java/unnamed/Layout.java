package unnamed;

public final class Layout
{
	public int pageCount;
	public int pageSize;
	public int pageIndex;
	public Row[] pages;
}
