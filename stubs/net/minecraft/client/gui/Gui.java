// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.gui;

import org.lwjgl.opengl.GL11;

public class Gui {
	/** A filled rectangle in an ARGB colour, blended, as the game draws it. */
	public static void func_73734_a(int left, int top, int right, int bottom, int color) {
		if (left > right) { int t = left; left = right; right = t; }
		if (top > bottom) { int t = top; top = bottom; bottom = t; }
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4f((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex3f(left, bottom, 0);
		GL11.glVertex3f(right, bottom, 0);
		GL11.glVertex3f(right, top, 0);
		GL11.glVertex3f(left, top, 0);
		GL11.glEnd();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glDisable(GL11.GL_BLEND);
	}

	/** The bound texture over a rectangle, u and v in texels of a texture of the given size. */
	public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth,
			float textureHeight) {
		float u1 = u / textureWidth, v1 = v / textureHeight;
		float u2 = (u + width) / textureWidth, v2 = (v + height) / textureHeight;
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(u1, v2); GL11.glVertex3f(x, y + height, 0);
		GL11.glTexCoord2f(u2, v2); GL11.glVertex3f(x + width, y + height, 0);
		GL11.glTexCoord2f(u2, v1); GL11.glVertex3f(x + width, y, 0);
		GL11.glTexCoord2f(u1, v1); GL11.glVertex3f(x, y, 0);
		GL11.glEnd();
	}
}
