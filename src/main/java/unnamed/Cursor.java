package unnamed;

public final class Cursor
{
	Rect buffer = new Rect();
	int position;
	int length;
	byte mode;
	byte lastKey;
	byte flagByte;
	byte tagByte;
	boolean dirty;
	
	public Cursor()
	{
		new Probe();
	}
	
	public final void reset()
	{
		this.buffer.reset();
		this.mode = -1;
		this.lastKey = -1;
		this.dirty = false;
		this.position = 0;
		this.length = 0;
	}
}
