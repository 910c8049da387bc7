/*
 * Drives buttons, toggles and sliders by calling the root panel's mouse methods directly, after
 * one frame has laid them out. Each position is in screen coordinates and lands inside or outside
 * a widget by its position and size. Slider values go into plain State objects, which are read
 * back after each call.
 */
package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.client.gui.component.slider.GuiSliderDouble;
import com.galdara.x4ui.client.gui.component.slider.GuiSliderFloat;
import com.galdara.x4ui.client.gui.component.slider.GuiSliderInt;
import com.galdara.x4ui.common.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The clickable widgets: buttons, toggles and sliders. */
public class GuiButtonTest {

	@BeforeClass
	public static void game() {
		Game.mc();
	}

	@Test
	public void aButtonRunsOnALeftClickOverItWhileVisibleAndEnabled() {
		int[] clicks = {0};
		GuiButton button = new GuiButton(10, 10, 50, 20, "Go", () -> clicks[0]++);
		Game.Screen screen = Game.open(root -> root.addChild(button));
		Game.frames(1);
		// (20, 20) is inside the 10..60 by 10..30 button and (80, 20) is not; button 1 is not the
		// left button, so only the first call counts.
		screen.root().onMouseClick(20, 20, 0);
		screen.root().onMouseClick(20, 20, 1);
		screen.root().onMouseClick(80, 20, 0);
		assertEquals(1, clicks[0]);
		// Disabled, then hidden: neither click runs the action.
		button.setEnabled(false);
		screen.root().onMouseClick(20, 20, 0);
		assertEquals(1, clicks[0]);
		button.setEnabled(true);
		button.setVisible(false);
		screen.root().onMouseClick(20, 20, 0);
		assertEquals(1, clicks[0]);
	}

	@Test
	public void aToggleFlipsAndReports() {
		List<Boolean> reports = new ArrayList<>();
		GuiToggle toggle = new GuiToggle(10, 10, 80, 16, "Sound", false, reports::add);
		Game.Screen screen = Game.open(root -> root.addChild(toggle));
		Game.frames(1);
		assertEquals(true, Game.texts().contains("OFF"));
		// Left, right, left, left: the right click is ignored, so three reports alternate,
		// starting from false.
		screen.root().onMouseClick(20, 15, 0);
		screen.root().onMouseClick(20, 15, 1);
		screen.root().onMouseClick(20, 15, 0);
		screen.root().onMouseClick(20, 15, 0);
		assertEquals(Arrays.asList(true, false, true), reports);
		Game.frames(1);
		// After a frame the label reads ON, the state after an odd number of flips.
		assertEquals(true, Game.texts().contains("ON"));
	}

	@Test
	public void slidersSetTheirStateByClickAndDragSnappedAndClamped() {
		State<Integer> ints = new State<>(0);
		State<Float> floats = new State<>(0f);
		State<Double> doubles = new State<>(0d);
		Game.Screen screen = Game.open(root -> {
			root.addChild(new GuiSliderInt(100, 10, 100, 10, ints, 0, 10, 4));
			root.addChild(new GuiSliderFloat(100, 30, 100, 10, floats, 0f, 1f, 0.25f));
			root.addChild(new GuiSliderDouble(100, 50, 100, 10, doubles, -1d, 1d, 0.5d));
		});
		Game.frames(1);

		// 0..10 in steps of 4: a click a third along gives 4
		screen.root().onMouseClick(133, 15, 0);
		// 133 is 33 pixels of 100 along, 3.3 of 10, which snaps to the nearest step, 4.
		assertEquals(4, (int) ints.get());
		// dragged past the right end: 12 clamped to 10; past the left end: 0
		screen.root().onMouseDrag(260, 15, 0, 0);
		assertEquals(10, (int) ints.get());
		screen.root().onMouseDrag(20, 15, 0, 0);
		assertEquals(0, (int) ints.get());
		// released, a drag no longer moves it
		screen.root().onMouseRelease(20, 15, 0);
		screen.root().onMouseDrag(190, 15, 0, 0);
		assertEquals(0, (int) ints.get());

		screen.root().onMouseClick(160, 35, 0);
		// 160 is 60 of 100 pixels along 0..1, so 0.6 snaps to 0.5 with steps of 0.25.
		assertEquals(0.5f, floats.get(), 0);
		screen.root().onMouseDrag(199, 35, 0, 0);
		// 199 is almost at the end, so 0.99 snaps to 1.
		assertEquals(1f, floats.get(), 0);
		// Released, so the float slider stops following drags before the double slider is clicked.
		screen.root().onMouseRelease(199, 35, 0);

		screen.root().onMouseClick(130, 55, 0);
		// 130 is 30 of 100 pixels along -1..1, so -0.4 snaps to -0.5 with steps of 0.5.
		assertEquals(-0.5, doubles.get(), 0);
		screen.root().onMouseDrag(50, 55, 0, 0);
		// The double slider is still held, so a drag to 50, left of its start, clamps to the
		// minimum, -1.
		assertEquals(-1.0, doubles.get(), 0);
	}
}
