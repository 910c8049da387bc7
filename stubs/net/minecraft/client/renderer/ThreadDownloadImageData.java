// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.renderer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

/** Downloads its URL into its cache file when loaded, and uploads the image once it is there. */
public class ThreadDownloadImageData extends AbstractTexture {
	private final File cacheFile;
	private final String imageUrl;
	private volatile boolean uploaded;

	public ThreadDownloadImageData(File cacheFileIn, String imageUrlIn, ResourceLocation textureResourceLocation,
			IImageBuffer imageBufferIn) {
		this.cacheFile = cacheFileIn;
		this.imageUrl = imageUrlIn;
	}

	@Override
	public void func_110551_a(IResourceManager resourceManager) {
		if (cacheFile != null && cacheFile.isFile())
			return;
		Thread thread = new Thread(() -> {
			try (InputStream in = new URL(imageUrl).openStream()) {
				File part = new File(cacheFile.getPath() + ".part");
				Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
				Files.move(part.toPath(), cacheFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (Exception e) {
				System.err.println("Couldn't download http texture: " + e);
			}
		}, "Texture Downloader");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public int func_110552_b() {
		int id = super.func_110552_b();
		if (!uploaded && cacheFile.isFile()) {
			uploaded = true;
			try {
				upload(id, ImageIO.read(cacheFile));
			} catch (Exception e) {
				System.err.println("Couldn't read http texture: " + e);
			}
		}
		return id;
	}
}
