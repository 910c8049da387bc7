/*
 * Checks RemoteResourceManager against a local server that sends a 50,000-byte clip slowly.
 * getMedia returns null while a download runs and the cached path once it is done. Each mod id
 * gets its own cache folder, a 404 leaves nothing behind, and cleanOldCache removes files by age.
 */
package com.galdara.x4ui.api.client.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

public class RemoteResourceManagerTest {

	@Test
	public void downloadsIntoEachModsCacheOnceAndCleansOldFiles() throws Exception {
		Game.mc();
		byte[] clip = new byte[50_000];
		// One non-zero byte, so a file of only zeros would fail the comparison.
		clip[123] = 7;
		// Ten chunks with 50 ms between them make each download last about half a second, long
		// enough that the second call still finds it running.
		String server = Game.serve(Collections.singletonMap("/clips/intro.mp4", clip), 50);
		RemoteResourceManager modA = RemoteResourceManager.create("moda");
		RemoteResourceManager modB = RemoteResourceManager.create("modb");

		assertNull(modA.getMedia(server + "/clips/intro.mp4"));
		assertNull("still downloading", modA.getMedia(server + "/clips/intro.mp4"));
		// Game.until runs a frame between checks, for up to 5 seconds.
		Game.until(() -> modA.getMedia(server + "/clips/intro.mp4") != null, 5000);
		File cached = new File(modA.getMedia(server + "/clips/intro.mp4"));
		assertArrayEquals(clip, Files.readAllBytes(cached.toPath()));
		assertTrue(cached.getName().endsWith(".mp4"));
		assertEquals("moda", cached.getParentFile().getName());

		Game.until(() -> modB.getMedia(server + "/clips/intro.mp4") != null, 5000);
		// modb downloads its own copy into a different file from the one moda cached.
		assertNotEquals(cached, new File(modB.getMedia(server + "/clips/intro.mp4")));

		// A failed download leaves no file
		assertNull(modA.getMedia(server + "/clips/missing.mp4"));
		Game.sleep(500);
		assertNull(modA.getMedia(server + "/clips/missing.mp4"));
		Game.sleep(500);
		// Only the cached clip is in moda's folder: the 404 left no partial file.
		assertEquals(1, cached.getParentFile().list().length);

		// Only files older than the days given are cleaned
		File old = new File(cached.getParentFile(), "old.mp4");
		Files.write(old.toPath(), new byte[10]);
		// Eight days old, one more than the seven given to cleanOldCache.
		old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
		modA.cleanOldCache(7);
		assertFalse(old.exists());
		assertTrue(cached.exists());
	}
}
