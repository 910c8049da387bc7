/*
 * Runs GuiBaseContainer on a one-slot container in the test client, with a slot frame, a Probe and
 * a label added as components. The tests then draw frames and send real X input. TestScreen
 * records whether its label is among the drawn strings by the time the background layer ends. The
 * last test checks that frames advance GuiAnimator and GuiBaseScreen.deltaTime.
 */
package com.galdara.x4ui.client.gui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.client.gui.animation.GuiAnimator;
import com.galdara.x4ui.client.gui.component.GuiSlot;
import com.galdara.x4ui.client.gui.utils.DefaultTheme;
import com.galdara.x4ui.client.gui.utils.GuiBuilder;

import java.util.Arrays;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;

import org.junit.BeforeClass;
import org.junit.Test;

public class GuiBaseContainerTest {

	static class TestContainer extends Container {
		/**
		 * The only slot, index 0 at (8, 18) in container coordinates; the frame position asserted
		 * below is worked out from these numbers.
		 */
		final Slot slot = func_75146_a(new Slot(new IInventory() {}, 0, 8, 18));
	}

	static class TestScreen extends GuiBaseContainer {
		GuiSlot slotFrame;
		final Game.Probe probe = new Game.Probe(130, 80, 100, 60);
		boolean rootDrawnInBackground;

		TestScreen() {
			super(new TestContainer());
		}

		@Override
		protected void initComponents() {
			slotFrame = GuiBuilder.createSlot(((TestContainer) field_147002_h).slot, this).build();
			addComponent(slotFrame);
			addComponent(probe);
			addComponent(GuiBuilder.createLabel("In the container").position(130, 150).build());
		}

		@Override
		protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
			super.func_146976_a(partialTicks, mouseX, mouseY);
			// If the label is already drawn when the background layer finishes, the root panel's
			// components were drawn in that layer.
			rootDrawnInBackground = Game.texts().contains("In the container");
		}
	}

	@BeforeClass
	public static void game() {
		Game.mc();
	}

	@Test
	public void slotFrameSitsBehindItsSlot() {
		TestScreen screen = new TestScreen();
		Game.mc().func_147108_a(screen);
		Game.frames(10);
		// 427x240 screen, 176x166 container: guiLeft 125, guiTop 37; the frame starts a pixel before the slot
		assertEquals(125 + 8 - 1, screen.slotFrame.getAbsoluteX());
		assertEquals(37 + 18 - 1, screen.slotFrame.getAbsoluteY());
		// (132, 54) is the frame's top-left corner and (149, 71) its opposite corner, 17 pixels
		// further in each direction.
		assertEquals(DefaultTheme.INSTANCE.getTextInputBorderColor() & 0xFFFFFF, Game.pixel(132, 54));
		assertEquals(DefaultTheme.INSTANCE.getTextInputBorderColor() & 0xFFFFFF, Game.pixel(149, 71));
	}

	@Test
	public void opensAnimatedDrawsInTheBackgroundLayerAndTakesInput() {
		TestScreen screen = new TestScreen();
		Game.mc().func_147108_a(screen);
		Game.frames(1);
		// One frame in, the opening animation is still running; seven frames later it has ended at
		// progress 1.
		assertTrue(screen.isAnimating);
		assertTrue(screen.rootDrawnInBackground);
		Game.frames(7);
		assertFalse(screen.isAnimating);
		assertEquals(1f, screen.animationProgress, 0);

		// xdotool's button 3 is the right button, seen as 1; button 5 is a wheel step down, seen
		// as -1.
		Game.xdotool(140, 90, "click", "3");
		Game.xdotool(140, 90, "type", "z");
		Game.xdotool(140, 90, "click", "5");
		assertEquals(Arrays.asList("click 140,90 1", "release 140,90 1", "key z", "wheel -1"), screen.probe.events);
		// The Probe refuses Escape, so the key goes to the game, which closes the screen.
		Game.xdotool(140, 90, "key", "Escape");
		assertNull(Game.mc().field_71462_r);
	}

	@Test
	public void framesDriveAnimationsAndTheFrameTime() {
		// Reset, so the later check shows that these frames set the value and not an earlier test.
		GuiBaseScreen.deltaTime = 0;
		Game.mc().func_147108_a(new TestScreen());
		float[] value = {-1};
		// Animates a key on the test object over 50 ms; after one frame the value has left -1 but
		// not yet reached 1.
		GuiAnimator.animate(this, "alpha", 0, 1, 50, GuiAnimator.Easing.EASE_OUT, v -> value[0] = v);
		Game.frames(1);
		assertTrue(value[0] >= 0 && value[0] < 1);
		Game.sleep(60);
		Game.frames(1);
		assertEquals(1f, value[0], 0);
		// The 60 ms sleep before the last frame makes that frame's deltaTime at least 0.06
		// seconds.
		assertTrue(GuiBaseScreen.deltaTime >= 0.06f);
	}
}
