package unnamed;

public final class Cell3
{
	int minX;
	int minY;
	int maxX;
	boolean visible;
	byte tag;
}
