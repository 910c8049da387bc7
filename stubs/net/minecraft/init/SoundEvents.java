// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.init;

public class SoundEvents {
	public static final String field_187909_gi = "minecraft:ui.button.click";
}
