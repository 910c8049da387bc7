package com.galdara.x4ui.client.gui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.client.gui.animation.GuiAnimator;
import com.galdara.x4ui.client.gui.animation.GuiAnimator.Easing;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GuiBaseScreenTest {

	static class HookScreen extends GuiBaseScreen {
		int backgrounds, titles;

		HookScreen() {
			super(null, "Hooks");
		}

		@Override
		protected void initComponents() {
		}

		@Override
		protected void drawBackground(int mouseX, int mouseY, float partialTicks) {
			backgrounds++;
		}

		@Override
		protected void drawTitle() {
			titles++;
			field_146289_q.func_78276_b(title, 5, 5, 0xFFFFFF);
		}
	}

	/** Records an animation's values; completions counts onComplete. */
	static class Recorder implements GuiAnimator.AnimationCallback {
		final List<Float> values = new ArrayList<>();
		int completions;

		@Override
		public void onUpdate(float value) {
			values.add(value);
		}

		@Override
		public void onComplete() {
			completions++;
		}

		float last() {
			return values.get(values.size() - 1);
		}
	}

	@Test
	public void framesDrawTheHooksAndDriveAnimations() {
		Game.mc();
		HookScreen screen = new HookScreen();
		Game.mc().func_147108_a(screen);

		Game.frames(10);
		assertEquals(10, screen.backgrounds);
		assertEquals(10, screen.titles);
		assertEquals(1.0f, screen.animationProgress, 0);
		assertTrue(Game.texts().contains("Hooks"));

		Recorder linear = new Recorder(), easeIn = new Recorder();
		GuiAnimator.animate(this, "x", 0, 100, 400, Easing.LINEAR, linear);
		GuiAnimator.animate(this, "y", 0, 100, 400, Easing.EASE_IN, easeIn);
		Game.sleep(200);
		Game.frames(1);
		float midLinear = linear.last(), midEaseIn = easeIn.last();
		assertTrue("in between: " + midLinear, midLinear > 0 && midLinear < 100);
		assertTrue(midEaseIn + " below " + midLinear, midEaseIn < midLinear);
		assertEquals(0, linear.completions);

		Game.sleep(300);
		Game.frames(3);
		assertEquals(100f, linear.last(), 0);
		assertEquals(100f, easeIn.last(), 0);
		assertEquals(1, linear.completions);
		assertEquals(1, easeIn.completions);
	}
}
