/*
 * Runs X4UI's loading events by hand against a local HTTP server that serves a zip built in
 * memory, then checks where FFmpeg lands. zip builds the archive and load points the
 * x4ui.ffmpegUrl property at the server and calls the events in FML's order.
 * X4UIDownloadMissingTest reuses both.
 */
package com.galdara.x4ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.impl.client.media.MediaManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraftforge.fml.common.ProgressManager;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLLoadCompleteEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.junit.Test;

/** The game loads X4UI and a mod that requires the media engine; FFmpeg is downloaded while loading. */
public class X4UIDownloadTest {

	/**
	 * The directory entry and LICENSE.txt come before the given entry, so the wanted file is never
	 * the only one in the archive.
	 */
	static byte[] zip(String entry, byte[] content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("ffmpeg-build/"));
			zip.putNextEntry(new ZipEntry("ffmpeg-build/LICENSE.txt"));
			zip.write("GPL".getBytes());
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(content);
		}
		return bytes.toByteArray();
	}

	/** X4UI's and the requiring mod's events in FML's order; returns the loading bar. */
	static ProgressManager.ProgressBar load(byte[] archive) throws IOException {
		Game.mc();
		// The server sends the archive in ten chunks with 100 ms between them, so the download
		// takes about a second and the bar has steps to follow.
		System.setProperty("x4ui.ffmpegUrl", Game.serve(Collections.singletonMap("/ffmpeg.zip", archive), 100) + "/ffmpeg.zip");
		X4UI mod = new X4UI();
		mod.preInit(new FMLPreInitializationEvent(X4UI.MODID));
		// Called between preInit and init, where a requiring mod's own preInit would call it.
		MediaManager.requireMediaEngine();
		mod.init(new FMLInitializationEvent());
		mod.postInit(new FMLPostInitializationEvent());
		mod.loadComplete(new FMLLoadCompleteEvent());
		// Both callers must see this, including the archive without an ffmpeg entry.
		assertEquals(1, ProgressManager.popped.size());
		ProgressManager.ProgressBar bar = ProgressManager.popped.get(0);
		assertEquals(100, bar.getStep());
		return bar;
	}

	@Test
	public void extractsTheExecutableWhileTheLoadingBarFollows() throws IOException {
		// Random bytes from a fixed seed do not compress, so the zip stays about as large as its
		// content and the download spreads over the chunk pauses.
		byte[] exe = new byte[300_000];
		new Random(4).nextBytes(exe);
		load(zip("ffmpeg-build/bin/ffmpeg", exe));

		File file = new File(Game.mc().field_71412_D, "x4ui/bin/ffmpeg");
		assertEquals(file.getAbsoluteFile(), MediaManager.getFfmpegExecutable().getAbsoluteFile());
		assertArrayEquals(exe, Files.readAllBytes(file.toPath()));
		assertTrue(file.canExecute());
		// Only ffmpeg is in the bin folder; the LICENSE and directory entries are not extracted
		// there.
		assertEquals(Collections.singletonList("ffmpeg"), java.util.Arrays.asList(file.getParentFile().list()));
	}
}
