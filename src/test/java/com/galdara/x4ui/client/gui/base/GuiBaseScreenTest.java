/*
 * Exercises GuiBaseScreen in the test client: drawing hooks called once per frame, GuiAnimator
 * driven by frames, real X input reaching a Probe, tooltip placement by DefaultTheme, a theme
 * change reaching a button's colour, and closeScreen returning to the parent. HookScreen counts
 * its background and title calls, and Recorder keeps every value an animation reports. The timings
 * rest on sleeps between frames, so the animation checks leave a margin on each side.
 */
package com.galdara.x4ui.client.gui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.client.gui.animation.GuiAnimator;
import com.galdara.x4ui.client.gui.animation.GuiAnimator.Easing;
import com.galdara.x4ui.client.gui.component.GuiButton;
import com.galdara.x4ui.client.gui.component.GuiLabel;
import com.galdara.x4ui.client.gui.component.GuiPanel;
import com.galdara.x4ui.client.gui.utils.DefaultTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;

import org.junit.BeforeClass;
import org.junit.Test;

public class GuiBaseScreenTest {

	static class HookScreen extends GuiBaseScreen {
		/**
		 * Raised by one on each call of the overridden hooks.
		 */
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
			// Draws the title itself so the test can find it among the drawn strings.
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

		/**
		 * The latest value; it throws if no update has arrived yet.
		 */
		float last() {
			return values.get(values.size() - 1);
		}
	}

	@BeforeClass
	public static void game() {
		Game.mc();
	}

	@Test
	public void framesDrawTheHooksAndDriveAnimations() {
		HookScreen screen = new HookScreen();
		Game.mc().func_147108_a(screen);

		Game.frames(10);
		assertEquals(10, screen.backgrounds);
		assertEquals(10, screen.titles);
		// After ten frames the opening animation has ended at full progress.
		assertEquals(1.0f, screen.animationProgress, 0);
		assertTrue(Game.texts().contains("Hooks"));

		Recorder linear = new Recorder(), easeIn = new Recorder();
		// Two 400 ms animations from 0 to 100 on keys x and y of the test object, differing only
		// in easing.
		GuiAnimator.animate(this, "x", 0, 100, 400, Easing.LINEAR, linear);
		GuiAnimator.animate(this, "y", 0, 100, 400, Easing.EASE_IN, easeIn);
		Game.sleep(200);
		Game.frames(1);
		float midLinear = linear.last(), midEaseIn = easeIn.last();
		assertTrue("in between: " + midLinear, midLinear > 0 && midLinear < 100);
		// Halfway through, ease-in has covered less ground than linear, because it starts slowly.
		assertTrue(midEaseIn + " below " + midLinear, midEaseIn < midLinear);
		assertEquals(0, linear.completions);

		Game.sleep(300);
		// About 500 ms have passed in all, past the 400 ms length, so both end exactly at 100 and
		// complete once.
		Game.frames(3);
		assertEquals(100f, linear.last(), 0);
		assertEquals(100f, easeIn.last(), 0);
		assertEquals(1, linear.completions);
		assertEquals(1, easeIn.completions);

		// A completion may start the next animation
		Object target = new Object();
		Recorder next = new Recorder();
		GuiAnimator.animate(target, "x", 0, 1, 10, Easing.LINEAR, new Recorder() {
			@Override
			public void onComplete() {
				// Started on the same target and key from inside onComplete; next reaching 2 two
				// frames later shows the chained animation ran.
				GuiAnimator.animate(target, "x", 1, 2, 10, Easing.LINEAR, next);
			}
		});
		Game.sleep(20);
		Game.frames(1);
		Game.sleep(20);
		Game.frames(1);
		assertEquals(2f, next.last(), 0);
	}

	@Test
	public void inputFromTheDisplayReachesTheComponentsAndEscapeGoesToTheGame() {
		Game.Probe probe = new Game.Probe(100, 50, 100, 60);
		// The Probe spans 100..200 across and 50..110 down, so (120, 60) and (150, 80) both fall
		// inside it.
		Game.open(root -> root.addChild(probe));
		Game.frames(1);

		// xdotool's button 1 is the left button, seen as 0; button 4 is a wheel step up, seen as
		// 1.
		Game.xdotool(120, 60, "click", "1");
		Game.xdotool(120, 60, "mousedown", "1");
		// A move while the left button is held, which arrives as a drag.
		Game.xdotool(150, 80);
		Game.xdotool(150, 80, "mouseup", "1");
		Game.xdotool(150, 80, "type", "a");
		Game.xdotool(150, 80, "click", "4");
		// A click gives a click and a release; mousedown, move and mouseup give click, drag and
		// release.
		assertEquals(Arrays.asList("click 120,60 0", "release 120,60 0", "click 120,60 0", "drag 150,80 0",
				"release 150,80 0", "key a", "wheel 1"), probe.events);

		Game.xdotool(150, 80, "key", "Escape");
		assertNull(Game.mc().field_71462_r);
	}

	@Test
	public void tooltipsAreDrawnBesideTheMouseAndFlipAtTheEdges() {
		GuiButton plain = new GuiButton(20, 20, 60, 20, "Plain", null);
		plain.setTooltip("Line one\nLine two");
		GuiButton custom = new GuiButton(20, 60, 60, 20, "Custom", null);
		custom.setTooltipComponent(new GuiLabel(0, 0, "A component", 0xFFFFFFFF));
		Game.open(root -> {
			root.addChild(plain);
			root.addChild(custom);
		});
		Game.frames(1);

		Game.xdotool(30, 30);
		// Beside the mouse: 12 right and 12 up, inside the padding of 4, lines 2 apart
		FontRenderer.Drawn one = Game.drawn("Line one"), two = Game.drawn("Line two");
		assertEquals(30 + 12 + 4, one.x);
		assertEquals(30 - 12 + 4, one.y);
		// Line two sits 12 below line one: a 10-pixel line plus the 2-pixel gap.
		assertEquals(one.y + 10 + 2, two.y);

		Game.xdotool(30, 70);
		// The component tooltip sits 12 right of the mouse with no padding; Line one is gone
		// because the mouse has left the plain button.
		assertEquals(30 + 12, Game.drawn("A component").x);
		assertNull(Game.drawn("Line one"));

		// At the right and bottom edges of a 427x240 screen the tooltip moves left of the mouse and up
		List<String> lines = Arrays.asList("Edge");
		// The tooltip box is 4 glyphs plus 8 of padding wide, and one 10-pixel line plus 8 high.
		int width = 4 * FontRenderer.GLYPH_WIDTH + 8, height = 10 + 8;
		DefaultTheme.INSTANCE.drawTooltip(lines, 420, 235, 427, 240);
		FontRenderer.Drawn edge = Game.drawn("Edge");
		// Placed 12 right of 420 the box would pass 427, so it moves left by its width and 28
		// more; the text starts 4 inside.
		assertEquals(420 + 12 - 28 - width + 4, edge.x);
		// The box bottom sits 6 above the screen's bottom edge at 240, with the text 4 inside.
		assertEquals(240 - height - 6 + 4, edge.y);
	}

	@Test
	public void closeScreenReturnsToTheParentAndSetThemeReachesTheComponents() {
		HookScreen parent = new HookScreen();
		GuiButton button = new GuiButton(100, 100, 40, 20, "Themed", null);
		GuiPanel panel = new GuiPanel(0, 0, 200, 200);
		panel.addChild(button);
		Game.Screen screen = Game.open(root -> root.addChild(panel));
		Game.frames(1);
		// (120, 110) is inside the button, which reads black before the theme change.
		assertEquals(0x000000, Game.pixel(120, 110));

		// An anonymous theme that changes only the button background, to opaque red.
		screen.setTheme(new DefaultTheme() {
			@Override
			public int getButtonBackgroundColor() {
				return 0xFFFF0000;
			}
		});
		Game.frames(1);
		// One frame later the same pixel is red, so a theme set on the screen reaches a button
		// nested in a panel.
		assertEquals(0xFF0000, Game.pixel(120, 110));

		Game.mc().func_147108_a(new ChildScreen(parent));
		((ChildScreen) Game.mc().field_71462_r).closeScreen();
		assertSame(parent, Game.mc().field_71462_r);
	}

	static class ChildScreen extends GuiBaseScreen {
		/**
		 * Passes a parent so that closeScreen has a screen to return to.
		 */
		ChildScreen(HookScreen parent) {
			super(parent, "Child");
		}

		@Override
		protected void initComponents() {
		}
	}
}
