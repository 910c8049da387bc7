// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Mouse;
import org.lwjgl.openal.AL;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * The game client: one instance. Creating it opens the LWJGL Display and the OpenAL context, and makes the creating
 * thread the client thread. The game folder is the system property minecraft.gameDir (default run/).
 */
public class Minecraft {
	private static Minecraft instance;

	public int field_71443_c = 854;
	public int field_71440_d = 480;
	public final File field_71412_D;
	public FontRenderer field_71466_p = new FontRenderer();
	public GuiScreen field_71462_r;

	private final Thread thread = Thread.currentThread();
	private final Queue<Runnable> scheduledTasks = new ArrayDeque<>();
	private final long startNanos = System.nanoTime();
	/** Reads assets/<namespace>/<path> from the classpath, as the game reads mod jars. */
	private final IResourceManager resourceManager = location -> {
		URL url = Minecraft.class.getClassLoader()
				.getResource("assets/" + location.func_110624_b() + "/" + location.func_110623_a());
		if (url == null)
			throw new FileNotFoundException(location.toString());
		return url::openStream;
	};
	private final TextureManager textureManager = new TextureManager(resourceManager);
	private final SoundHandler soundHandler = new SoundHandler();
	private final RenderManager renderManager = new RenderManager();
	private final RenderItem renderItem = new RenderItem();

	public Minecraft() throws LWJGLException {
		instance = this;
		field_71412_D = new File(System.getProperty("minecraft.gameDir", "run"));
		field_71412_D.mkdirs();
		Display.setDisplayMode(new DisplayMode(field_71443_c, field_71440_d));
		Display.setTitle("Minecraft 1.12.2");
		Display.create();
		AL.create();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glViewport(0, 0, field_71443_c, field_71440_d);
	}

	public static Minecraft func_71410_x() {
		return instance;
	}

	public boolean func_152345_ab() {
		return Thread.currentThread() == thread;
	}

	/** Runs the task now on the client thread; from any other thread, queues it for the next frame. */
	public void func_152344_a(Runnable task) {
		if (func_152345_ab()) {
			task.run();
		} else {
			synchronized (scheduledTasks) {
				scheduledTasks.add(task);
			}
		}
	}

	public void func_147108_a(GuiScreen screen) {
		if (field_71462_r != null)
			field_71462_r.func_146281_b();
		field_71462_r = screen;
		if (screen != null) {
			ScaledResolution sr = new ScaledResolution(this);
			screen.func_146280_a(this, sr.func_78326_a(), sr.func_78328_b());
		}
	}

	/** One frame: queued tasks, the GUI projection, the screen's input and drawing, the Display. */
	public void func_71411_J() {
		while (true) {
			Runnable task;
			synchronized (scheduledTasks) {
				task = scheduledTasks.poll();
			}
			if (task == null)
				break;
			task.run();
		}
		field_71466_p.getDrawnStrings().clear();
		ScaledResolution sr = new ScaledResolution(this);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, sr.func_78326_a(), sr.func_78328_b(), 0, 1000, 3000);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		GL11.glTranslatef(0, 0, -2000);
		if (field_71462_r != null) {
			try {
				field_71462_r.func_146269_k();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (field_71462_r != null) {
			int mouseX = Mouse.getX() * sr.func_78326_a() / field_71443_c;
			int mouseY = sr.func_78328_b() - Mouse.getY() * sr.func_78328_b() / field_71440_d - 1;
			field_71462_r.func_73863_a(mouseX, mouseY, func_184121_ak());
		}
		Display.update();
	}

	/** The fraction of the current 50 ms game tick. */
	public float func_184121_ak() {
		return (System.nanoTime() - startNanos) / 1_000_000L % 50 / 50f;
	}

	public IResourceManager func_110442_L() { return resourceManager; }

	public TextureManager func_110434_K() { return textureManager; }

	public SoundHandler func_147118_V() { return soundHandler; }

	public RenderManager func_175598_ae() { return renderManager; }

	public RenderItem func_175599_af() { return renderItem; }
}
