package unnamed;

public final class Row
{
	int index;
	public int count;
	Cell3[] cells;
}
