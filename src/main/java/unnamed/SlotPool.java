package unnamed;

public final class SlotPool
{
	public Stamp[] slots;
	public static String empty = "";

	public SlotPool(GameCore core)
	{
		if(GameCore.screenWidth > 160)
			Config.slotCount = 10;
		else
			Config.slotCount = 5;
		this.slots = new Stamp[Config.slotCount];
		for (byte i = 0; i < Config.slotCount; i++)
			this.slots[i] = new Stamp();
	}
}
