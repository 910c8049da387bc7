// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

public class RenderHelper {
	public static void func_74518_a() { GL11.glDisable(GL11.GL_LIGHTING); }

	public static void func_74519_b() { GL11.glEnable(GL11.GL_LIGHTING); }
}
