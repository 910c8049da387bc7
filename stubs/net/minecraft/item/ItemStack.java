// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.item;

public class ItemStack {
	private final int count;

	public ItemStack(int count) {
		this.count = count;
	}

	/**
	 * Checks only the count, unlike the game, which also treats the empty stack and air as empty.
	 */
	public boolean func_190926_b() { return count <= 0; }
}
