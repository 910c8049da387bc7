/*
 * Plays generated clips in a GuiVideo on a real screen and reads the colour at one pixel inside it
 * to see which frame shows. Clicks on the video toggle pause and play, and setting a new URL and
 * then calling play switches clips. Stop brings back the Loading... text, a load cut short by stop
 * never shows, and a missing file ends in an error message. A second test plays a clip to its end
 * and toggles it twice.
 */
package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;

import org.junit.Test;

public class GuiVideoTest {

	/**
	 * Pixel (40, 30) lies inside the 64x48 video placed at (10, 10).
	 */
	static String shown() {
		return Game.colour(Game.pixel(40, 30));
	}

	@Test
	public void playsPausesOnClicksSwitchesClipsAndPlaysAgainAfterStop() throws Exception {
		Game.mc();
		Game.installFfmpeg();
		String redBlue = Game.clip("red-blue.mp4", 25, "red", "red", "blue", "blue").getPath();
		String green = Game.clip("green.mp4", 25, "green", "green").getPath();
		GuiVideo video = new GuiVideo(10, 10, 64, 48).setVideoUrl(redBlue);
		Game.open(root -> root.addChild(video));

		video.play();
		Game.until(() -> shown().equals("red"), 5000);

		// A click on the video pauses it; frames keep running for 2.5 seconds and red still shows,
		// so playback did not move on to blue.
		Game.xdotool(40, 30, "click", "1");
		long pausedAt = System.currentTimeMillis();
		while (System.currentTimeMillis() - pausedAt < 2500)
			Game.frames(1);
		assertEquals("red", shown());

		// A second click resumes play, and the clip reaches blue.
		Game.xdotool(40, 30, "click", "1");
		Game.until(() -> shown().equals("blue"), 5000);

		video.setVideoUrl(green);
		video.play();
		Game.until(() -> shown().equals("green"), 5000);

		// Stop drops the shown frame, and the placeholder text is drawn until play loads the clip
		// again.
		video.stop();
		Game.frames(1);
		assertTrue(Game.texts().contains("Loading..."));
		video.play();
		Game.until(() -> shown().equals("green"), 5000);

		// A load still pending when the video stops is dropped
		video.setVideoUrl(Game.clip("late.mp4", 25, "blue").getPath());
		video.play();
		video.stop();
		long stoppedAt = System.currentTimeMillis();
		while (System.currentTimeMillis() - stoppedAt < 1500)
			Game.frames(1);
		assertTrue(Game.texts().contains("Loading..."));

		// A path with no file leads to the decoder's dimension error, which the component draws as
		// text.
		video.setVideoUrl("/nonexistent/clip.mp4");
		video.play();
		Game.until(() -> Game.texts().contains("Could not determine video dimensions"), 5000);
	}

	@Test
	public void aClipPlayedToItsEndPausesAndPlaysOnClicks() throws Exception {
		Game.mc();
		Game.installFfmpeg();
		GuiVideo video = new GuiVideo(10, 10, 64, 48).setVideoUrl(Game.clip("red.mp4", 10, "red").getPath());
		Game.open(root -> root.addChild(video));
		video.play();
		Game.until(() -> shown().equals("red"), 5000);
		// Frames run for two more seconds so the short clip plays to its end.
		long started = System.currentTimeMillis();
		while (System.currentTimeMillis() - started < 2000)
			Game.frames(1);

		// Pause, then play: the decoder has finished, and it stays on its last frame
		Game.xdotool(40, 30, "click", "1");
		Game.frames(3);
		Game.xdotool(40, 30, "click", "1");
		Game.frames(3);
		assertEquals("red", shown());
	}
}
