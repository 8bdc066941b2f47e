/*
 * Holds one enemy's hit box, position, lane, mode and alive flag; reset clears these, with lane
 * and mode at -1.
 */
package unnamed;

public final class Enemy
{
	Rect buffer = new Rect();
	int position;
	int length;
	byte mode;
	byte lane;
	byte drift;
	byte hitState;
	boolean alive;
	
	public Enemy()
	{
		new Probe();
	}
	
	public final void reset()
	{
		this.buffer.reset();
		this.mode = -1;
		this.lane = -1;
		this.alive = false;
		this.position = 0;
		this.length = 0;
	}
}
