package unnamed;

final class Header
{
	byte kindA;
	byte kindB;
	short count;
	short extra;
	int offset;
	
	private Header() {}
	
	// The byte argument only selects this constructor.
	Header(byte ignored)
	{
		this();
	}
}
