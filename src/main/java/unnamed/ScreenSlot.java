/*
 * Holds a screen element's frame, priority, kind, flags and rectangles; the constructor allocates
 * offset, position and size rectangles.
 */
package unnamed;

public class ScreenSlot
{
	int frame;
	int priority;
	byte kind;
	boolean active;
	boolean visible;
	Rect bounds = new Rect();
	Rect frameBounds = new Rect();
	Rect lastPos = new Rect();

	Rect offset;
	Rect pos;
	Rect size;

	public ScreenSlot()
	{
		new Rect();
		offset = new Rect();
		pos = new Rect();
		size = new Rect();
	}
}
