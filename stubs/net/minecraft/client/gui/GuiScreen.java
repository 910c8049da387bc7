// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {
	public Minecraft field_146297_k;
	public int field_146294_l;
	public int field_146295_m;
	protected FontRenderer field_146289_q;
	private int eventButton = -1;
	private long lastMouseEvent;
	private static String clipboard = "";

	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
	}

	/** Escape closes the screen. */
	protected void func_73869_a(char typedChar, int keyCode) throws IOException {
		// Unlike the game, which also hands focus back to the world after Escape closes the
		// screen, this stub only closes it.
		if (keyCode == Keyboard.KEY_ESCAPE)
			field_146297_k.func_147108_a(null);
	}

	protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
	}

	protected void func_146286_b(int mouseX, int mouseY, int state) {
	}

	protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
	}

	public void func_146280_a(Minecraft mc, int width, int height) {
		this.field_146297_k = mc;
		this.field_146289_q = mc.field_71466_p;
		this.field_146294_l = width;
		this.field_146295_m = height;
		func_73866_w_();
	}

	public void func_73866_w_() {
	}

	public void func_146269_k() throws IOException {
		while (Mouse.next())
			func_146274_d();
		while (Keyboard.next())
			func_146282_l();
	}

	public void func_146274_d() throws IOException {
		int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
		int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
		int button = Mouse.getEventButton();
		if (Mouse.getEventButtonState()) {
			eventButton = button;
			lastMouseEvent = System.currentTimeMillis();
			func_73864_a(x, y, eventButton);
		} else if (button != -1) {
			eventButton = -1;
			func_146286_b(x, y, button);
		} else if (eventButton != -1 && lastMouseEvent > 0L) {
			func_146273_a(x, y, eventButton, System.currentTimeMillis() - lastMouseEvent);
		}
	}

	public void func_146282_l() throws IOException {
		char c = Keyboard.getEventCharacter();
		if (Keyboard.getEventKey() == 0 && c >= ' ' || Keyboard.getEventKeyState())
			func_73869_a(c, Keyboard.getEventKey());
	}

	public void func_146281_b() {
	}

	/**
	 * This stub fills a flat translucent rectangle; the game draws a gradient over a world, or a
	 * dirt texture when no world is loaded.
	 */
	public void func_146276_q_() {
		func_73734_a(0, 0, field_146294_l, field_146295_m, 0xC0101010);
	}

	/**
	 * This stub keeps the clipboard in a static string instead of using the system clipboard as
	 * the game does.
	 */
	public static String func_146277_j() { return clipboard; }

	public static void func_146275_d(String text) { clipboard = text; }

	public static boolean func_146271_m() { return Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL); }

	public static boolean func_146272_n() { return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT); }

	public static boolean func_175283_s() { return Keyboard.isKeyDown(Keyboard.KEY_LMENU) || Keyboard.isKeyDown(Keyboard.KEY_RMENU); }

	private static boolean ctrlCombo(int keyCode, int key) {
		return keyCode == key && func_146271_m() && !func_146272_n() && !func_175283_s();
	}

	public static boolean func_175278_g(int keyCode) { return ctrlCombo(keyCode, Keyboard.KEY_A); }

	public static boolean func_175280_f(int keyCode) { return ctrlCombo(keyCode, Keyboard.KEY_C); }

	public static boolean func_175279_e(int keyCode) { return ctrlCombo(keyCode, Keyboard.KEY_V); }

	public static boolean func_175277_d(int keyCode) { return ctrlCombo(keyCode, Keyboard.KEY_X); }
}
