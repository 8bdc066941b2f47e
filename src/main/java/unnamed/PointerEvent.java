package unnamed;

final class PointerEvent
{
	byte id;
	byte type;
	short x;
	short y;
	int offset;
	
	private PointerEvent() {}
	
	// The byte argument only selects this constructor.
	PointerEvent(byte ignored)
	{
		this();
	}
}
