// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.renderer;

import net.minecraft.item.ItemStack;

/** Draws no items: the game's item models are not stood in. */
public class RenderItem {
	public void func_175042_a(ItemStack stack, int x, int y) {
	}
}
