/*
 * Serves an 8x8 red PNG from a local server and points a GuiImage at its URL. setUrl must register
 * a download texture under an x4ui resource location whose path is built from the URL. The test
 * then waits until the download is written to the cache directory and samples a drawn pixel.
 */
package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.ThreadDownloadImageData;
import net.minecraft.util.ResourceLocation;

import org.junit.Test;

public class GuiImageTest {

	@Test
	public void setUrlRegistersTheDownloadAndShowsTheImage() throws Exception {
		Game.mc();
		BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 64; i++)
			red.setRGB(i % 8, i / 8, 0xFFFF0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);
		String url = Game.serve(Collections.singletonMap("/img/red.png", png.toByteArray()), 10) + "/img/red.png";

		GuiImage image = new GuiImage(10, 10, 32, 32).setUrl(url);
		// Every character outside letters and digits becomes an underscore, then the hex of the
		// URL's hashCode is appended; the texture path and the cache file name both use this text.
		String sanitized = url.replaceAll("[^a-zA-Z0-9]", "_") + "_" + Integer.toHexString(url.hashCode());
		assertTrue(Game.mc().func_110434_K().func_110581_b(
				new ResourceLocation("x4ui", "downloaded_images/" + sanitized)) instanceof ThreadDownloadImageData);
		File cache = new File(Game.mc().field_71412_D, "x4ui_cache/" + sanitized + ".png");

		Game.open(root -> root.addChild(image));
		// The cache file appears once the download has finished; up to 5 seconds are allowed, then
		// two frames so the texture is drawn.
		Game.until(cache::isFile, 5000);
		Game.frames(2);
		// Pixel (20, 20) lies inside the 32x32 image placed at (10, 10).
		assertEquals("red", Game.colour(Game.pixel(20, 20)));
	}
}
