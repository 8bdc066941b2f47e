/*
 * Sizes and fills an array of new Stamp slots from the screen width.
 */
package unnamed;

public final class SlotPool
{
	public Stamp[] slots;
	public static String empty = "";

	public SlotPool(GameCore core)
	{
		// Screens wider than 160 get 10 slots, others 5; the count is kept in Config.
		if(GameCore.screenWidth > 160)
			Config.slotsPerRow = 10;
		else
			Config.slotsPerRow = 5;
		this.slots = new Stamp[Config.slotsPerRow];
		for (byte i = 0; i < Config.slotsPerRow; i++)
			this.slots[i] = new Stamp();
	}
}
