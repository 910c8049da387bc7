// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.gui.inventory;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;

import org.lwjgl.input.Keyboard;

public abstract class GuiContainer extends GuiScreen {
	protected int field_146999_f = 176;
	protected int field_147000_g = 166;
	public Container field_147002_h;
	protected int field_147003_i;
	protected int field_147009_r;

	public GuiContainer(Container inventorySlotsIn) {
		this.field_147002_h = inventorySlotsIn;
	}

	@Override
	public void func_73866_w_() {
		super.func_73866_w_();
		this.field_147003_i = (this.field_146294_l - this.field_146999_f) / 2;
		this.field_147009_r = (this.field_146295_m - this.field_147000_g) / 2;
	}

	/** The background layer first, then the rest; the stand-in draws no items. */
	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		func_146976_a(partialTicks, mouseX, mouseY);
		super.func_73863_a(mouseX, mouseY, partialTicks);
	}

	protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

	protected void func_191948_b(int mouseX, int mouseY) {
	}

	@Override
	protected void func_73869_a(char typedChar, int keyCode) throws IOException {
		if (keyCode == Keyboard.KEY_ESCAPE || keyCode == Keyboard.KEY_E)
			field_146297_k.func_147108_a(null);
	}
}
