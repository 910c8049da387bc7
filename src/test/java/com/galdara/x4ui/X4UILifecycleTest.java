/*
 * Checks loadComplete on one X4UI instance in two cases: no mod requiring the engine, and an
 * ffmpeg symlink already in x4ui/bin when the engine is required.
 */
package com.galdara.x4ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.impl.client.media.MediaManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.minecraftforge.fml.common.ProgressManager;
import net.minecraftforge.fml.common.event.FMLLoadCompleteEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.junit.Test;

public class X4UILifecycleTest {

	@Test
	public void loadingWaitsOnlyForARequiredMediaEngineAndVerifiesAnFfmpegInPlace() throws Exception {
		Game.mc();
		X4UI mod = new X4UI();
		mod.preInit(new FMLPreInitializationEvent(X4UI.MODID));
		File bin = new File(Game.mc().field_71412_D, "x4ui/bin");
		assertEquals(new File(bin, "ffmpeg").getAbsoluteFile(), MediaManager.getFfmpegExecutable().getAbsoluteFile());
		assertTrue(bin.isDirectory());

		// No mod required the engine: loading goes on at once, without a bar
		long start = System.currentTimeMillis();
		mod.loadComplete(new FMLLoadCompleteEvent());
		// Under 100 ms, so nothing was downloaded or waited on.
		assertTrue(System.currentTimeMillis() - start < 100);
		assertTrue(ProgressManager.popped.isEmpty());

		// FFmpeg already in place: verified, kept, and any bar shown is full
		Files.createSymbolicLink(MediaManager.getFfmpegExecutable().toPath(), Paths.get("/usr/bin/ffmpeg"));
		// With the link just made, loadComplete finds an executable already in place.
		MediaManager.requireMediaEngine();
		mod.loadComplete(new FMLLoadCompleteEvent());
		for (ProgressManager.ProgressBar bar : ProgressManager.popped)
			assertEquals(100, bar.getStep());
		// Still a symlink, so the existing file was kept and not replaced by a download.
		assertTrue(Files.isSymbolicLink(MediaManager.getFfmpegExecutable().toPath()));
	}
}
