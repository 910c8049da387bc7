// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

/** The image at its location, read through the resource manager and uploaded when loaded. */
public class SimpleTexture extends AbstractTexture {
	private final ResourceLocation location;

	public SimpleTexture(ResourceLocation textureResourceLocation) {
		this.location = textureResourceLocation;
	}

	@Override
	public void func_110551_a(IResourceManager resourceManager) throws IOException {
		BufferedImage image;
		try (InputStream in = resourceManager.func_110536_a(location).func_110527_b()) {
			image = ImageIO.read(in);
		}
		if (image == null)
			throw new IOException("Not an image: " + location);
		upload(func_110552_b(), image);
	}
}
