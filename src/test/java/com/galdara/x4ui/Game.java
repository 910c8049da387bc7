package com.galdara.x4ui;

import com.galdara.x4ui.client.gui.base.GuiBaseScreen;
import com.galdara.x4ui.client.gui.component.GuiPanel;
import com.galdara.x4ui.impl.client.media.MediaManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/** The game's part in tests: the client, its frames, what it shows, and input from the X display. */
public final class Game {
	/**
	 * Holds static helpers only; never instantiated.
	 */
	private Game() {
	}

	/**
	 * Creates the client only on the first call in this JVM; every later call returns that same
	 * client.
	 */
	public static Minecraft mc() {
		if (Minecraft.func_71410_x() == null) {
			try {
				// A game folder of its own for each test JVM
				File base = new File(System.getProperty("minecraft.gameDir", "target/run"));
				// The base folder must exist first, as createTempDirectory does not create missing
				// parents.
				base.mkdirs();
				// The property is overwritten before the client is built. It never changes again,
				// since later calls find the client already there.
				System.setProperty("minecraft.gameDir", Files.createTempDirectory(base.toPath(), "game").toString());
				new Minecraft();
			} catch (Exception e) {
				// Any failure to build the client fails the calling test at once.
				throw new IllegalStateException(e);
			}
		}
		return Minecraft.func_71410_x();
	}

	/** Opens a screen whose components the given code adds to its root panel. */
	public static Screen open(Consumer<GuiPanel> init) {
		Screen screen = new Screen(init);
		mc().func_147108_a(screen);
		return screen;
	}

	/**
	 * A count of zero or less runs no frame.
	 */
	public static void frames(int count) {
		for (int i = 0; i < count; i++)
			mc().func_71411_J();
	}

	/** Runs frames until the condition holds after one; fails after the timeout. */
	public static void until(BooleanSupplier condition, long timeoutMs) {
		// The deadline is taken before the first frame, so frame time counts against the timeout.
		long end = System.currentTimeMillis() + timeoutMs;
		// A frame always runs before the first check, so even a timeout of 0 gets one frame and
		// one check.
		frames(1);
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out after " + timeoutMs + " ms");
			// The short pause lets other threads run between frames.
			sleep(5);
			frames(1);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The strings drawn in the last frame. */
	public static List<String> texts() {
		return mc().field_71466_p.getDrawnStrings().stream().map(d -> d.text).collect(Collectors.toList());
	}

	public static FontRenderer.Drawn drawn(String text) {
		// Returns null when no drawn string matches exactly. With duplicates, the first one drawn
		// wins.
		return mc().field_71466_p.getDrawnStrings().stream().filter(d -> d.text.equals(text)).findFirst().orElse(null);
	}

	/** The RGB colour shown at a GUI position in the last frame. */
	public static int pixel(int guiX, int guiY) {
		int scale = GuiBaseScreen.currentScaleFactor;
		ByteBuffer buffer = BufferUtils.createByteBuffer(4);
		GL11.glReadBuffer(GL11.GL_BACK); // Mesa keeps the frame there after the swap
		// GL rows count from the bottom, so the row is flipped against field_71440_d. With it at
		// 480 and scale 2, GUI y 10 reads row 480 - 20 - 1 = 459.
		GL11.glReadPixels(guiX * scale, mc().field_71440_d - guiY * scale - 1, 1, 1, GL11.GL_RGBA,
				GL11.GL_UNSIGNED_BYTE, buffer);
		// Alpha is dropped, and & 255 undoes Java's signed bytes: byte -1 gives 255.
		return (buffer.get(0) & 255) << 16 | (buffer.get(1) & 255) << 8 | buffer.get(2) & 255;
	}

	/** Sends input to the window through the X display (xdotool), as a person would, at a GUI position. */
	public static void xdotool(int guiX, int guiY, String... action) {
		// The window origin plus the scaled GUI offset gives screen pixels.
		int scale = GuiBaseScreen.currentScaleFactor;
		List<String> cmd = new ArrayList<>(Arrays.asList("xdotool", "mousemove", String.valueOf(Display.getX() + guiX * scale),
				String.valueOf(Display.getY() + guiY * scale), "sleep", "0.05"));
		// With no action only the pointer moves, which is how tests hover and drag.
		cmd.addAll(Arrays.asList(action));
		try {
			new ProcessBuilder(cmd).inheritIO().start().waitFor();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// The pause and two frames give the game time to take the X event before the caller checks
		// it.
		sleep(50);
		frames(2);
	}

	/** Points MediaManager at the game folder, with Debian's ffmpeg in its x4ui/bin. */
	public static void installFfmpeg() throws IOException {
		// Set first so that getFfmpegExecutable resolves inside the game folder.
		MediaManager.setBinDir(mc().field_71412_D);
		File exe = MediaManager.getFfmpegExecutable();
		// A file already in place is kept, so later calls in the same JVM change nothing.
		if (!exe.exists())
			Files.createSymbolicLink(exe.toPath(), Paths.get("/usr/bin/ffmpeg"));
	}

	/** Makes a test medium with ffmpeg, e.g. media("tone.ogg", "-f", "lavfi", "-i", "sine=duration=3"). */
	public static File media(String name, String... args) throws IOException, InterruptedException {
		// ffmpeg's -y overwrites a medium of the same name.
		File out = new File(mc().field_71412_D, "media/" + name);
		out.getParentFile().mkdirs();
		List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
		cmd.addAll(Arrays.asList(args));
		cmd.add(out.getPath());
		// Only ffmpeg's errors print, to the test console; a nonzero exit fails with the full
		// command.
		if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0)
			throw new IOException("ffmpeg failed: " + cmd);
		return out;
	}

	/** A clip of colours one after the other, a second each, e.g. clip("rb.mp4", 25, "red", "blue"). */
	public static File clip(String name, int fps, String... colours) throws IOException, InterruptedException {
		List<String> args = new ArrayList<>();
		for (String colour : colours)
			args.addAll(Arrays.asList("-f", "lavfi", "-i", "color=" + colour + ":s=64x48:d=1:r=" + fps));
		// concat joins the inputs in order. clip("rb.mp4", 25, "red", "blue") gives two inputs and
		// 50 frames.
		args.addAll(Arrays.asList("-filter_complex", "concat=n=" + colours.length + ":v=1", "-c:v", "libx264",
				"-pix_fmt", "yuv420p"));
		return media(name, args.toArray(new String[0]));
	}

	/** The colour's name if it is plainly one of red, green or blue, else its hex value. */
	public static String colour(int rgb) {
		int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
		// 0x0000C0 is not blue by these bounds; toHexString drops leading zeros and gives "c0".
		if (r > 200 && g < 60 && b < 60) return "red";
		if (g > 100 && r < 60 && b < 60) return "green";
		if (b > 200 && r < 60 && g < 60) return "blue";
		return Integer.toHexString(rgb);
	}

	/** Serves the files by path from 127.0.0.1, each in ten chunks with a pause between; other paths are 404. */
	public static String serve(Map<String, byte[]> files, long pauseMs) throws IOException {
		// Port 0 takes a free port, and the returned URL carries it.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Only the path is matched, so a query string is ignored.
			byte[] body = files.get(exchange.getRequestURI().getPath());
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				// The chunk is never zero, so the loop always ends. 50,000 bytes gives nine writes
				// of 5,001 and a last one of 4,991.
				int chunk = body.length / 10 + 1;
				for (int i = 0; i < body.length; i += chunk) {
					out.write(body, i, Math.min(chunk, body.length - i));
					out.flush();
					// A pause follows every chunk, the last included: ten pauses of 100 ms take
					// about a second.
					sleep(pauseMs);
				}
			}
		});
		// A cached pool serves requests side by side, so one slow download doesn't hold up
		// another.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** A private field of the object under test. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		try {
			// Only fields declared on the object's own class are found, not inherited ones.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			// The cast is unchecked: a wrong T fails only where the caller uses the value.
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A component that records the input it takes; it takes all but Escape. */
	public static class Probe extends GuiPanel {
		public final List<String> events = new ArrayList<>();

		public Probe(int x, int y, int width, int height) {
			super(x, y, width, height);
		}

		@Override
		public boolean onMouseClick(int x, int y, int button) {
			// A click outside the bounds is refused and not recorded. add returns true, so a
			// recorded event always counts as taken.
			return isMouseOver(x, y) && events.add("click " + x + "," + y + " " + button);
		}

		@Override
		public boolean onMouseRelease(int x, int y, int button) {
			// Releases and drags are recorded wherever they happen.
			return events.add("release " + x + "," + y + " " + button);
		}

		@Override
		public boolean onMouseDrag(int x, int y, int button, long time) {
			return events.add("drag " + x + "," + y + " " + button);
		}

		@Override
		public boolean onKeyPress(char c, int key) {
			// Escape is refused so the screen can take it and close.
			return key != Keyboard.KEY_ESCAPE && events.add("key " + c);
		}

		@Override
		public boolean onMouseScroll(int x, int y, int wheel) {
			// Only the direction is kept, so the size of a wheel step doesn't matter.
			return events.add("wheel " + Integer.signum(wheel));
		}
	}

	public static class Screen extends GuiBaseScreen {
		private final Consumer<GuiPanel> init;

		public Screen(Consumer<GuiPanel> init) {
			super(null, "test");
			this.init = init;
		}

		@Override
		protected void initComponents() {
			init.accept(rootPanel);
		}

		public GuiPanel root() {
			return rootPanel;
		}
	}
}
