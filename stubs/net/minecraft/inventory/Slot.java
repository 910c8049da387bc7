// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.inventory;

public class Slot {
	public int field_75223_e;
	public int field_75221_f;

	public Slot(IInventory inventoryIn, int index, int xPosition, int yPosition) {
		this.field_75223_e = xPosition;
		this.field_75221_f = yPosition;
	}
}
