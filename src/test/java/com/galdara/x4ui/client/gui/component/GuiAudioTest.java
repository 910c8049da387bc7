/*
 * Plays a real tone made by ffmpeg through GuiAudio and reads its private MediaPlayer to check
 * timing. The playback time follows the audio decoder's clock and advances in real time. It stays
 * still while paused and starts again from zero after stop. A second test opens a GuiAudio on a
 * path that does not exist and finds its error text drawn.
 */
package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.impl.client.media.MediaPlayer;

import java.io.File;

import org.junit.Test;

public class GuiAudioTest {

	@Test
	public void playsAToneOnTheSinksClockPausesAndPlaysAgainAfterStop() throws Exception {
		Game.mc();
		// Links the system ffmpeg into the game folder before anything is played.
		Game.installFfmpeg();
		File tone = Game.media("tone.ogg", "-f", "lavfi", "-i", "sine=frequency=440:duration=5");
		GuiAudio audio = new GuiAudio(0, 0, 100, 20).setAudioUrl(tone.getPath());
		MediaPlayer player = Game.field(audio, "mediaPlayer");

		audio.play();
		assertFalse(player.getAudioDecoder().isError());
		Game.sleep(300);
		double t1 = player.getPlaybackTimeSec();
		Game.sleep(700);
		double t2 = player.getPlaybackTimeSec();
		assertEquals(player.getAudioDecoder().getCurrentAudioTimeMs() / 1000.0, player.getPlaybackTimeSec(), 0.1);
		// Read 700 ms apart, the two times must differ by 0.7 s, give or take 0.25.
		assertEquals("advances in real time", 0.7, t2 - t1, 0.25);

		audio.pause();
		double paused = player.getPlaybackTimeSec();
		Game.sleep(400);
		assertEquals(paused, player.getPlaybackTimeSec(), 0.001);
		// While paused, the decoder's clock also stays within 50 ms of the frozen time.
		assertEquals(paused, player.getAudioDecoder().getCurrentAudioTimeMs() / 1000.0, 0.05);

		audio.play();
		Game.sleep(400);
		assertTrue(player.getPlaybackTimeSec() > paused + 0.2);

		audio.stop();
		// After stop the time is back at 0; playing again gives a decoder and about 0.5 s after a
		// 500 ms sleep.
		assertEquals(0, player.getPlaybackTimeSec(), 0.001);
		audio.play();
		Game.sleep(500);
		assertNotNull(player.getAudioDecoder());
		assertEquals(0.5, player.getPlaybackTimeSec(), 0.25);
		audio.stop();
	}

	@Test
	public void aMissingFileShowsItsError() throws Exception {
		Game.mc();
		Game.installFfmpeg();
		GuiAudio audio = new GuiAudio(10, 10, 200, 20).setAudioUrl("/nonexistent/tone.ogg");
		Game.open(root -> root.addChild(audio));
		audio.play();
		Game.frames(1);
		// The error must be among the strings drawn in one frame; the full list is the failure
		// message.
		assertTrue(Game.texts().toString(), Game.texts().contains("No audio stream found"));
	}
}
