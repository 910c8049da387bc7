// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public abstract class AbstractTexture implements ITextureObject {
	protected int field_110553_a = -1;

	@Override
	public int func_110552_b() {
		if (field_110553_a == -1)
			field_110553_a = GL11.glGenTextures();
		return field_110553_a;
	}

	/** Allocates the texture as the game's TextureUtil does: nearest filtering, no mipmaps. */
	protected static void allocate(int id, int width, int height) {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL12.GL_BGRA,
				GL12.GL_UNSIGNED_INT_8_8_8_8_REV, (IntBuffer) null);
	}

	/** Uploads ARGB pixels into an allocated texture. */
	protected static void upload(int id, int[] argb, int width, int height) {
		IntBuffer buffer = BufferUtils.createIntBuffer(argb.length);
		buffer.put(argb).flip();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		// Uploads the whole image in one call, where the game's TextureUtil uploads in bands of
		// rows.
		GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, width, height, GL12.GL_BGRA,
				GL12.GL_UNSIGNED_INT_8_8_8_8_REV, buffer);
	}

	/** Allocates the texture at the image's size and uploads the image. */
	protected static void upload(int id, BufferedImage image) {
		int w = image.getWidth(), h = image.getHeight();
		allocate(id, w, h);
		upload(id, image.getRGB(0, 0, w, h, null, 0, w), w, h);
	}
}
