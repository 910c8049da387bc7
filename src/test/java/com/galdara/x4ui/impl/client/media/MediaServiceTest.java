/*
 * Puts a generated clip among the mod assets on the test classpath and preloads it through the
 * media service. It checks that the clip is copied into the game directory's cache and then plays
 * in a GuiVideo given only the resource location. Preloading an absent asset leaves nothing
 * registered.
 */
package com.galdara.x4ui.impl.client.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.X4UI;
import com.galdara.x4ui.api.client.media.IMediaService;
import com.galdara.x4ui.client.gui.component.GuiVideo;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.util.ResourceLocation;

import org.junit.Test;

public class MediaServiceTest {

	@Test
	public void aPreloadedAssetPlaysInAGuiVideoAndAMissingOneIsNotCached() throws Exception {
		Game.mc();
		Game.installFfmpeg();
		// A mod's asset: assets/<namespace>/videos/ on the classpath
		File classes = new File(MediaServiceTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File asset = new File(classes, "assets/x4uitest/videos/intro.mp4");
		asset.getParentFile().mkdirs();
		Files.copy(Game.clip("intro.mp4", 25, "green", "green").toPath(), asset.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);

		IMediaService service = X4UI.getMediaService();
		ResourceLocation intro = new ResourceLocation("x4uitest", "videos/intro.mp4");
		// getAsset returns null until preload has run for the location.
		assertNull(service.getAsset(intro.toString()));
		service.preload(intro);
		// Lookups use the namespace:path text, the form ResourceLocation.toString gives.
		assertNotNull(service.getAsset("x4uitest:videos/intro.mp4"));
		// The asset's identifier is a file path under x4ui/cache in the game directory
		// field_71412_D, with the same byte length as the source.
		File cached = new File(service.getAsset(intro.toString()).getIdentifier());
		assertTrue(cached.getPath().startsWith(new File(Game.mc().field_71412_D, "x4ui/cache").getAbsolutePath()));
		assertEquals(asset.length(), cached.length());

		// GuiVideo takes the location string as its URL; green at the sample pixel shows the
		// preloaded clip playing.
		GuiVideo video = new GuiVideo(10, 10, 64, 48).setVideoUrl(intro.toString());
		Game.open(root -> root.addChild(video));
		video.play();
		Game.until(() -> Game.colour(Game.pixel(40, 30)).equals("green"), 5000);

		ResourceLocation missing = new ResourceLocation("x4uitest", "videos/missing.mp4");
		// A missing asset gets no entry, so the lookup afterwards still returns null.
		service.preload(missing);
		assertNull(service.getAsset(missing.toString()));
	}
}
