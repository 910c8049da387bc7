// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** The game's automatic GUI scale. */
public class ScaledResolution {
	private final int scaledWidth;
	private final int scaledHeight;
	private int scaleFactor = 1;

	public ScaledResolution(Minecraft mc) {
		while (mc.field_71443_c / (scaleFactor + 1) >= 320 && mc.field_71440_d / (scaleFactor + 1) >= 240)
			scaleFactor++;
		scaledWidth = mc.field_71443_c / scaleFactor;
		scaledHeight = mc.field_71440_d / scaleFactor;
	}

	public int func_78326_a() { return scaledWidth; }

	public int func_78328_b() { return scaledHeight; }

	public int func_78325_e() { return scaleFactor; }
}
