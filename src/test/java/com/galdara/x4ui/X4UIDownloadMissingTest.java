/*
 * Checks that when the served archive holds only an ffprobe entry, loading still finishes with a
 * full bar and x4ui/bin stays empty.
 */
package com.galdara.x4ui;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class X4UIDownloadMissingTest {

	@Test
	public void anArchiveWithoutTheExecutableLetsLoadingFinishAndLeavesNoFile() throws Exception {
		X4UIDownloadTest.load(X4UIDownloadTest.zip("ffmpeg-build/bin/ffprobe", new byte[1000]));
		File binDir = new File(Game.mc().field_71412_D, "x4ui/bin");
		assertEquals(0, binDir.list().length);
	}
}
