package unnamed;

public class ScreenSlot
{
	int index;
	int priority;
	byte kind;
	boolean active;
	boolean visible;
	Rect listA = new Rect();
	Rect listB = new Rect();
	Rect listC = new Rect();

	Rect listD;
	Rect listE;
	Rect listF;

	public ScreenSlot()
	{
		new Rect();
		listD = new Rect();
		listE = new Rect();
		listF = new Rect();
	}
}
