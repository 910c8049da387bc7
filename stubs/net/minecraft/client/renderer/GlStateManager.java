// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;

/** Calls straight through to GL11, without the game's state cache. */
public class GlStateManager {
	public static void func_179094_E() { GL11.glPushMatrix(); }

	public static void func_179121_F() { GL11.glPopMatrix(); }

	public static void func_179109_b(float x, float y, float z) { GL11.glTranslatef(x, y, z); }

	public static void func_179152_a(float x, float y, float z) { GL11.glScalef(x, y, z); }

	public static void func_179114_b(float angle, float x, float y, float z) { GL11.glRotatef(angle, x, y, z); }

	public static void func_179131_c(float r, float g, float b, float a) { GL11.glColor4f(r, g, b, a); }

	public static void func_179142_g() { GL11.glEnable(GL11.GL_COLOR_MATERIAL); }

	public static void func_179101_C() { GL11.glDisable(GL12.GL_RESCALE_NORMAL); }

	public static void func_179138_g(int texture) { GL13.glActiveTexture(texture); }

	public static void func_179090_x() { GL11.glDisable(GL11.GL_TEXTURE_2D); }

	public static void func_179144_i(int texture) { GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture); }

	public static void func_179150_h(int texture) { GL11.glDeleteTextures(texture); }
}
