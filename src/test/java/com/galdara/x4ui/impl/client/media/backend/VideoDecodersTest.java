/*
 * Generates test media once for the class with the installed ffmpeg, then drives three video
 * decoders directly. The JCodec decoder is pulled frame by frame, while the two ffmpeg decoders
 * are asked for the frame due at a time in milliseconds. The checks cover probed size and
 * duration, frame order and colour, looping, row layout at an odd width, and errors for missing,
 * cut or video-less input. They also cover downscaling of wide input and the MediaPlayer clock
 * through play, pause, resume and stop.
 */
package com.galdara.x4ui.impl.client.media.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.api.client.media.IVideoDecoder;
import com.galdara.x4ui.api.client.media.VideoFrame;
import com.galdara.x4ui.impl.client.media.MediaPlayer;
import com.galdara.x4ui.impl.client.media.backend.ffmpeg.DirectMemoryVideoDecoder;
import com.galdara.x4ui.impl.client.media.backend.ffmpeg.FFmpegProcessDecoder;
import com.galdara.x4ui.impl.client.media.backend.jcodec.JCodecVideoDecoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class VideoDecodersTest {
	/**
	 * These are built once in media() and read by the tests; one test also writes a cut copy next
	 * to redBlue10.
	 */
	static File redBlue10, redBlue30, wide, tone, whiteBlack100;

	@BeforeClass
	public static void media() throws Exception {
		Game.installFfmpeg();
		// The clip is red for one second, then blue for one, at 64x48 and 10 frames a second,
		// H.264 baseline in yuv420p: 20 frames, pts 0.0 to 1.9, blue from 1.0.
		redBlue10 = Game.media("rb10.mp4", "-f", "lavfi", "-i", "color=red:s=64x48:d=1:r=10", "-f", "lavfi", "-i",
				"color=blue:s=64x48:d=1:r=10", "-filter_complex", "concat=n=2:v=1", "-c:v", "libx264", "-profile:v",
				"baseline", "-pix_fmt", "yuv420p");
		// This is another red-then-blue clip, used only by the player clock test.
		redBlue30 = Game.clip("rb30.mp4", 30, "red", "blue");
		// A 1920x1080 green clip, 0.2 seconds at 10 frames a second, for the scaling check.
		wide = Game.media("wide.mp4", "-f", "lavfi", "-i", "color=green:s=1920x1080:d=0.2:r=10", "-pix_fmt", "yuv420p");
		// Audio only: a one-second sine tone with no video stream.
		tone = Game.media("tone.ogg", "-f", "lavfi", "-i", "sine=duration=1");
		// At 100x64, white with a black box filling x 50 to 99, each row is white on its left half
		// and black on its right.
		whiteBlack100 = Game.media("wb100.mp4", "-f", "lavfi", "-i", "color=white:s=100x64:d=0.5:r=10", "-vf",
				"drawbox=x=50:w=50:h=64:color=black:t=fill", "-c:v", "libx264", "-profile:v", "baseline", "-pix_fmt",
				"yuv420p");
	}

	static String colour(VideoFrame frame) {
		// This reads the pixel at half the array, row 24 column 0 of a 64x48 frame, with the alpha
		// byte dropped; on a single-colour frame that is enough.
		return Game.colour(frame.pixels[frame.pixels.length / 2] & 0xFFFFFF);
	}

	@Test
	public void jcodecDecodesH264FramesInOrderAndLoops() throws Exception {
		JCodecVideoDecoder decoder = new JCodecVideoDecoder();
		decoder.init(redBlue10.getPath());
		assertFalse(decoder.getErrorMessage(), decoder.isError());
		assertEquals(64, decoder.getVideoWidth());
		assertEquals(48, decoder.getVideoHeight());
		assertEquals(2.0, decoder.getDuration(), 0.05);

		decoder.start();
		List<Double> pts = new ArrayList<>();
		List<String> colours = new ArrayList<>();
		long end = System.currentTimeMillis() + 10000;
		while (pts.size() < 25 && System.currentTimeMillis() < end) {
			// A time far past the clip's end asks for whatever frame is next; null means none is
			// decoded yet, so the loop waits 5 ms.
			VideoFrame frame = decoder.getNextFrame(1_000_000);
			if (frame == null) {
				Game.sleep(5);
				continue;
			}
			if (pts.isEmpty())
				assertNull("not before its time", decoder.getNextFrame(-1));
			pts.add(frame.pts);
			colours.add(colour(frame));
			// After popFrame the next call returns the following frame, which keeps the pts list
			// in sequence.
			decoder.popFrame();
		}
		decoder.close();
		assertEquals(25, pts.size());
		// Frames 0 to 19 carry pts 0.0 to 1.9 in steps of 0.1.
		for (int i = 0; i < 20; i++)
			assertEquals(i / 10.0, pts.get(i), 0.001);
		assertEquals(Arrays.asList("red", "blue"), Arrays.asList(colours.get(0), colours.get(19)));
		// The 21st frame starts the clip again from pts 0.
		assertEquals("looped to the start", 0.0, pts.get(20), 0.001);
		assertEquals("red", colours.get(20));
	}

	@Test
	public void jcodecKeepsRowsStraightAtAWidthThatIsNoMultipleOf16() throws Exception {
		JCodecVideoDecoder decoder = new JCodecVideoDecoder();
		decoder.init(whiteBlack100.getPath());
		decoder.start();
		VideoFrame frame = null;
		// The loop waits up to 5 seconds for the first frame, polling every 5 ms.
		for (long end = System.currentTimeMillis() + 5000; frame == null && System.currentTimeMillis() < end; Game.sleep(5))
			frame = decoder.getNextFrame(1000);
		decoder.close();
		// A middle row: white on the left half, black on the right
		assertTrue((frame.pixels[32 * 100 + 10] & 255) > 200);
		assertTrue((frame.pixels[32 * 100 + 90] & 255) < 60);
	}

	@Test
	public void jcodecReportsMissingAndTruncatedFiles() throws Exception {
		JCodecVideoDecoder missing = new JCodecVideoDecoder();
		missing.init("/nonexistent/clip.mp4");
		assertTrue(missing.isError());

		File truncated = new File(redBlue10.getParentFile(), "truncated.mp4");
		byte[] bytes = Files.readAllBytes(redBlue10.toPath());
		// Only the first half of the bytes is kept.
		Files.write(truncated.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
		JCodecVideoDecoder cut = new JCodecVideoDecoder();
		// init may throw on the cut file or merely flag it; either way isError must be true.
		try {
			cut.init(truncated.getPath());
		} catch (Exception expected) {
		}
		assertTrue(cut.isError());
	}

	@Test
	public void ffmpegProcessDecoderProbesAndGivesFramesByTime() throws Exception {
		FFmpegProcessDecoder decoder = new FFmpegProcessDecoder();
		decoder.init(redBlue10.getPath());
		assertEquals(64, decoder.getVideoWidth());
		assertEquals(48, decoder.getVideoHeight());
		assertEquals(2.0, decoder.getDuration(), 0.05);
		decoder.start();
		// Half a second gives the process time to decode ahead.
		Game.sleep(500);
		VideoFrame frame = decoder.getNextFrame(100);
		// At 100 ms the latest frame due has pts 0.1.
		assertEquals(0.1, frame.pts, 0.001);
		assertEquals("red", colour(frame));
		// Asking again for 100 ms gives nothing, since the frames up to that time are used up.
		assertNull("the earlier frames are gone", decoder.getNextFrame(100));
		// 10 frames a second: at 0.9 s the clip is still red
		assertEquals("red", colour(decoder.getNextFrame(900)));
		VideoFrame later = null;
		// This steps the time by 20 ms up to 1.5 s until a frame at pts 1.0 or later, the blue
		// second, arrives.
		for (long t = 100; t <= 1500 && (later == null || later.pts < 1.0); t += 20) {
			VideoFrame f = decoder.getNextFrame(t);
			if (f != null) later = f;
			Game.sleep(2);
		}
		assertEquals("blue", colour(later));
		decoder.close();
	}

	@Test
	public void directMemoryDecoderProbesTheFrameRateAndGivesFramesByTime() throws Exception {
		DirectMemoryVideoDecoder decoder = new DirectMemoryVideoDecoder();
		decoder.init(redBlue10.getPath());
		assertEquals(64, decoder.getVideoWidth());
		assertEquals(2.0, decoder.getDuration(), 0.05);
		decoder.start();
		Game.sleep(1000);
		// At 250 ms the latest frame due is the one at 0.2; its pixels are read from the direct
		// buffer, not the frame.
		assertEquals(0.2, decoder.getNextFrame(250).pts, 0.001);
		assertEquals("red", Game.colour(argb(decoder.getDirectBufferFrame())));
		assertEquals(1.0, decoder.getNextFrame(1050).pts, 0.001);
		assertEquals("blue", Game.colour(argb(decoder.getDirectBufferFrame())));
		decoder.close();
	}

	/**
	 * This reads the int at the middle byte offset: 64 * 48 * 4 = 12288 bytes, so offset 6144,
	 * which is pixel 1536; the top byte is masked off.
	 */
	static int argb(ByteBuffer frame) {
		return frame.getInt(frame.position() + frame.remaining() / 2) & 0xFFFFFF;
	}

	@Test
	public void decodersScaleWideVideoAndRejectInputWithoutVideo() throws Exception {
		IVideoDecoder[] decoders = { new FFmpegProcessDecoder(), new DirectMemoryVideoDecoder() };
		// The two decoders scale 1920x1080 differently: 640 and 1280 wide.
		int[] widths = { 640, 1280 };
		for (int i = 0; i < 2; i++) {
			decoders[i].init(wide.getPath());
			assertEquals(widths[i], decoders[i].getVideoWidth());
			// Heights keep 16:9: 640 * 9 / 16 = 360 and 1280 * 9 / 16 = 720.
			assertEquals(widths[i] * 9 / 16, decoders[i].getVideoHeight());
		}
		for (IVideoDecoder decoder : new IVideoDecoder[] { new FFmpegProcessDecoder(), new DirectMemoryVideoDecoder() }) {
			// With no video stream, both decoders report the same dimension error.
			decoder.init(tone.getPath());
			assertTrue(decoder.isError());
			assertEquals("Could not determine video dimensions", decoder.getErrorMessage());
		}
	}

	@Test
	public void thePlayersClockRunsPausesResumesAndStops() throws Exception {
		MediaPlayer player = new MediaPlayer();
		FFmpegProcessDecoder decoder = new FFmpegProcessDecoder();
		decoder.init(redBlue30.getPath());
		player.setVideoDecoder(decoder);
		player.play();
		Game.sleep(300);
		player.pause();
		// The clock was running for about 300 ms before the pause.
		double paused = player.getPlaybackTimeSec();
		assertEquals(0.3, paused, 0.1);
		Game.sleep(300);
		// While paused the clock does not move at all.
		assertEquals(paused, player.getPlaybackTimeSec(), 0);
		player.play();
		Game.sleep(200);
		// Resuming continues from the paused time rather than from zero.
		assertEquals(paused + 0.2, player.getPlaybackTimeSec(), 0.1);
		// The running player has started the decoder, so a frame for 100 ms is there.
		assertNotNull(decoder.getNextFrame(100));
		player.stop();
		// Stop resets the clock to zero and clears the playing flag.
		assertEquals(0, player.getPlaybackTimeSec(), 0);
		assertFalse(player.isPlaying());
		// After stop the decoder gives no frame even for a later time.
		assertNull("stop closed the decoder", decoder.getNextFrame(1000));
	}
}
