// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL13;

public class OpenGlHelper {
	public static int field_77478_a = GL13.GL_TEXTURE0;
	public static int field_77476_b = GL13.GL_TEXTURE1;
}
