package com.galdara.x4ui.client.gui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.client.gui.animation.GuiAnimator;
import com.galdara.x4ui.client.gui.component.GuiSlot;
import com.galdara.x4ui.client.gui.utils.DefaultTheme;
import com.galdara.x4ui.client.gui.utils.GuiBuilder;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;

import org.junit.Test;

public class GuiBaseContainerTest {

	static class TestContainer extends Container {
		final Slot slot = func_75146_a(new Slot(new IInventory() {}, 0, 8, 18));
	}

	static class TestScreen extends GuiBaseContainer {
		GuiSlot slotFrame;

		TestScreen() {
			super(new TestContainer());
		}

		@Override
		protected void initComponents() {
			slotFrame = GuiBuilder.createSlot(((TestContainer) field_147002_h).slot, this).build();
			addComponent(slotFrame);
		}
	}

	@Test
	public void slotFrameSitsBehindItsSlot() {
		TestScreen screen = new TestScreen();
		Game.mc().func_147108_a(screen);
		Game.frames(10);
		// 427x240 screen, 176x166 container: guiLeft 125, guiTop 37; the frame starts a pixel before the slot
		assertEquals(125 + 8 - 1, screen.slotFrame.getAbsoluteX());
		assertEquals(37 + 18 - 1, screen.slotFrame.getAbsoluteY());
		assertEquals(DefaultTheme.INSTANCE.getTextInputBorderColor() & 0xFFFFFF, Game.pixel(132, 54));
		assertEquals(DefaultTheme.INSTANCE.getTextInputBorderColor() & 0xFFFFFF, Game.pixel(149, 71));
	}

	@Test
	public void framesDriveAnimations() {
		Game.mc().func_147108_a(new TestScreen());
		float[] value = {-1};
		GuiAnimator.animate(this, "alpha", 0, 1, 50, GuiAnimator.Easing.EASE_OUT, v -> value[0] = v);
		Game.frames(1);
		assertTrue(value[0] >= 0 && value[0] < 1);
		Game.sleep(60);
		Game.frames(1);
		assertEquals(1f, value[0], 0);
	}
}
